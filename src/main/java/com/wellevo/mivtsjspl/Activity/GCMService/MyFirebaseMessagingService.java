package com.wellevo.mivtsjspl.Activity.GCMService;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.Sqlite.NotificationGeter;
import com.wellevo.mivtsjspl.Activity.Utils.NotificationUtils;
import com.wellevo.mivtsjspl.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the push token as "regId" for the login request, stores each pushed message with its
 * time, tells an open Notification screen through "noti", and posts a system notification when
 * the time of day lies in the interval saved on the Notification screen.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).edit()
                .putString("regId", token).commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        String title = remoteMessage.getData().get("title");
        Date now = new Date();
        // Fixed width, so the notification table's text ORDER BY time DESC lists newest first.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now);
        new DatabaseHandler(this).addnotification(new NotificationGeter(message, time));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("noti"));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int second = seconds(new SimpleDateFormat("HH:mm:ss").format(now));
        if (seconds(preferences.getString("fromtime", "00:00:01")) <= second
                && second <= seconds(preferences.getString("totime", "23:59:59"))) {
            NotificationUtils.showNotificationMessage(this, title != null ? title : getString(R.string.app_name), message);
        }
    }

    // The interval is saved as "h:m:s", not always zero-padded ("9:5:00").
    private static int seconds(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }
}
