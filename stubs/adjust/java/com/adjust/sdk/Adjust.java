/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk.Adjust). Adjust's server can't be reached here:
 * the stand-in gives the device an adid when it is configured and logs each call under the tag "Adjust".
 */
package com.adjust.sdk;

import android.net.Uri;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig sConfig = null;
    private static String sAdid = null;

    public static void onCreate(AdjustConfig config) {
        sConfig = config;
        if (sAdid == null) {
            sAdid = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "onCreate token=" + config.appToken + " environment=" + config.environment);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
        if (sConfig == null) {
            Log.w(TAG, "not configured, event dropped: " + event);
            return;
        }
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
