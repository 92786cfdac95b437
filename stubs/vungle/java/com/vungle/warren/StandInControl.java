/* Stand-in for the Vungle client SDK (com.vungle.warren): the stand-in's switch. */
package com.vungle.warren;

/**
 * The switch of the Vungle stand-in. Only tests and the start set it.
 * fill: whether a load (loadAd, and the auto-cache load) is filled (true) or not (false).
 * delayMillis: how long each answer waits on the main looper (init, load, start, end).
 * autoCachePlacementId: the placement the SDK loads by itself after init and again after it was
 * played (with the real SDK this is server configuration); null means none.
 * initErrorCode: 0 lets init succeed; any other value makes init fail with a VungleException of
 * that code (9 = not initialised, which the caller treats as "init again").
 */
public final class StandInControl {
    public static boolean fill = true;
    public static long delayMillis = 100;
    public static String autoCachePlacementId = null;
    public static int initErrorCode = 0;

    private StandInControl() {
    }
}
