package com.brilano.ad.banner;

import com.brilano.zensdk.ZenSDK;

/**
 * Tells the game that a banner is shown: its channel, its unit id, and which of all the banner
 * unit ids are loaded and which are not at that moment.
 */
@SuppressWarnings("JniMissingFunction")
public class ZenBannerAdListener {

    private static native void nativeOnShowBannerAd(String channelName, String adUnitId,
                                                    String[] loadedAdUnitIds, String[] unloadedAdUnitIds);

    /**
     * Posted to the GL thread, so the native callback runs there whatever thread reports. This
     * returns before the game hears of it.
     */
    public static void onShowBannerAd(final String channelName, final String adUnitId,
                                      final String[] loadedAdUnitIds, final String[] unloadedAdUnitIds) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnShowBannerAd(channelName, adUnitId, loadedAdUnitIds, unloadedAdUnitIds);
            }
        });
    }
}
