/*
 * Stand-in for the RateThisApp library, which is not served: a small replacement written from the
 * app's calls. onStart counts launches and remembers the first one in SharedPreferences; once the
 * install is old enough or the app was launched often enough, a dialog asks for a rating, until
 * the user answers yes or no. Cancel asks again later.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
    private static final String PREFS = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * This is null until init is called, so showRateDialogIfNeeded throws NullPointerException
     * without init, whereas the library starts from a default Config.
     */
    private static Config config;
    private static Callback callback;

    public static class Config {
        private final int installDays;
        private final int launchTimes;
        private int messageId;
        private int yesButtonId;
        private int noButtonId;
        private int cancelButtonId;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setMessage(int stringId) {
            messageId = stringId;
        }

        public void setYesButtonText(int stringId) {
            yesButtonId = stringId;
        }

        public void setNoButtonText(int stringId) {
            noButtonId = stringId;
        }

        public void setCancelButtonText(int stringId) {
            cancelButtonId = stringId;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static void showRateDialogIfNeeded(final Context context, int themeId) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long installDate = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        boolean oldEnough = System.currentTimeMillis() - installDate >= config.installDays * DAY_MILLIS;
        boolean launchedEnough = prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.launchTimes;
        if (prefs.getBoolean(KEY_OPT_OUT, false) || !(oldEnough || launchedEnough)) {
            return;
        }

        // An id that was never set stays 0 and goes to the builder as it is, while the library
        // uses its own text for an unset message or button.
        new AlertDialog.Builder(context, themeId)
                .setMessage(config.messageId)
                .setPositiveButton(config.yesButtonId, (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    openStorePage(context);
                    if (callback != null) {
                        callback.onYesClicked();
                    }
                })
                .setNegativeButton(config.noButtonId, (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    if (callback != null) {
                        callback.onNoClicked();
                    }
                })
                .setNeutralButton(config.cancelButtonId, (dialog, which) -> {
                    // Starts counting again, so the dialog comes back once the criteria hold anew
                    prefs.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                            .putInt(KEY_LAUNCH_TIMES, 0).apply();
                    if (callback != null) {
                        callback.onCancelClicked();
                    }
                })
                .show();
    }

    private static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
