/*
 * Stand-in for OneSignal 3's displayed notification, which is not served: the id it was posted
 * under.
 */
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
