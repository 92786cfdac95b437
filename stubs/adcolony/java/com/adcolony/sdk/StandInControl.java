/* Stand-in for the AdColony client SDK (com.adcolony.sdk): the stand-in's switch. */
package com.adcolony.sdk;

/**
 * The switch of the AdColony stand-in. Only tests and the start set it.
 * fill: whether a request is filled (true) or answered with onRequestNotFilled (false).
 * delayMillis: how long each answer waits on the main looper (request, opened, closed).
 */
public final class StandInControl {
    public static boolean fill = true;
    public static long delayMillis = 100;

    private StandInControl() {
    }
}
