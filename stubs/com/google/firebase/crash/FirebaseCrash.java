/*
 * Stand-in for Firebase Crash reporting, which is not served: it writes what it is given to
 * android.util.Log.
 */
package com.google.firebase.crash;

public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    public static void log(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void report(Throwable throwable) {
        android.util.Log.w(TAG, throwable);
    }
}
