package com.torreno.ad;

import com.brilano.zensdk.ZenSDK;

/**
 * Tells the game about each interstitial event. Every event is posted to the GL thread, so the native
 * callback runs there whatever thread reports; each method returns before the game hears of it.
 */
@SuppressWarnings("JniMissingFunction")
public class ZenInterstitialAdListener {

    private static native void nativeOnTryLoadAd(String channelName, String adUnitId);

    private static native void nativeOnLoadAdSucceeded(String channelName, String adUnitId, int loadMillis);

    private static native void nativeOnLoadAdFailed(String channelName, String adUnitId, String error);

    private static native void nativeOnShowAd(String channelName, String adUnitId, boolean byEcpm,
                                              String[] loadedAdUnitIds, String[] unloadedAdUnitIds);

    private static native void nativeOnShowAdSucceeded(String channelName, int flag, String adUnitId,
                                                       int[] loadedUnitIndices);

    private static native void nativeOnShowAdFailed(String channelName, int flag);

    private static native void nativeOnClickAd(String channelName, String adUnitId);

    public static void onTryLoadAd(final String channelName, final String adUnitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnTryLoadAd(channelName, adUnitId);
            }
        });
    }

    public static void onLoadAdSucceeded(final String channelName, final String adUnitId, final int loadMillis) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnLoadAdSucceeded(channelName, adUnitId, loadMillis);
            }
        });
    }

    public static void onLoadAdFailed(final String channelName, final String adUnitId, final String error) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnLoadAdFailed(channelName, adUnitId, error);
            }
        });
    }

    /**
     * byEcpm says whether the eCPM order was used for this show; the two lists are the loaded and the unloaded
     * unit ids of every channel just before it.
     */
    public static void onShowAd(final String channelName, final String adUnitId, final boolean byEcpm,
                                final String[] loadedAdUnitIds, final String[] unloadedAdUnitIds) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnShowAd(channelName, adUnitId, byEcpm, loadedAdUnitIds, unloadedAdUnitIds);
            }
        });
    }

    /**
     * loadedUnitIndices holds 1 for each loaded unit of the channel and 0 for the others, in priority order; null
     * for a channel of one unit.
     */
    public static void onShowAdSucceeded(final String channelName, final int flag, final String adUnitId,
                                         final int[] loadedUnitIndices) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnShowAdSucceeded(channelName, flag, adUnitId, loadedUnitIndices);
            }
        });
    }

    public static void onShowAdFailed(final String channelName, final int flag) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnShowAdFailed(channelName, flag);
            }
        });
    }

    public static void onClickAd(final String channelName, final String adUnitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnClickAd(channelName, adUnitId);
            }
        });
    }
}
