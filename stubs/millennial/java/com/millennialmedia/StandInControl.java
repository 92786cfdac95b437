/* Stand-in for the Millennial Media / AOL client SDK (com.millennialmedia): the stand-in's switch. */
package com.millennialmedia;

/**
 * The switch of the Millennial stand-in. Only tests and the start set it.
 * fill: whether a load is filled (true) or answered with onLoadFailed (false).
 * delayMillis: how long each answer waits on the main looper (load, shown, closed).
 */
public final class StandInControl {
    public static boolean fill = true;
    public static long delayMillis = 100;

    private StandInControl() {
    }
}
