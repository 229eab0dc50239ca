package com.obrovan.learn;

/**
 * Base of the app's fragments. The activity adds them with getFragmentManager(), so they are
 * framework fragments.
 */
public class BaseFragment extends android.app.Fragment {
}
