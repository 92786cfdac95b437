/*
 * Stand-in for the Facebook SDK's app events (com.facebook.appevents.AppEventsLogger). Facebook can't be
 * reached here: the stand-in keeps the push registration id and logs each event under the tag
 * "AppEventsLogger".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private static String sPushRegistrationId = null;

    private final Context mContext;

    private AppEventsLogger(Context context) {
        mContext = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        sPushRegistrationId = registrationId;
        Log.i(TAG, "setPushNotificationsRegistrationId " + registrationId);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + parameters);
    }
}
