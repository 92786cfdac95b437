/*
 * Stand-in for the Facebook SDK's app events (com.facebook.appevents.AppEventsLogger). Facebook can't be
 * reached here: the stand-in logs the push registration id and each event under the tag
 * "AppEventsLogger".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.i(TAG, "setPushNotificationsRegistrationId " + registrationId);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + parameters);
    }
}
