/*
 * Stand-in for the Crashlytics crash reporter, which is not served: it writes what it is given to
 * android.util.Log.
 */
package com.crashlytics.android;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void logException(Throwable throwable) {
        android.util.Log.w(TAG, throwable);
    }
}
