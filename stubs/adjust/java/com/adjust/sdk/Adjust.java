/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk.Adjust). Adjust's server can't be reached here:
 * the stand-in keeps the tracked events, gives the device an adid when it is configured, and logs each call
 * under the tag "Adjust".
 */
package com.adjust.sdk;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig sConfig = null;
    private static String sAdid = null;
    private static boolean sResumed = false;
    private static final List<AdjustEvent> sTrackedEvents = new ArrayList<AdjustEvent>();

    public static void onCreate(AdjustConfig config) {
        sConfig = config;
        if (sAdid == null) {
            sAdid = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "onCreate token=" + config.appToken + " environment=" + config.environment);
    }

    public static void onResume() {
        sResumed = true;
    }

    public static void onPause() {
        sResumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        if (sConfig == null) {
            Log.w(TAG, "not configured, event dropped: " + event);
            return;
        }
        sTrackedEvents.add(event);
        Log.i(TAG, "trackEvent " + event);
    }

    public static void appWillOpenUrl(Uri url) {
        Log.i(TAG, "appWillOpenUrl " + url);
    }

    /** Null until Adjust is configured. */
    public static String getAdid() {
        return sAdid;
    }
}
