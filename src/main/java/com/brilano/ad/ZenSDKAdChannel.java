/*
 * Abstract contract for every ad channel, plus the static bridge that sends show results back to
 * native code. Notify_OnAdFinished posts the native onAdFinished call through
 * ZenSDK.AsyncRunOnGLThread, so the result reaches the engine asynchronously on the GL thread
 * instead of the caller's thread. Lifecycle hooks default to doing nothing, so channels override
 * only the ones they need.
 */
package com.brilano.ad;

import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("JniMissingFunction")
abstract public class ZenSDKAdChannel
{
    //
    // Key Methods
    //
    private static native void onAdFinished(String channelName, int flag, int result);

    /**
     * Returns before onAdFinished runs; the parameters are final because the anonymous Runnable
     * captures them, and the enum is converted to its int value only when the runnable executes.
     */
    public static void Notify_OnAdFinished(final String channelName, final int flag, final ZEN_AD_SHOW_RESULTS result) {
        ZenSDK.AsyncRunOnGLThread(
            new Runnable() {
                @Override
                public void run() {
                    onAdFinished(channelName, flag, result.value());
                }
            }
        );
    }

    //
    // Channel Methods
    //
    abstract public boolean isAdReady();
    abstract public void showAd(int flag);
    abstract public void showAdWhenReady(int flag);
    abstract public void showCrossPromoteAd(int flag);
    abstract public void loadAd();
    abstract public void reloadAd();
    abstract public void onShowAdFailed(int flag);
    abstract public void onShowAdFailed(String adUnitId, int flag);
    abstract public void reloadOutOfDateAds(int expiration);
    abstract public boolean isCrossPromoteSupported();
    abstract public String getChannelName();
    abstract public String getInvalidAdUnitId();
    abstract public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits();
    abstract public ArrayList<String> getUnloadedAdUnitIds();
    abstract public void onOrientationChanged();

    //
    // Activity Methods
    // On{Some App Event}
    //
    public void onBackPressed() { }
    public void onPause() { }
    public void onResume() { }
    public void onStart() { }
    public void onStop() { }
    public void onDestroy() { }

}
