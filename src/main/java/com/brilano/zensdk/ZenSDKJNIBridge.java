/*
 * Forwards static entry points into ZenSDK, ZenAdManager, ZenPaymentChannelManager,
 * ZenTrackingManager and ZenCrashManager, and holds no state of its own apart from a log tag.
 * Calls that return a value (device and locale facts, ad readiness, banner state, stored
 * preferences) compute it directly on the caller's thread. Many calls with side effects instead
 * wrap their work in a Runnable and pass it to ZenSDK.AsyncRunOnUiThread, so they return before
 * that work has run. Many ad-channel show, load and init methods first ask
 * ZenAdManager.shouldDisableAds() and return early when it is true, while the banner,
 * rewarded-video and native loading-ad calls skip that check.
 */
package com.brilano.zensdk;

import android.os.Build;

import com.brilano.ad.ZenAdManager;
import com.brilano.ad.ZenSDKAdChannel;
import com.brilano.crash.ZenCrashManager;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.tracking.ZenTrackingManager;
import com.brilano.types.ZEN_AD_BANNER_POSITION;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class ZenSDKJNIBridge {
    /**
     * Log tag passed to ZenLog.print by the ad show methods below.
     */
    private static String TAG = "ZenSDK";


    /**
     * Supplies the device id that TrackEventLogin, TrackEventPurchase and TrackEventLevel append
     * as the last argument to the tracking manager.
     */
    public static String getAndroidId(){
        return ZenSDK.getAndroidId();
    }

    /**
     * Returns before the purchase starts, because the product id is captured and handed to
     * ZenPaymentChannelManager inside the queued Runnable.
     */
    public static void Purchase(final String productId){
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenPaymentChannelManager.getInstance().purchase(productId);
            }
        });
    }

    /**
     * Expects a JSON array string of product ids, such as ["coins_100","no_ads"], which becomes
     * the two-element array {"coins_100", "no_ads"} passed to requestProducts. Parsing happens on
     * the caller's thread before anything is queued. Malformed JSON therefore prints a stack trace
     * and sends no request, while "[]" still queues a request with an empty array.
     */
    public static void GetProductsInfo(String productIds){
        try {
            JSONArray jsonArray = new JSONArray(productIds);
            final String[] skusArr = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); ++i)
            {
                skusArr[i] = jsonArray.getString(i);
            }
            ZenSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZenPaymentChannelManager.getInstance().requestProducts(skusArr);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the purchase token to the payment manager's consume call inside the queued Runnable.
     */
    public static void Consume(final String token){
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenPaymentChannelManager.getInstance().consume(token);
            }
        });
    }

    /**
     * Only triggers the lookup. The list is not returned here because the work runs later in the
     * queued Runnable.
     */
    public static void GetUnverifiedReceiptList(){
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenPaymentChannelManager.getInstance().getUnverifiedReceiptList();
            }
        });
    }

    /**
     * Runs directly on the caller's thread, unlike the payment calls above, and adds the device id
     * from getAndroidId.
     */
    public static void TrackEventLogin(String method) {
        ZenTrackingManager.getInstance().onEventSocialLogin(method, getAndroidId());
    }

    /**
     * The bridge's parameter order differs from onEventPurchase's. Price moves from first to
     * fifth, the other four shift up by one, and the device id is appended. For example, ("0.99",
     * "USD", "gem_pack", 0.99f, "true") arrives as ("USD", "gem_pack", 0.99f, "true", "0.99",
     * androidId). Keep this mapping when either signature changes.
     */
    public static void TrackEventPurchase(String price, String currency, String product_id, float revenue, String validated) {
        ZenTrackingManager.getInstance().onEventPurchase(currency, product_id, revenue, validated, price, getAndroidId());
    }

    /**
     * Swaps the first two arguments. The caller passes type then level, and onEventLevelRecord
     * receives level then type, followed by the device id.
     */
    public static void TrackEventLevel(String type, String level) {
        ZenTrackingManager.getInstance().onEventLevelRecord(level, type, getAndroidId());
    }

    /**
     * Passes the map as is, without adding the device id that the other tracking calls append.
     */
    public static void TrackEvent(String eventName, HashMap<String, String> map) {
        ZenTrackingManager.getInstance().onEventCommon(eventName, map);
    }

    /**
     * Direct forward to the tracking manager on the caller's thread; nothing is queued.
     */
    private static void setUserProperty(String attributionType, String id) {
        ZenTrackingManager.getInstance().setUserProperty(attributionType, id);
    }

    /**
     * Reads the model straight from android.os.Build, the same value getDeviceCode returns.
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * User-visible release string from Build.VERSION.RELEASE, such as "13", not the numeric API
     * level.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Raw language code of the default locale, for example "en". Compare getLanguageId, which
     * remaps some codes.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Random type-4 UUID in its 36-character hyphenated form; each call yields a new value.
     */
    public static String generateGuid() {
        return UUID.randomUUID().toString();
    }

    public static String getPackageName() {
        return ZenSDK.getAppPackageName();
    }

    public static String getIp() {
        return ZenSDK.getIp();
    }

    public static String getGaid() {
        return ZenSDK.getGaid();
    }

    /**
     * Country part of the default locale, for example "US". It is an empty string when the locale
     * carries no country.
     */
    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getAdjustId() {
        return ZenSDK.getAdjustId();
    }

    /**
     * Fixed string; no platform lookup is made.
     */
    public static String getOsType() {
        return "Android";
    }

    public static String getDeviceCode() {
        // Device Code should return model
        return Build.MODEL;
    }

    /**
     * Maps the default locale to this SDK's language ids. Chinese splits by country, Korean,
     * Japanese and Indonesian get fixed ids, and any other language is returned as Locale reports
     * it, such as "fr" for French.
     */
    public static String getLanguageId() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        //region when language is chinese need to judge more according to country
        if (language.equals(new Locale("zh").getLanguage())) {
            String country = locale.getCountry();
            // zh_CN gives "chs", and zh_TW and zh_HK give "cht". Any other country, such as zh_SG,
            // or no country at all falls through to "chs".
            if (country.equals("CN")){
                return "chs";
            } else if (country.equals("TW") || country.equals("HK")) {
                return "cht";
            }
            return "chs";
        }
        //endregion
        if (language.equals(new Locale("ko").getLanguage()) || language.equals(new Locale("kr").getLanguage())) {
            return "kr";
        }
        // Same pattern for Japanese: ja_JP, a bare ja or a locale built from "jp" all give "jp".
        if (language.equals(new Locale("ja").getLanguage()) || language.equals(new Locale("jp").getLanguage())) {
            return "jp";
        }
        // Java's Locale has historically reported Indonesian as the legacy code "in" even when
        // built from "id", so both forms are checked and this branch returns "in".
        if (language.equals(new Locale("id").getLanguage()) || language.equals(new Locale("in").getLanguage())) {
            return "in";
        }
        return language;
    }

    /**
     * The disable check runs on the caller's thread before queuing, so a task queued before ads
     * were disabled still runs. The channel lookup happens inside the Runnable, so it sees the
     * channel table as it stands when the task runs, not at call time.
     */
    public static void ShowAdByChannel(final String channel, final int iFlag) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenLog.print(TAG, "ShowAdByChannel(channel[" + channel + "], iFlag[" + iFlag + "]) is called.");
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);

                // An unknown channel name is only logged. The caller gets no signal because the
                // method has already returned.
                if (adChannel == null) {
                    ZenLog.print(TAG, "Channel \"" + channel + "\" does not exist!");
                    return;
                }

                // ShowAd by this channel.
                ZenLog.print(TAG, "Channel \"" + adChannel.getChannelName() + "\" has ad ready! Show it!");
                // No readiness check is made here; what happens when nothing is loaded is left to
                // the channel's showAd.
                adChannel.showAd(iFlag);
            }
        });
    }

    /**
     * Same guard, run-time lookup and missing-channel handling as ShowAdByChannel, but delegates
     * to showAdWhenReady, so any waiting for a loaded ad is left to the channel.
     */
    public static void ShowAdWhenReady(final String adChannel, final int iFlag) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenLog.print(TAG, "showAdWhenReady(adChannel[" + adChannel + "], iFlag[" + iFlag + "]) is called.");
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDKAdChannel channel = ZenAdManager.getInstance().getAdChannel(adChannel);

                if (channel == null) {
                    ZenLog.print(TAG, "Channel \"" + adChannel + "\" does not exist!");
                    return;
                }

                channel.showAdWhenReady(iFlag);

            }
        });
    }

    /**
     * Looks the channel up at run time like ShowAdByChannel and calls the channel's
     * cross-promotion show with the flag.
     */
    public static void ShowCrossPromoteADByChannel(final String strChannel, int index, final int iFlag) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenLog.print(TAG, "ShowCrossPromoteAD By Channel " + strChannel + " with flag " + iFlag);
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDKAdChannel channel = ZenAdManager.getInstance().getAdChannel(strChannel);

                if (channel == null) {
                    ZenLog.print(TAG, "Channel " + strChannel + " does not exist!");
                    return;
                }

                channel.showCrossPromoteAd(iFlag);
            }
        });
    }

    /**
     * Asks the ad manager to load in all of its channels; it is skipped entirely when ads are
     * disabled at call time.
     */
    public static void LoadAD() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenAdManager.getInstance().loadAdInAllChannels();
            }
        });
    }

    public static ZenPackageInfo FetchPackageInfo() {
        return ZenSDK.FetchPackageInfo();
    }

    /**
     * Synchronous readiness query answered by ZenSDK on the caller's thread, paired with
     * ShowApplovinRewardedVideo, which is queued.
     */
    private static boolean IsApplovinRewardedVideoReady() {
        return ZenSDK.IsApplovinRewardedVideoReady();
    }

    private static void ShowApplovinRewardedVideo() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.ShowApplovinRewardedVideo();
            }
        });
    }

    private static void RequestFyberRewardedVideo() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.RequestFyberRewardedVideo();
            }
        });
    }

    private static boolean IsFyberRewardedVideoReady() {
        return ZenSDK.IsFyberRewardedVideoReady();
    }

    /**
     * Runs directly on the caller's thread, unlike RequestFyberRewardedVideo, which is queued.
     */
    private static void ShowFyberRewardedVideo() {
        ZenSDK.ShowFyberRewardedVideo();
    }

    /**
     * The unit ids, cache strategy and config strings are passed unchanged to ZenSDK.initAdmob;
     * this bridge does not parse or check them.
     */
    private static void initAdmob(final String[] admobInterstitialUnitIds, final int admobCacheStrategy, final String admobInterstitialUnitsConfigs, final String defaultAdmobInterstitialUnitId, final String defaultAdmobInterstitialUnitConfig, final String admobCacheConfigs) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initAdmob(admobInterstitialUnitIds, admobCacheStrategy, admobInterstitialUnitsConfigs, defaultAdmobInterstitialUnitId, defaultAdmobInterstitialUnitConfig, admobCacheConfigs);
            }
        });
    }

    private static void initAdmobNoFloor(final String unitId, final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initAdmobNoFloor(unitId, weight);
            }
        });
    }

    /**
     * Two initFacebookAd overloads exist. This one takes a single placement id and a weight, and
     * the next takes an id array plus cache and default-unit configuration, so calls select
     * between them by parameter types.
     */
    private static void initFacebookAd(final String placementId, final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initFacebookAd(placementId, weight);
            }
        });
    }

    private static void initFacebookAd(final String[] facebookInterstitialPlacementIds, final int cacheStrategy, final String facebookInterstitialPlacementsConfigs, final String defaultFacebookInterstitialUnitId, final String defaultFacebookInterstitialUnitConfig, final String cacheConfigs, final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initFacebookAd(facebookInterstitialPlacementIds, cacheStrategy, facebookInterstitialPlacementsConfigs, defaultFacebookInterstitialUnitId, defaultFacebookInterstitialUnitConfig, cacheConfigs, weight);
            }
        });
    }

    private static void initFacebookNativeAd(final String[] placementIds, final int delayToNextCache, final int tryCacheTime, final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initFacebookNativeAd(placementIds, delayToNextCache, tryCacheTime, weight);
            }
        });
    }

    private static void initAolAd(final String siteId, final String placementId, final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initAolAd(siteId, placementId, weight);
            }
        });
    }

    /**
     * Like the other with-floors initializers, it pairs an id array with a cache strategy, per-id
     * configs and a default id and config, here preceded by the site id.
     */
    private static void initAolWithFloors(final String siteId,
                                          final String[] placementIds,
                                          final int cacheStrategy,
                                          final String placementsConfigs,
                                          final String defaultPlacementId,
                                          final String defaultPlacementConfig,
                                          final String cacheConfigs,
                                          final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initAolWithFloors(
                        siteId,
                        placementIds,
                        cacheStrategy,
                        placementsConfigs,
                        defaultPlacementId,
                        defaultPlacementConfig,
                        cacheConfigs,
                        weight);
            }
        });
    }

    private static void initOneFacebookNativeAd(final String placementId, final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initOneFacebookNativeAd(placementId, weight);
            }
        });
    }

    private static void initAdmobNativeAd(final String[] unitIds,
                                          final int cacheStrategy,
                                          final String unitsConfigs,
                                          final String defaultUnitId,
                                          final String defaultUnitConfig,
                                          final String cacheConfigs,
                                          final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initAdmobNativeAd(unitIds, cacheStrategy, unitsConfigs,
                        defaultUnitId, defaultUnitConfig, cacheConfigs, weight);
            }
        });
    }

    private static void initAppLovinAdChannel(final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initAppLovinAdChannel(weight);
            }
        });
    }

    private static void initAppLovinAdChannelWithUnitId(
            final String adUnitId,
            final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initAppLovinAdChannelWithUnitId(adUnitId, weight);
            }
        });
    }

    private static void initAppLovinWithFloors(final String[] zoneIds,
                                               final int cacheStrategy,
                                               final String zonesConfigs,
                                               final String defaultZoneId,
                                               final String defaultZoneConfig,
                                               final String cacheConfigs,
                                               final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initAppLovinWithFloors(zoneIds, cacheStrategy, zonesConfigs,
                        defaultZoneId, defaultZoneConfig, cacheConfigs, weight);
            }
        });
    }

    private static void initIronSource(final String appKey,
                                       final boolean hasRewardedVideo,
                                       final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initIronSource(appKey, hasRewardedVideo, weight);
            }
        });
    }

    private static void initIronSourceWithFloors(final String appKey,
                                                 final String[] instanceIds,
                                                 final int cacheStrategy,
                                                 final String instancesConfigs,
                                                 final String defaultInstanceId,
                                                 final String defaultInstanceConfig,
                                                 final String cacheConfigs,
                                                 final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initIronSourceWithFloors(appKey,
                        instanceIds, cacheStrategy, instancesConfigs,
                        defaultInstanceId, defaultInstanceConfig, cacheConfigs,
                        weight);
            }
        });
    }

    private static void initInmobi(final String accountId,
                                   final String[] placementIds,
                                   final int cacheStrategy,
                                   final String placementsConfigs,
                                   final String defaultPlacementId,
                                   final String defaultPlacementConfig,
                                   final String cacheConfigs,
                                   final int weight) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initInmobi(accountId,
                        placementIds, cacheStrategy, placementsConfigs,
                        defaultPlacementId, defaultPlacementConfig, cacheConfigs,
                        weight);
            }
        });
    }

    /**
     * Registers a named slot with a JSON config string that is passed through unparsed.
     */
    private static void initAdChannelSlot(final String slotName,
                                          final String jsonConfig) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initAdChannelSlot(slotName, jsonConfig);
            }
        });
    }

    /**
     * Runs directly and without the disable check, unlike the queued initializers around it.
     */
    private static void initAppLovin() {
        ZenSDK.initAppLovin();
    }

    /**
     * Synchronous lookup and readiness check on the calling thread. An unknown channel is not ready.
     */
    private static boolean isAdChannelReady(final String channel) {
        ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
        return adChannel != null && adChannel.isAdReady();
    }

    /**
     * Flag-only overload. The next overload also passes a channel name through to ZenAdManager's
     * matching method.
     */
    private static void informChannelIfShowAdFailed(final int iFlag) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenAdManager.getInstance().informChannelIfShowAdFailed(iFlag);
            }
        });
    }

    private static void informChannelIfShowAdFailed(final String adChannel, final int iFlag) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenAdManager.getInstance().informChannelIfShowAdFailed(adChannel, iFlag);
            }
        });
    }

    /**
     * The expiration value is handed unchanged to reloadAllOutOfDateAds, which decides what counts
     * as out of date.
     */
    private static void reloadAllOutOfDateAds(final int expiration) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenAdManager.getInstance().reloadAllOutOfDateAds(expiration);
            }
        });
    }

    /**
     * Read directly on the caller's thread, so it reflects state from before any still-queued load
     * or show tasks have run.
     */
    private static String[] getLoadedAdUnitIds() {
        return ZenAdManager.getInstance().getLoadedAdUnitIds();
    }

    /**
     * Passes the candidate unit ids and flag to ZenAdManager.showAdByEcpms, where the choice among
     * them is made. getUnitIdOfAdShown reflects that choice only after this queued task has run.
     */
    private static void showAdByEcpms(final String[] adUnitIds, final int flag) {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenAdManager.getInstance().showAdByEcpms(adUnitIds, flag);
            }
        });
    }

    private static String getUnitIdOfAdShown() {
        return ZenAdManager.getInstance().getUnitIdOfAdShown();
    }

    /**
     * Unlike the ad calls above, this setter and setReportTimeMatrics run directly and are not
     * guarded by the disable check.
     */
    private static void setSmallClickableAreaForFacebookNativeAd(final boolean enabled) {
        ZenAdManager.getInstance().setSmallClickableAreaForFacebookNativeAd(enabled);
    }

    private static void setReportTimeMatrics(final boolean reportTimeMatrics) {
        ZenAdManager.getInstance().setReportTimeMatrics(reportTimeMatrics);
    }

    public static boolean isNetworkConnected() {
        return ZenSDK.isNetworkConnected();
    }

    /**
     * Hands the share payload to ZenSDK inside the queued Runnable; nothing is returned to the
     * caller.
     */
    private static void share(final String info) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.share(info);
            }
        });
    }

    /**
     * Synchronous read. tryAccountPicker below is queued, so its outcome is not visible when that
     * call returns.
     */
    private static String getAccounts() {
        return ZenSDK.getAccounts();
    }

    private static void tryAccountPicker() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.tryAccountPicker();
            }
        });
    }

    /**
     * The icon URL array is captured by reference, so changes the caller makes to it before the
     * task runs are seen by the download.
     */
    private static void downloadAllCrossPromotionImages(final String[] gamesIcon) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.downloadAllCrossPromotionImages(gamesIcon);
            }
        });
    }

    /**
     * Passes the main game info and dialog texts through to ZenSDK inside the queued Runnable; the
     * dialog is built there.
     */
    private static void showCrossPromotionMainGameDialog(final boolean showBackToMainGame,
                                                         final ZenCrossPromotionGameInfo mainGame,
                                                         final String rewardedImageIconUrl,
                                                         final String backgroundImageUrl,
                                                         final String crossPromotionGameDownloadText,
                                                         final String crossPromotionMoreGamesText) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.showCrossPromotionMainGameDialog(showBackToMainGame,
                        mainGame, rewardedImageIconUrl, backgroundImageUrl,
                        crossPromotionGameDownloadText, crossPromotionMoreGamesText);
            }
        });
    }

    /**
     * Deep link get and set both run directly on the caller's thread, without queuing.
     */
    public static String GetDeepLinkURL() {
        return ZenSDK.GetDeepLinkURL();
    }

    public static void SetDeepLinkURL(String url) {
        ZenSDK.SetDeepLinkURL(url);
    }

    private static void showCrossPromotionMoreGamesDialog(final ZenCrossPromotionGameInfo[] moreGames,
                                                          final String rewardedImageIconUrl,
                                                          final String backgroundImageUrl,
                                                          final String crossPromotionGameDownloadText,
                                                          final String crossPromotionMoreGamesText,
                                                          final boolean isBackButtonTransparent) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.showCrossPromotionMoreGamesDialog(moreGames,
                        rewardedImageIconUrl, backgroundImageUrl, crossPromotionGameDownloadText,
                        crossPromotionMoreGamesText, isBackButtonTransparent);
            }
        });
    }

    public static void tryShowImagePicker(final String imagePath) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.tryShowImagePicker(imagePath);
            }
        });
    }

    /**
     * The read runs directly while writeToLocalPrefs is queued. This class therefore does not
     * order a read issued right after a write behind that write.
     */
    private static String readFromLocalPrefs(final String key) {
        return ZenSDK.readFromLocalPrefs(key);
    }

    private static void writeToLocalPrefs(final String key, final String value) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.writeToLocalPrefs(key, value);
            }
        });
    }

    /**
     * Runs directly rather than queued. The guarded methods in this class read
     * ZenAdManager.shouldDisableAds() at call time.
     */
    private static void setShouldDisableAds() {
        ZenAdManager.getInstance().setShouldDisableAds();
    }

    private static boolean shouldDisableAds() {
        return ZenAdManager.getInstance().shouldDisableAds();
    }

    /**
     * Direct call; the banner methods in this class do not check any disable flag themselves.
     */
    private static void setShouldDisableBanner() {
        ZenAdManager.getInstance().setShouldDisableBanner();
    }

    /**
     * Not guarded by shouldDisableAds, unlike the channel initializers. The scene name, skip text,
     * time limit and icon flag pass straight to ZenSDK.
     */
    private static void tryShowFbNativeLoadingAd(final String sceneName, final String skipButtonText,
                                                 final int maxSeconds, final boolean showAdIcon) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.tryShowFbNativeLoadingAd(sceneName, skipButtonText, maxSeconds, showAdIcon);
            }
        });
    }

    /**
     * Queued signal to ZenAdManager, paired with tryShowFbNativeLoadingAd.
     */
    private static void informFbNativeLoadingAdLoadingDone() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenAdManager.getInstance().informFbNativeLoadingAdLoadingDone();
            }
        });
    }

    private static void initFbNativeAdManager(final String[] placementIds) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initFbNativeAdManager(placementIds);
            }
        });
    }

    private static void downloadRecommendImages(final String[] urls) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.downloadRecommendImages(urls);
            }
        });
    }

    /**
     * ZenSDK fills the two lists as out parameters: the indexes still to be replaced and the URLs
     * still to download. The URLs are queued for download and the indexes are returned as int[]
     * without waiting for that download. If ZenSDK adds indexes 2 and 5 and two URLs, the caller
     * gets {2, 5} and the two URLs are queued. With empty lists an empty array is still queued and
     * {} is returned.
     */
    private static int[] getDownloadedRecommendImageIds(int[] ids, String[] urls) {
        ArrayList<Integer> actualIndexToBeReplacedList = new ArrayList<>();
        ArrayList<String> imageUrlToBeReplacedList = new ArrayList<>();
        ZenSDK.getDownloadedRecommendImageIds(ids, urls, actualIndexToBeReplacedList, imageUrlToBeReplacedList);

        // Download images which are not downloaded yet.
        final String[] imageUrlsToBeDownloaded = new String[imageUrlToBeReplacedList.size()];
        for (int i = 0; i < imageUrlToBeReplacedList.size(); ++i) {
            imageUrlsToBeDownloaded[i] = imageUrlToBeReplacedList.get(i);
        }
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.downloadRecommendImages(imageUrlsToBeDownloaded);
            }
        });

        // Each Integer is unboxed into the primitive array in the order ZenSDK filled the list.
        int[] actualIndexToBeReplaced = new int[actualIndexToBeReplacedList.size()];
        for (int i = 0; i < actualIndexToBeReplacedList.size(); ++i) {
            actualIndexToBeReplaced[i] = actualIndexToBeReplacedList.get(i);
        }

        return actualIndexToBeReplaced;
    }

    private static void openUrl(final String url) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.openUrl(url);
            }
        });
    }

    private static void downloadSpecificCpImages(final String[] cpImageUrls) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.downloadSpecificCpImages(cpImageUrls);
            }
        });
    }

    private static void setIsReadyFrom(final String source) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.setIsReadyFrom(source);
            }
        });
    }

    /**
     * Channel configs arrive as one JSON string per channel and are passed through unparsed along
     * with the source name.
     */
    private static void initBanner(final String sourceName,
                                   final String[] channelConfigJsons) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.initBanner(sourceName, channelConfigJsons);
            }
        });
    }

    /**
     * Synchronous, so it does not reflect an initBanner or showBanner call that is still queued.
     */
    private static boolean isBannerReady() {
        return ZenAdManager.getInstance().isBannerReady();
    }

    /**
     * Both flags go straight to ZenAdManager.showBanner; no disable check is made here.
     */
    private static void showBanner(final boolean isBottomShown,
                                   final boolean isFixed) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenAdManager.getInstance().showBanner(isBottomShown,
                        isFixed);
            }
        });
    }

    private static void hideBanner() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenAdManager.getInstance().hideBanner();
            }
        });
    }

    private static void setBannerPosition(final int position) {
        // The int is converted on the caller's thread through ZEN_AD_BANNER_POSITION.valueOf(int),
        // so the Runnable captures the enum value rather than the raw int.
        final ZEN_AD_BANNER_POSITION adPosition = ZEN_AD_BANNER_POSITION.valueOf(position);
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenAdManager.getInstance().setBannerPosition(adPosition);
            }
        });
    }

    /**
     * Returns the manager's state array for the channel directly; its layout is defined by
     * ZenAdManager.
     */
    private static int[] queryBannerAdStateByChannel(final String channel) {
        return ZenAdManager.getInstance().queryBannerAdStateByChannel(channel);
    }

    private static int getBannerAdHeightInPixels() {
        return ZenSDK.getBannerAdHeightInPixels();
    }

    /**
     * The interval in seconds is passed unchanged to the queued banner call.
     */
    private static void setBannerAnimationInterval(final int seconds) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenAdManager.getInstance().setBannerAnimationInterval(seconds);
            }
        });
    }

    /**
     * The crash-manager calls from here down each queue their work rather than calling
     * ZenCrashManager directly.
     */
    private static void setUserId(final String userId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenCrashManager.getInstance().setUserId(userId);
            }
        });
    }

    /**
     * The platform code, type, reason and stack text are forwarded unchanged to reportException.
     */
    private static void reportException(final int platform, final String type, final String reason, final String stack) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenCrashManager.getInstance().reportException(platform, type, reason, stack);
            }
        });
    }

    private static void setTag(final int tag) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenCrashManager.getInstance().setTag(tag);
            }
        });
    }

    private static void addUserValue(final String key, final String value) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenCrashManager.getInstance().addUserValue(key, value);
            }
        });
    }

    private static void removeUserValue(final String key) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenCrashManager.getInstance().removeUserValue(key);
            }
        });
    }

    /**
     * Even log lines are queued, so they reach the crash manager only after this call returns.
     */
    private static void log(final int level, final String tag, final String msg) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenCrashManager.getInstance().log(level, tag, msg);
            }
        });
    }

    private static void setAppChannel(final String channel) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenCrashManager.getInstance().setAppChannel(channel);
            }
        });
    }

    private static void setAppVersion(final String version) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenCrashManager.getInstance().setAppVersion(version);
            }
        });
    }

    /**
     * Returns the given local id unchanged; no lookup or mapping is applied.
     */
    private static String GetPnUserId(final String local_user_id) {
        return local_user_id;
    }

    /**
     * Field selector used as the type of SetPnUserValue's field parameter.
     */
    enum PN_USER_FIELD {
        PN_USER_FIELD_IS_PAID,
        PN_USER_FIELD_CURRENT_LEVEL,
    };

    private static void SetPnUserValue(final String user_token, final PN_USER_FIELD field, final Object value, final boolean deleteWhenUninstall) { }

    public static void SetPnUserValueCurrentLevel(final String user_token, final int level, final boolean deleteWhenUninstall) {  }

    public static void SetPnUserValueIsPaid(final String user_token, final boolean isPaid, final boolean deleteWhenUninstall) {

    }

    public static void SendPnToUser(final String token, final String title, final String body, final String user_id) {

    }

    public static void SetPnValue(final String key, final Object value, final boolean deleteWhenUninstall) {

    }



}
