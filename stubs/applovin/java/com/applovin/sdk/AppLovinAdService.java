/* Stand-in for the AppLovin client SDK (com.applovin.sdk): the ad service (loads). */
package com.applovin.sdk;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A load is answered after delayMillis on the main looper: adReceived with a new ad, or
 * failedToReceiveAd(NO_FILL) when StandInControl.fill is false.
 */
public final class AppLovinAdService {
    /** The error code of a no-fill answer. */
    static final int NO_FILL = 204;

    private static final AtomicInteger s_counter = new AtomicInteger();

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(null, size, listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, null, listener);
    }

    private void load(final String zoneId, final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final boolean fill = StandInControl.fill;
        StandInMain.later(1, new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.adReceived(new StandInAd(zoneId, size, s_counter.incrementAndGet()));
                } else {
                    listener.failedToReceiveAd(NO_FILL);
                }
            }
        });
    }
}
