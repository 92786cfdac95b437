package com.brilano.ad.banner;

/**
 * Contract every banner channel implements, as ZenBannerAdManager drives it. A unit id names one
 * banner unit of the channel; the calls without one act on the channel as a whole.
 */
abstract public class ZenSdkBannerAdChannel {

    //
    // Channel Methods
    //
    abstract public boolean isBannerAdReady();
    abstract public boolean isBannerAdReady(String unitId);
    abstract public void showBannerAd();
    abstract public void showBannerAd(String unitId);
    abstract public void hideBannerAd();
    abstract public void tryLoadBanner();
    /**
     * One int per banner unit, 1 when it is loaded and 0 when not, or null when the channel
     * keeps no per-unit states.
     */
    abstract public int[] queryBannerAdStateByChannel();
    abstract public void setPosition();

    //
    // Activity Methods
    // On{Some App Event}
    //
    public void onBackPressed() { }
    /**
     * Activity lifecycle hooks default to no-ops. Channels override only the ones they need.
     */
    public void onPause() { }
    public void onResume() { }
    public void onStart() { }
    public void onStop() { }
    public void onDestroy() { }

}
