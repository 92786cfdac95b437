/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a push message read
 * from the extras it arrives with; "gcm.notification.title" and "gcm.notification.body" make its
 * notification payload, and a message without either is data-only.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle mExtras;

    public RemoteMessage(Bundle extras) {
        mExtras = extras;
    }

    public Notification getNotification() {
        if (!mExtras.containsKey("gcm.notification.title") && !mExtras.containsKey("gcm.notification.body")) {
            return null;
        }
        return new Notification(mExtras.getString("gcm.notification.title"), mExtras.getString("gcm.notification.body"));
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
