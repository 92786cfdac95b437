/* Stand-in for the IronSource client SDK (com.ironsource.mediationsdk): the stand-in's switch. */
package com.ironsource.mediationsdk;

/**
 * The switch of the IronSource stand-in. Only tests and the start set it.
 * fill: whether a load is filled (true) or fails with a no-fill IronSourceError / availability
 * false (false).
 * delayMillis: how long each answer waits on the main looper (load, opened, closed, ...).
 */
public final class StandInControl {
    public static boolean fill = true;
    public static long delayMillis = 100;

    private StandInControl() {
    }
}
