/* Stand-in for the AdColony client SDK (com.adcolony.sdk): the static facade. */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * configure: remembers the zones (each call adds its zones). requestInterstitial: returns false
 * before any configure; otherwise answers after StandInControl.delayMillis on the main looper with
 * onRequestFilled (StandInControl.fill and a configured zone) or onRequestNotFilled.
 */
public final class AdColony {
    private static final Set<String> s_zones = new HashSet<String>();
    private static boolean s_configured = false;
    private static AdColonyRewardListener s_rewardListener;

    private AdColony() {
    }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        s_configured = true;
        for (String zoneId : zoneIds) {
            s_zones.add(zoneId);
        }
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        s_rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (!s_configured) {
            return false;
        }
        final boolean fill = StandInControl.fill && s_zones.contains(zoneId);
        later(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
        return true;
    }

    static AdColonyRewardListener rewardListener() {
        return s_rewardListener;
    }

    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, StandInControl.delayMillis);
    }
}
