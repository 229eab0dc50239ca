/*
 * Stand-in for the Answers analytics kit, which is not served: it writes each event to
 * android.util.Log.
 */
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers singleton = new Answers();

    public static Answers getInstance() {
        return singleton;
    }

    public void logContentView(ContentViewEvent event) {
        android.util.Log.i("Answers", event.toString());
    }
}
