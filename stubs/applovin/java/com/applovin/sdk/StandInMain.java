/* Stand-in for the AppLovin client SDK (com.applovin.sdk): main-looper helper of the stand-in. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Posts the stand-in's callbacks on the main looper, never inside the caller's call. */
public final class StandInMain {
    private StandInMain() {
    }

    public static void later(int steps, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, steps * StandInControl.delayMillis);
    }
}
