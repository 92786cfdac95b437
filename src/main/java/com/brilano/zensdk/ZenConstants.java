package com.brilano.zensdk;

/**
 * Fixed names and default values of the ad code. The interstitial channel names are also the keys of the channel
 * objects in an ad slot's JSON (ZenAdChannelSlot), and the banner channel names the keys in the banner config
 * (ZenBannerAdManager).
 */
public class ZenConstants {
    // interstitial channels
    public static String getAdChannelNameBase() {
        return "base";
    }

    public static String getAdChannelNameInvalid() {
        return "invalid";
    }

    public static String getAdChannelNameAdmob() {
        return "admob";
    }

    public static String getAdChannelNameAdmobNoFloor() {
        return "admob_no_floor";
    }

    public static String getAdChannelNameAdmobNativeAd() {
        return "admob_native_ad";
    }

    public static String getAdChannelNameFacebook() {
        return "facebook";
    }

    public static String getAdChannelNameFacebookNativeAd() {
        return "facebook_native_ad";
    }

    public static String getAdChannelNameOneFacebookNativeAd() {
        return "one_facebook_native_ad";
    }

    public static String getAdChannelNameAol() {
        return "aol";
    }

    public static String getAdChannelNameAolWithFloors() {
        return "aol_with_floors";
    }

    public static String getAdChannelNameAppLovin() {
        return "applovin";
    }

    public static String getAdChannelNameAppLovinWithFloors() {
        return "applovin_with_floors";
    }

    public static String getAdChannelNameInmobi() {
        return "inmobi";
    }

    public static String getAdChannelNameIronSource() {
        return "ironSource";
    }

    public static String getAdChannelNameIronSourceWithFloors() {
        return "ironSource_with_floors";
    }

    // banner channels
    public static String getBannerAdChannelNameBase() {
        return "banner_base";
    }

    public static String getBannerAdChannelNameAdmob() {
        return "admob";
    }

    public static String getBannerAdChannelNameApplovin() {
        return "applovin";
    }

    public static String getBannerAdChannelNameApplovinWithFloors() {
        return "applovin_with_floors";
    }

    // unit ids standing for "no unit"
    public static String getInvalidAdUnitId() {
        return "";
    }

    public static String getInvalidAdmobUnitId() {
        return "";
    }

    public static String getInvalidAdmobNativeUnitId() {
        return "";
    }

    public static String getInvalidInmobiPlacementId() {
        return "";
    }

    public static String getInvalidIronSourceInstanceId() {
        return "";
    }

    /**
     * AppLovin's interstitial without a zone: the SDK's default ad.
     */
    public static String getApplovinUnitId() {
        return "";
    }

    /**
     * No show is pending.
     */
    public static int getInvalidAdFlag() {
        return -1;
    }

    // cache defaults of the interstitial channels with floors
    /**
     * Seconds between two attempts to load a unit.
     */
    public static int getDefaultValueDelayToNextCache() {
        return 3;
    }

    /**
     * Attempts to load a unit, the first included.
     */
    public static int getDefaultValueTryCacheTimes() {
        return 1;
    }

    /**
     * Rounds over all units of the cache-with-config strategy.
     */
    public static int getDefaultValueCacheRoundNum() {
        return 1;
    }

    /**
     * Seconds between two rounds of the cache-with-config strategy.
     */
    public static int getDefaultValueCacheInterval() {
        return 30;
    }

    /**
     * Percentage (0-100) of the ad time metrics that are reported to the game.
     */
    public static int getPercentageReportAdTimeMatrics() {
        return 10;
    }

    /**
     * Banner height in dp.
     */
    public static int getBannerAdHeight() {
        return 50;
    }

    /**
     * Seconds between two banner animations.
     */
    public static int getDefaultBannerAnimationInterval() {
        return 30;
    }

    // keys of ZenMaxAdRequestManager's request caps
    public static String getMaxAdRequestChannelFacebook() {
        return "facebook";
    }

    public static String getMaxAdRequestAdInterstitial() {
        return "interstitial";
    }

    public static String getMaxAdRequestAdRewardedVideo() {
        return "rewarded_video";
    }
}
