/* Stand-in for the Facebook Audience Network client SDK (com.facebook.ads): the stand-in's switch. */
package com.facebook.ads;

/**
 * The switch of this stand-in. Only tests and the start set it.
 * fill: whether a load is answered with an ad (true) or with a no-fill AdError (false); read when
 * the load is called. delayMillis: how long after a call each callback step is posted on the main
 * looper.
 */
public final class StandInControl {
    public static boolean fill = true;
    public static long delayMillis = 100;

    private StandInControl() {
    }
}
