/*
 * Handles two Firebase Cloud Messaging callbacks. A new token is saved to shared preferences under
 * regId and announced by a local broadcast. Each incoming message becomes a Notifications record,
 * is inserted through NotificationsDBHelper, and is then broadcast so an open screen can react.
 */
package com.dalrono.swachata.notifications;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalrono.swachata.notifications.database.NotificationsDBHelper;
import com.dalrono.swachata.utils.AppConstants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's push service: keeps the push token for login to post, and stores each message for the
 * Notifications screen.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // The token is saved before the broadcast, so a receiver that reads regId sees the new
        // value.
        getSharedPreferences(AppConstants.SHARED_PREF, MODE_PRIVATE).edit().putString("regId", token).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppConstants.REGISTRATION_COMPLETE).putExtra("token", token));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data payload's message is used first and the notification body is the fallback; the
        // text stays null when neither is present.
        String message = remoteMessage.getData().get("message");
        if (message == null && remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
        }
        Notifications notification = new Notifications();
        notification.setNotificationId(remoteMessage.getMessageId());
        notification.setNotificationData(message);
        notification.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        NotificationsDBHelper.insertNotificationData(notification);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppConstants.PUSH_NOTIFICATION).putExtra("message", message));
    }
}
