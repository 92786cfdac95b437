package com.brilano.rewardedvideo.v2;

import com.brilano.zensdk.ZenSDK;

/**
 * Tells the game about each rewarded video event of every channel, keyed by the ad provider and the unit id
 * (AdMob unit, Vungle placement, IronSource app key or instance, Facebook placement, AdColony zone, AppLovin
 * zone or label). Every event is posted to the GL thread, so the native callback runs there whatever thread
 * reports; each method returns before the game hears of it.
 */
@SuppressWarnings("JniMissingFunction")
public class ZenRewardedVideoHelper {

    private static native void nativeOnDidReceive(String adProvider, String unitId);

    private static native void nativeOnFailedToLoad(String adProvider, String unitId);

    private static native void nativeOnAdDidOpen(String adProvider, String unitId);

    private static native void nativeOnAdDidClose(String adProvider, String unitId);

    private static native void nativeOnRewarded(String adProvider, String unitId);

    private static native void nativeOnClickAd(String adProvider, String unitId);

    private static native void nativeOnFailedToShow(String adProvider, String unitId);

    private static native void nativeOnDidExpire(String adProvider, String unitId);

    private static native void nativeOnAutoCachedAdWillShow(String adProvider, String unitId);

    private static native void nativeOnAutoCachedAdDidClose(String adProvider, String unitId);

    /** The ad of this unit is loaded and can be shown. */
    public static void onDidReceive(final String adProvider, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnDidReceive(adProvider, unitId);
            }
        });
    }

    /** The load failed, or the unit has no ad available any more. */
    public static void onFailedToLoad(final String adProvider, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnFailedToLoad(adProvider, unitId);
            }
        });
    }

    /** The ad is on screen. */
    public static void onAdDidOpen(final String adProvider, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnAdDidOpen(adProvider, unitId);
            }
        });
    }

    /** The ad was dismissed; the game resumes. */
    public static void onAdDidClose(final String adProvider, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnAdDidClose(adProvider, unitId);
            }
        });
    }

    /** The user earned the reward. */
    public static void onRewarded(final String adProvider, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnRewarded(adProvider, unitId);
            }
        });
    }

    /** The ad was clicked. */
    public static void onClickAd(final String adProvider, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnClickAd(adProvider, unitId);
            }
        });
    }

    /** The ad could not be shown. */
    public static void onFailedToShow(final String adProvider, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnFailedToShow(adProvider, unitId);
            }
        });
    }

    /** The loaded ad expired and must be loaded again. */
    public static void onDidExpire(final String adProvider, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnDidExpire(adProvider, unitId);
            }
        });
    }

    /** Vungle's auto-cached placement is about to play. */
    public static void onAutoCachedAdWillShow(final String adProvider, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnAutoCachedAdWillShow(adProvider, unitId);
            }
        });
    }

    /** Vungle's auto-cached placement was dismissed (instead of onAdDidClose). */
    public static void onAutoCachedAdDidClose(final String adProvider, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnAutoCachedAdDidClose(adProvider, unitId);
            }
        });
    }
}
