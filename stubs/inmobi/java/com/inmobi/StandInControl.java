/* Stand-in for the InMobi client SDK (com.inmobi): the stand-in's switch. */
package com.inmobi;

/**
 * The switch of the InMobi stand-in. Only tests and the start set it.
 * fill: whether a load is filled (true) or answered with onAdLoadFailed (false).
 * delayMillis: how long each answer waits on the main looper (load, displayed, dismissed).
 */
public final class StandInControl {
    public static boolean fill = true;
    public static long delayMillis = 100;

    private StandInControl() {
    }
}
