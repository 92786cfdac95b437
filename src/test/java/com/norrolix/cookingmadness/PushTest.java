/*
 * Tests the app's push handling under Robolectric by starting its Firebase messaging and
 * instance-ID services directly with hand-built intents. A message with a title and body must
 * become a notification on the default FCM channel whose tap opens Main. A data-only message must
 * post nothing. A token refresh must reach the AppEventsLogger log as the push registration id.
 * Each test reads its result back from Robolectric shadows of the notification manager or the log.
 */
package com.norrolix.cookingmadness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norrolix.remotenotification.MyFirebaseInstanceIDService;
import com.norrolix.remotenotification.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends MainTestBase {
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void push(Intent message) {
        // Builds the service with the message as its start intent, creates it, then starts it with
        // flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushIsPostedAndOpensMain() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("gcm.notification.title", "Sale");
        message.putExtra("gcm.notification.body", "Half price today");
        push(message);
        // getNotification(0) reads the notification posted with id 0, so the service is expected
        // to post under that id.
        Notification n = shadowOf(notifications()).getNotification(0);
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price today", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("fcm_default_channel", n.getChannelId());
        // The content intent is a PendingIntent; its shadow keeps the Intent it was made from,
        // whose component must be Main.
        assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyPushPostsNothing() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Only a data key and no gcm.notification keys, so the message carries no title or body to
        // show.
        message.putExtra("score", "12");
        push(message);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void refreshedTokenGoesToFacebookAppEvents() {
        FirebaseInstanceId.getInstance().refresh();
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The expected line uses the token read after the service ran, so it matches whatever
        // token the refresh produced.
        String expected = "setPushNotificationsRegistrationId " + FirebaseInstanceId.getInstance().getToken();
        boolean found = false;
        // The |= keeps found true once any entry under the tag matches exactly; entries with other
        // messages are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) found |= item.msg.equals(expected);
        assertTrue(found);
    }
}
