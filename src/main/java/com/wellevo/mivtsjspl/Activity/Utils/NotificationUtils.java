/*
 * Builds a notification that opens the Notification screen when tapped and posts it under a fixed
 * id, and cancels every notification of the app on request.
 */
package com.wellevo.mivtsjspl.Activity.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.wellevo.mivtsjspl.Activity.GCMService.Notification;
import com.wellevo.mivtsjspl.R;

/**
 * Posts the system notification for a pushed message, opening the Notification screen, and
 * clears those posted.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "messages";
    private static final int NOTIFICATION_ID = 100;

    public static void showNotificationMessage(Context context, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one again with an existing id does not add a
        // second channel, so calling this for each message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, Notification.class);
        // NEW_TASK is needed because the context may be a service; CLEAR_TOP reuses a Notification
        // screen already in the stack and closes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every posted notification share one
        // PendingIntent, refreshed each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With the one fixed id, each new message replaces the previous notification instead of
        // adding another.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.truck_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    /**
     * cancelAll removes every notification this app posted, not only the one with NOTIFICATION_ID.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
