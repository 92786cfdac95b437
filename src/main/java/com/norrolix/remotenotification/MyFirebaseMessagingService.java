/*
 * Shows a system notification for each Firebase push message that carries a notification payload.
 * The message's title and body fill the notification, which uses the default notification sound
 * and opens Main when tapped. Data-only messages return early and show nothing. On Android 8.0 and
 * later the service registers its own channel before posting, which is separate from the channel
 * used for local notifications.
 */
package com.norrolix.remotenotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norrolix.cookingmadness.Main;
import com.norrolix.cookingmadness.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final static String TAG = "MyFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "cookingmadness remote message received.");


        Intent intent = new Intent(this, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means this tap intent can be sent only once, and each
        // message builds it again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Data-only messages carry no notification payload
        RemoteMessage.Notification remoteNotification = remoteMessage.getNotification();
        if (remoteNotification == null) {
            return;
        }
        String alertTitle = remoteNotification.getTitle();
        String alertBody = remoteNotification.getBody();
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // Must match the id passed to the channel registered below so that the notification has a
        // channel on Android 8.0 and later.
        String channelId = "fcm_default_channel";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(alertTitle)
                        .setContentText(alertBody)
                        .setAutoCancel(true)
                        .setSound(notificationSound)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Channel human readable title";
            // Registering again on every message is harmless, since Android keeps an existing
            // channel with the same id instead of making a new one.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_MAX);
            notificationManager.createNotificationChannel(channel);
        }

        // The id is always 0, so a new push message replaces the one already shown instead of
        // adding a second notification.
        int notificationId = 0 /* ID of notification */;
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


}
