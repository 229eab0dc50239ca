package com.obrovan.learn;

import android.app.Notification;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obrovan.learn.utils.Log;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

/**
 * Class encapsulating the notification service. Current implementation uses 'OneSignal' as a
 * third-party notification (or push notification) provider.
 */
public class NotificationService extends NotificationExtenderService {
    private static final String TAG = "NotificationService";

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // The extender below is applied to the builder before OneSignal shows the notification.
        OverrideSettings overrideSettings = new OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // Maximum priority lets the notification show as a heads-up banner where the
                // platform supports it.
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                builder.setSmallIcon(R.drawable.status_bar);

                // Empty vibration pattern disables vibration on Android 5.0+ devices.
                long vibrationVal[] = new long[]{};
                // The empty pattern is only set on Lollipop and later. Older devices keep the
                // builder's default vibration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setVibrate(vibrationVal);
                }

                return builder;
            }
        };

        // displayNotification shows the notification immediately. The returned id is used only for
        // logging.
        OSNotificationDisplayedResult result = displayNotification(overrideSettings);
        Log.d(TAG, "Notification displayed with id: " + result.androidNotificationId);

        // Returns true to tell OneSignal SDK to finish notification processing.
        return true;
    }
}
