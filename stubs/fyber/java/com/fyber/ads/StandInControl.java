/* Stand-in for the Fyber rewarded video SDK (com.fyber.ads): the stand-in's switch. */
package com.fyber.ads;

/**
 * The switch of the Fyber stand-in. Only tests and the start set it.
 * fill: whether a request makes a video available (true) or answers not available (false); read when the
 * request is made.
 * delayMillis: how long each answer waits on the main looper (request, opened, closed).
 */
public final class StandInControl {
    public static boolean fill = true;
    public static long delayMillis = 100;

    private StandInControl() {
    }
}
