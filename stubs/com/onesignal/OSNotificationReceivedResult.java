/*
 * Stand-in for OneSignal 3's received notification, which is not served: it holds the push
 * payload's extras.
 */
package com.onesignal;

import android.os.Bundle;

public class OSNotificationReceivedResult {
    /**
     * Here the payload is a Bundle of raw extras; OneSignal's own is an OSNotificationPayload.
     */
    public final Bundle payload;

    OSNotificationReceivedResult(Bundle payload) {
        this.payload = payload;
    }
}
