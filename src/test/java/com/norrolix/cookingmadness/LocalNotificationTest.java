/*
 * Schedules local notifications, fires their alarms by hand, and checks the posted notification
 * and the path its tap takes back into the game. The receiver is also called directly under a
 * chosen default time zone, which sets the local hour of firing without moving the clock. The zone
 * is restored after each test because TimeZone.setDefault changes it for the whole JVM.
 */
package com.norrolix.cookingmadness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norrolix.localnotification.LocalNotification;
import com.norrolix.localnotification.LocalNotificationReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

public class LocalNotificationTest extends MainTestBase {
    /**
     * Captured when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void scheduledNotificationFiresAndItsTapReachesTheGame() throws Exception {
        long before = System.currentTimeMillis();
        // As the assertions read them, the arguments are the delay in seconds, the body, the
        // title, and a badge number that is also the notification's id.
        LocalNotification.scheduleNotification(3600, "Your pies are ready", "Bakery", 2);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger must fall between before plus one hour and now plus one hour, a window that
        // allows for the time the call takes.
        assertTrue(alarm.getTriggerAtMs() >= before + 3600_000L && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3600_000L);

        // Sending the PendingIntent delivers the broadcast, and idle() lets it run on the main
        // looper, which posts notification 2.
        alarm.operation.send();
        idle();
        Notification n = shadowOf(notifications()).getNotification(2);
        assertEquals("Bakery", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your pies are ready", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.channel_id), n.getChannelId());

        n.contentIntent.send();
        idle();
        // The tap starts an activity. Passing that intent to the running Main delivers it, and the
        // game then receives the notification's title and body as JSON.
        deliver(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.singletonList("onGetLocalNotification({\"alertBody\":\"Your pies are ready\",\"alertTitle\":\"Bakery\"})"),
                gameCalls());
        main.pause().resume();
        // The notification is handled once, so a later resume sends nothing again.
        assertEquals(Collections.emptyList(), gameCalls());
    }

    @Test
    public void unscheduleCancelsAlarmsAndShownNotifications() throws Exception {
        LocalNotification.scheduleNotification(60, "a", "A", 0);
        LocalNotification.scheduleNotification(60, "b", "B", 31);
        // Only the first alarm is fired, which leaves one notification shown and one alarm still
        // pending; unscheduling has to clear both.
        shadowOf(alarms()).getNextScheduledAlarm().operation.send();
        idle();
        LocalNotification.unscheduleNotification();
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications()).size());
    }

    private Notification fireAt(int hour, int badge) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a whole-hour UTC offset from -12 to 11 that makes the local hour equal hour. For
        // example, hour 7 at 20:xx UTC gives floorMod(7-20+12, 24)-12 = 23-12 = 11, so GMT+11:00,
        // and 20+11 = 31 wraps to 07:xx.
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        // %+03d writes a sign and two digits, such as +11 or -05, which gives the GMT±hh:00 form
        // that getTimeZone parses.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        Intent alarm = new Intent(app, LocalNotificationReceiver.class);
        alarm.putExtra("alertText", "t");
        alarm.putExtra("alertAction", "a");
        // The badge is also the id used to look up the posted notification below.
        alarm.putExtra("badgeNumber", badge);
        new LocalNotificationReceiver().onReceive(app, alarm);
        return shadowOf(notifications()).getNotification(badge);
    }

    @Test
    public void soundAndVibrationOnlyFromSevenToTwentyTwo() {
        int both = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Both ends of the window, 7 and 22, are inclusive, while 23 and 6 fall just outside it.
        assertEquals(both, fireAt(7, 1).defaults & both);
        assertEquals(both, fireAt(22, 2).defaults & both);
        assertEquals(0, fireAt(23, 3).defaults & both);
        assertEquals(0, fireAt(6, 4).defaults & both);
    }

    @Test
    public void alarmWithoutBadgePostsNothing() {
        // A badge of -1 makes the receiver post no notification at all.
        fireAt(12, -1);
        assertEquals(0, shadowOf(notifications()).size());
    }
}
