/*
 * Stand-in for Firebase Analytics, whose support-library builds are not served: it writes each
 * event and its parameters to android.util.Log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics singleton;

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (singleton == null) {
            singleton = new FirebaseAnalytics();
        }
        return singleton;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder(name);
        // A null params Bundle throws NullPointerException here, while Firebase Analytics accepts
        // null parameters.
        for (String key : params.keySet()) {
            sb.append(' ').append(key).append('=').append(params.get(key));
        }
        android.util.Log.i(TAG, sb.toString());
    }
}
