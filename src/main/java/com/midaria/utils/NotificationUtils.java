package com.midaria.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification helpers.
 */
public class NotificationUtils {

    /**
     * Cancels all notifications the app has shown.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
