/* Stand-in for the Vungle client SDK (com.vungle.warren): the stand-in's switch. */
package com.vungle.warren;

/**
 * The switch of the Vungle stand-in. Only tests and the start set it.
 * fill: whether a load (loadAd, and the auto-cache load) is filled (true) or not (false).
 * delayMillis: how long each answer waits on the main looper (init, load, start, end).
 * autoCachePlacementId: the placement the SDK loads by itself after init and again after it was
 * played (with the real SDK this is server configuration); null means none.
 */
public final class StandInControl {
    public static boolean fill = true;
    public static long delayMillis = 100;
    public static String autoCachePlacementId = null;

    private StandInControl() {
    }
}
