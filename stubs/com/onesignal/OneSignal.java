/*
 * Stand-in for the OneSignal 3 push SDK, which is not served. There is no push server here:
 * init keeps the settings it was given and sendTag keeps the tags, writing each to android.util.Log.
 */
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {
    private static final String TAG = "OneSignal";

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    private static Builder settings;
    private static final Map<String, String> tags = new HashMap<>();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
        android.util.Log.i(TAG, "sendTag " + key + "=" + value);
    }

    public static class Builder {
        private OSInFocusDisplayOption inFocusDisplayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribeWhenNotificationsAreDisabled;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            settings = this;
            android.util.Log.i(TAG, "init inFocusDisplaying=" + inFocusDisplayOption
                    + " unsubscribeWhenNotificationsAreDisabled=" + unsubscribeWhenNotificationsAreDisabled);
        }
    }
}
