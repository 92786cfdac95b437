/* Stand-in for the AppLovin client SDK (com.applovin.sdk, com.applovin.adview): the stand-in's switch. */
package com.applovin.sdk;

/**
 * The switch of this stand-in (for both com.applovin.sdk and com.applovin.adview). Only tests and
 * the start set it. fill: whether a load is answered with an ad (true) or with
 * failedToReceiveAd(204, no fill) (false); read when the load is called. delayMillis: how long after
 * a call each callback step is posted on the main looper.
 */
public final class StandInControl {
    public static boolean fill = true;
    public static long delayMillis = 100;

    private StandInControl() {
    }
}
