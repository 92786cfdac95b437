/*
 * Schedules, shows and cancels the game's local notifications through the Android alarm service.
 * initNotification registers the notification channel that LocalNotificationReceiver posts to, so
 * on Android 8.0 and later it must run before any alarm fires. scheduleNotification packs the
 * texts and badge number into a broadcast Intent aimed at the receiver and sets a one-time wake-up
 * alarm for it. unscheduleNotification clears shown notifications and rebuilds the same
 * PendingIntents to cancel pending alarms. All three methods use one Activity captured when the
 * class loads.
 */
package com.norrolix.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norrolix.BaseMain;
import com.norrolix.cookingmadness.R;
import com.norrolix.log.MyLog;


public class LocalNotification {
	private static final String TAG = "LocalNotification";
	/**
	 * Read once when the class is first loaded, so BaseMain's instance must already exist by then
	 * or every method here will fail on a null Activity.
	 */
	private static Activity mActivity = BaseMain.getInstance();

	//public static function::Init Notification
	public static void initNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create the NotificationChannel
			CharSequence name = mActivity.getString(R.string.channel_name);
			String description = mActivity.getString(R.string.channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			// The channel id comes from the same resource the receiver passes to its builder; if
			// they differ, notifications on Android 8.0 and later go to a channel that was never
			// created.
			NotificationChannel channel = new NotificationChannel(mActivity.getString(R.string.channel_id), name, importance);
			channel.setDescription(description);
			// Register the channel with the system
			NotificationManager notificationManager = mActivity.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	//public static function::Scheduling local notification.
	public static void scheduleNotification(int timeFromNow, String alertText, String alertAction, int badgeNumber) {
		MyLog.i(TAG, "scheduleNotification begin, timeFromNow=" + timeFromNow +", alertText=" + alertText + ", alertAction=" + alertAction + ", badgeNumber=" + badgeNumber);

		AlarmManager alarmMgr = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
		intent.putExtra("alertText", alertText);
		intent.putExtra("alertAction", alertAction);
		intent.putExtra("badgeNumber", badgeNumber);

		// Request code is offset by 1000 per badge number so each schedule can be cancelled separately
		PendingIntent alarmIntent = PendingIntent.getBroadcast(mActivity, badgeNumber + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// timeFromNow is in seconds; multiplying by 1000L does the math in long so large delays do
		// not overflow int, e.g. 3600 becomes 3,600,000 ms after the current wall-clock time.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (timeFromNow * 1000L), alarmIntent);
	}

	//public static function::Cancel All Local Notification
	public static void unscheduleNotification() {
		MyLog.i(TAG, "unScheduleNotification start");

		NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		AlarmManager alarmMgr = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
		// Only badge numbers 0 through 31, request codes 1000 to 1031, are cancelled here; alarms
		// scheduled with other badge numbers are left in place.
		final int scheduleNum = 32;
		for (int i = 0; i < scheduleNum; i++) {
			// This Intent carries no extras, but PendingIntent matching ignores extras, so the
			// same request code and target class still find the scheduled alarm.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(mActivity, i + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmMgr.cancel(alarmIntent);
		}
	}
}
