/* Stand-in for the AppLovin client SDK (com.applovin.adview): main-looper helper of the stand-in. */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.StandInControl;

/** Posts the stand-in's callbacks on the main looper, never inside the caller's call. */
final class StandInMain {
    private StandInMain() {
    }

    static void later(int steps, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, steps * StandInControl.delayMillis);
    }
}
