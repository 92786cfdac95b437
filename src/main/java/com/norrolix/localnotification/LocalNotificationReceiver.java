/*
 * Receives the alarm broadcast set by LocalNotification and turns it into a visible notification.
 * alertAction becomes the title and alertText the body, and both are also copied into a Bundle
 * that Main receives under the key "local" when the user taps. Sound and vibration are added only
 * during daytime hours, and the badge number serves as both the notification id and the tap
 * intent's request code.
 */
package com.norrolix.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.norrolix.cookingmadness.Main;
import com.norrolix.cookingmadness.R;
import com.norrolix.log.MyLog;

import java.util.Calendar;

public class LocalNotificationReceiver extends BroadcastReceiver {

	private final static String TAG = "LocalNotificationReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String alertText = intent.getStringExtra("alertText");
		String alertAction = intent.getStringExtra("alertAction");
		// Defaults to -1 when the extra is missing, which the check before notify uses to skip
		// posting.
		int badgeNumber = intent.getIntExtra("badgeNumber", -1);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id))
				.setSmallIcon(R.drawable.ic_stat_name)
				.setContentTitle(alertAction)
				.setContentText(alertText)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setAutoCancel(true);

		// Create an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(context, Main.class);
		Bundle bundle = new Bundle();
		bundle.putString("alertTitle", alertAction);
		bundle.putString("alertBody", alertText);
		resultIntent.putExtra("local", bundle);

		// CLEAR_TOP with SINGLE_TOP brings an existing Main back to the front instead of stacking
		// a new copy on top of it.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
				Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The request code is the badge number, the notification's id, so each notification
		// keeps its own bundle.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, badgeNumber, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);


		Notification notification = builder.build();
		// Avoid playing sound and vibrate at night
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 7 through 22 inclusive count as day, so 22:59 still plays sound and vibrates,
		// while 23:00 to 6:59 stays silent.
		if (hour <= 22 && hour >= 7) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A negative id means the broadcast came without a badge number, so nothing is shown.
		if (badgeNumber >= 0) {
			notificationManager.notify(badgeNumber, notification);
		}

       MyLog.i(TAG, "LocalNotificationReceiver::onReceive End.");
    }
}
