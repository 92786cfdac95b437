/* Stand-in for the Facebook Audience Network client SDK (com.facebook.ads): main-looper helper of the stand-in. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Posts the stand-in's callbacks on the main looper, never inside the caller's call. */
final class StandInMain {
    private StandInMain() {
    }

    /** Runs r after steps * StandInControl.delayMillis on the main looper. */
    static void later(int steps, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, steps * StandInControl.delayMillis);
    }
}
