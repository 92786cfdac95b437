package com.torreno.ad;

/**
 * One interstitial unit of a channel with floors, as its InterstitialViewManager and the cache strategies see it.
 */
public interface InterstitialViewController extends ZenShowAdProtocal {
    boolean isInStateInitial();

    boolean isInStateLoading();

    boolean isReady();

    void reset();

    void cacheInterstitial();

    void showInterstitial(int flag);

    void reloadOutOfDateAds(int timeoutInSecond);

    String getAdUnitId();

    String getAdChannelName();

    /**
     * Seconds to wait before the next attempt to load this unit.
     */
    int getDelayToNextCache();

    /**
     * Attempts to load this unit, the first included.
     */
    int getTryCacheTimes();

    int getCurrentTryCacheTimes();

    void increaseCurrentTryCacheTimes();

    void resetCurrentTryCacheTimes();
}
