package com.brilano.ad.banner;

/**
 * One banner unit of a floors channel, as BannerViewManager drives it.
 */
interface BannerViewController {
    boolean cacheSucceeded();
    boolean cacheFailed();
    void playAnimation();
    void loadBannerAd();
    void showBannerAd();
    void hideBannerAd();
    void setPosition();
    String getUnitId();
}
