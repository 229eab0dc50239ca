/*
 * Wraps android.util.Log so info messages also go to the crash reporters' logs and error messages
 * are reported there as non-fatal exceptions, while debug messages stay in logcat only. Each
 * method returns logcat's own result.
 */
package com.obrovan.learn.utils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;

import io.fabric.sdk.android.Fabric;

public class Log {


    @SuppressWarnings("ConstantConditions")
    public static int i(String tag, String msg) {
        FirebaseCrash.log(msg);

        if (Fabric.isInitialized()) {
            Crashlytics.log(msg);
        }

        return android.util.Log.i(tag, msg);
    }

    @SuppressWarnings("SameReturnValue")
    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    @SuppressWarnings("ConstantConditions")
    public static int e(String tag, String msg) {
        // Wrapping the message in a new Throwable gives the report a stack trace that includes the
        // calling code.
        Throwable throwable = new Throwable(msg);
        report(throwable);

        return android.util.Log.e(tag, msg);
    }

    @SuppressWarnings("ConstantConditions")
    public static int e(String tag, String msg, Throwable tr) {
        Throwable throwable = new Throwable(msg, tr);
        report(throwable);

        return android.util.Log.e(tag, msg, tr);
    }

    private static void report(Throwable throwable) {
        FirebaseCrash.report(throwable);

        // Crashlytics receives the exception only once Fabric is initialized; Firebase receives it
        // on every call.
        if (Fabric.isInitialized()) {
            Crashlytics.logException(throwable);
        }
    }
}
