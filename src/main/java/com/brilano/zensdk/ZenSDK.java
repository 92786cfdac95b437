/*
 * Static entry points that the activity and the game call into. Initialize stores the activity and
 * the game listener that later calls read, so it has to run first. The lifecycle methods pass each
 * activity callback to the tracking, crash, payment, ad and rewarded-video managers in a fixed
 * order. The ad section builds interstitial, native and banner channels and registers them with
 * ZenAdManager, turning the floors channels' JSON into per-unit retry settings and priorities.
 * Cross-promotion images are downloaded into per-kind folders, and the dialogs show only the ones
 * already saved. AppLovin and Fyber rewarded videos report to the game through
 * ZenRewardedVideoHelper, and work is posted to the UI thread through a main-looper Handler or to
 * the GL thread through the listener.
 */
package com.brilano.zensdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.brilano.ad.ZenAdChannelAdMob;
import com.brilano.ad.ZenAdChannelAdmobNative;
import com.brilano.ad.ZenAdChannelAdmobNoFloor;
import com.brilano.ad.ZenAdChannelAol;
import com.brilano.ad.ZenAdChannelAolWithFloors;
import com.brilano.ad.ZenAdChannelAppLovin;
import com.brilano.ad.ZenAdChannelAppLovinWithFloors;
import com.brilano.ad.ZenAdChannelBase;
import com.brilano.ad.ZenAdChannelFacebook;
import com.brilano.ad.ZenAdChannelFacebookNative;
import com.brilano.ad.ZenAdChannelInmobi;
import com.brilano.ad.ZenAdChannelIronSource;
import com.brilano.ad.ZenAdChannelIronSourceWithFloors;
import com.brilano.ad.ZenAdChannelSlot;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.nativead.ZenFbNativeAdManagerImplAndroid;
import com.brilano.crash.ICrashProvider;
import com.brilano.crash.ZenCrashManager;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.rewardedvideo.v2.ZenRewardedVideoHelper;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.thirdparty.R;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingManager;
import com.fyber.ads.FyberRewardedVideo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Static facade between the activity, the game and the SDK managers: registration, the activity lifecycle,
 * threading and device information.
 */
public class ZenSDK {
    private static String TAG = "ZenSDK";
    /**
     * Shared-preferences file name used by readFromLocalPrefs and writeToLocalPrefs, opened in
     * private mode so only this app reads it.
     */
    private static final String PREFS_NAME = "zensdk_local_prefs";

    /**
     * Set by Initialize; most members below call through it, so calling them before Initialize
     * throws NullPointerException.
     */
    private static Activity s_activity = null;
    /**
     * Set by Initialize; AsyncRunOnGLThread, and so SendJsEvent, go through it and throw if it is
     * still null.
     */
    private static ZenGameListener s_listener = null;
    private static List<ZenSocialSDKAdapter> s_socialAdapters = new ArrayList<ZenSocialSDKAdapter>();
    /**
     * Bound to the main looper when the class loads, so posted runnables run on the UI thread
     * whichever thread posts them.
     */
    private static Handler s_uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty and holds whatever SetDeepLinkURL stored last; nothing here parses or checks
     * it.
     */
    private static String s_deepLinkURL = "";

    /**
     * The context argument is not read; only the activity is kept.
     */
    public static void Initialize(Activity activity, Context context, ZenGameListener listener) {
        s_activity = activity;
        s_listener = listener;
        ZenCrashManager.getInstance().setGameListener(listener);
        // Before any rewarded video channel is built: the channels take the activity from the manager.
        ZenRewardedVideoManager.getInstance().initialize(activity);
    }

    /**
     * Registers the providers one by one in list order; an empty list registers nothing and a null
     * list throws.
     */
    public static void AddTrackingProviders(List<ITrackingProvider> providers) {
        for (ITrackingProvider provider : providers) {
            ZenTrackingManager.getInstance().RegisterTrackingProvider(provider);
        }
    }

    public static void AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfig config) {
        ZenPaymentChannelManager.getInstance().createChannelsFromConfig(config);
    }

    /**
     * Keeps the caller's list object itself, replacing any earlier one, so later changes to that
     * list are seen here.
     */
    public static void AddSocialManagers(List<ZenSocialSDKAdapter> adapters) {
        s_socialAdapters = adapters;
    }

    /**
     * Registers the crash providers in list order, like AddTrackingProviders.
     */
    public static void AddCrashChannels(List<ICrashProvider> providers) {
        for (ICrashProvider provider : providers) {
            ZenCrashManager.getInstance().RegisterCrashManager(provider);
        }
    }

    /**
     * Forwards to the tracking, crash, payment and rewarded-video managers in that order; the ad
     * manager has no onCreate call here.
     */
    public static void onCreate(Bundle savedInstanceState) {
        ZenTrackingManager.getInstance().onCreate(savedInstanceState);
        ZenCrashManager.getInstance().onCreate(savedInstanceState);
        ZenPaymentChannelManager.getInstance().onCreate(savedInstanceState);
        ZenRewardedVideoManager.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Forwards to the tracking, crash, payment and ad managers; the rewarded-video manager is not
     * told about start.
     */
    public static void onStart() {
        ZenTrackingManager.getInstance().onStart();
        ZenCrashManager.getInstance().onStart();
        ZenPaymentChannelManager.getInstance().onStart();
        ZenAdManager.getInstance().onStart();
    }

    /**
     * Forwards to all five managers, tracking first and rewarded video last.
     */
    public static void onResume() {
        ZenTrackingManager.getInstance().onResume();
        ZenCrashManager.getInstance().onResume();
        ZenPaymentChannelManager.getInstance().onResume();
        ZenAdManager.getInstance().onResume();
        ZenRewardedVideoManager.getInstance().onResume();
    }

    /**
     * Same managers and the same order as onResume.
     */
    public static void onPause() {
        ZenTrackingManager.getInstance().onPause();
        ZenCrashManager.getInstance().onPause();
        ZenPaymentChannelManager.getInstance().onPause();
        ZenAdManager.getInstance().onPause();
        ZenRewardedVideoManager.getInstance().onPause();
    }

    /**
     * Same four managers as onStart, in the same order.
     */
    public static void onStop() {
        ZenTrackingManager.getInstance().onStop();
        ZenCrashManager.getInstance().onStop();
        ZenPaymentChannelManager.getInstance().onStop();
        ZenAdManager.getInstance().onStop();
    }

    /**
     * The name is spelt onDestory, as are the payment and rewarded-video managers' methods it
     * calls, so the activity must call it by that name.
     */
    public static void onDestory() {
        ZenTrackingManager.getInstance().onDestroy();
        ZenCrashManager.getInstance().onDestroy();
        ZenPaymentChannelManager.getInstance().onDestory();
        ZenAdManager.getInstance().onDestroy();
        ZenRewardedVideoManager.getInstance().onDestory();
    }

    public static void onBackPressed() {
        ZenAdManager.getInstance().onBackPressed();
    }

    /**
     * The payment manager sees every result first; the image-picker code 2002 also saves the
     * picked image, and other codes, such as the account picker's 2001, stop there.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZenPaymentChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE_PICKER) {
            onImagePicked(resultCode, data);
        }
    }

    /**
     * Posts rather than runs, so even on the UI thread the runnable runs after the current message
     * finishes.
     */
    public static void AsyncRunOnUiThread(Runnable runnable) {
        s_uiHandler.post(runnable);
    }

    /**
     * The delay is in milliseconds on the main looper's uptime clock, which does not advance while
     * the device is in deep sleep.
     */
    public static void AsyncRunOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        s_uiHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * The game's listener decides when the runnable runs on its GL thread.
     */
    public static void AsyncRunOnGLThread(Runnable runnable) {
        s_listener.runOnGLThread(runnable);
    }

    /**
     * Hands an event with its JSON payload to the game's script, on the GL thread.
     */
    public static void SendJsEvent(final String event, final String json) {
        // The native call is made from the GL thread, not from the caller's thread; event and json
        // are final so the runnable can capture them.
        AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSendJsEvent(event, json);
            }
        });
    }

    /**
     * Implemented in a native library, which must be loaded before the first event is sent or the
     * call throws UnsatisfiedLinkError.
     */
    private static native void nativeSendJsEvent(String event, String json);

    public static String getAndroidId() {
        // The per-device ANDROID_ID setting, read through the activity's content resolver.
        return Settings.Secure.getString(s_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppPackageName() {
        return s_activity.getPackageName();
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback; "" when there is none.
     */
    public static String getIp() {
        try {
            // Interfaces are tried in the order the system lists them, so when Wi-Fi and mobile
            // data are both up, the one listed first wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down and loopback interfaces are skipped.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are passed over, so an interface with only IPv6 yields
                    // nothing and the search moves on.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the search with "", including the NullPointerException
            // Collections.list throws when no interface list is available.
            ZenLog.print(TAG, "getIp failed: " + e.getMessage());
        }
        return "";
    }

    /**
     * The advertising id; "" when the advertising-id service can't be reached.
     */
    public static String getGaid() {
        try {
            // getAdvertisingIdInfo blocks on Google Play services and throws when called on the
            // main thread, which ends here as "", so call this from a background thread.
            return AdvertisingIdClient.getAdvertisingIdInfo(s_activity).getId();
        } catch (Exception e) {
            ZenLog.print(TAG, "getGaid failed: " + e.getMessage());
            return "";
        }
    }

    public static String getAdjustId() {
        return Adjust.getAdid();
    }

    public static boolean isNetworkConnected() {
        // Needs the ACCESS_NETWORK_STATE permission; no active network counts as not connected.
        ConnectivityManager manager = (ConnectivityManager) s_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static ZenPackageInfo FetchPackageInfo() {
        ZenPackageInfo packageInfo = new ZenPackageInfo();
        // packageName is set before the lookup, so it is filled even when the lookup fails; in
        // that case versionName stays null and versionCode stays 0.
        packageInfo.packageName = s_activity.getPackageName();
        try {
            PackageInfo info = s_activity.getPackageManager().getPackageInfo(packageInfo.packageName, 0);
            packageInfo.versionName = info.versionName;
            packageInfo.versionCode = info.versionCode;
        } catch (Exception e) {
            ZenLog.print(TAG, "FetchPackageInfo failed: " + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * A key that was never written reads as "".
     */
    public static String readFromLocalPrefs(String key) {
        return s_activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void writeToLocalPrefs(String key, String value) {
        // apply updates the in-memory prefs at once and writes the file in the background, so a
        // readFromLocalPrefs right after sees the new value.
        s_activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String GetDeepLinkURL() {
        return s_deepLinkURL;
    }

    public static void SetDeepLinkURL(String url) {
        s_deepLinkURL = url;
    }

    // ---- ads: interstitial channels, the loading ad, the game-drawn ads, the banner ----------------------------

    // The game's music setting; nothing sets it, so the music counts as on.
    private static boolean s_musicOn = true;

    /*
     * The init* members of the channels with floors take the unit ids from the most to the least valuable, the
     * cache strategy (AD_CACHE_STRATEGY), the units' configs (a JSON array of {"interval": seconds between
     * attempts, "count": attempts}, matched to the ids by position), a default unit with its config (one such
     * object) inserted last, and the cache configs ({"roundNum", "interval": seconds}). Missing or bad JSON gives
     * the ZenConstants defaults. The weight goes to the game as the channel's audience type.
     */

    public static void initAdmob(String[] unitIds, int cacheStrategy, String unitsConfigs, String defaultUnitId, String defaultUnitConfig, String cacheConfigs) {
        // Always registered with weight 0, unlike the other floors channels, which take a weight
        // from the caller.
        initAdChannelWithFloors(new ZenAdChannelAdMob(), unitIds, cacheStrategy, unitsConfigs, defaultUnitId, defaultUnitConfig, cacheConfigs, 0);
    }

    public static void initAdmobNoFloor(String unitId, int weight) {
        // A single unit with no cache strategy or per-unit settings.
        ZenAdManager.getInstance().registerAdChannel(new ZenAdChannelAdmobNoFloor(s_activity, unitId), weight, false);
    }

    /**
     * One placement, with the default delay and attempts.
     */
    public static void initFacebookAd(String placementId, int weight) {
        ZenAdChannelFacebook channel = new ZenAdChannelFacebook();
        // The one placement gets priority 0, the default unit's priority; no cache strategy or
        // cache configs are set, unlike in the floors overload below.
        channel.insertInterstitialController(s_activity, placementId, ZenConstants.getDefaultValueDelayToNextCache(), ZenConstants.getDefaultValueTryCacheTimes(), 0);
        ZenAdManager.getInstance().registerAdChannel(channel, weight, false);
    }

    public static void initFacebookAd(String[] placementIds, int cacheStrategy, String placementsConfigs, String defaultPlacementId, String defaultPlacementConfig, String cacheConfigs, int weight) {
        initAdChannelWithFloors(new ZenAdChannelFacebook(), placementIds, cacheStrategy, placementsConfigs, defaultPlacementId, defaultPlacementConfig, cacheConfigs, weight);
    }

    public static void initFacebookNativeAd(String[] placementIds, int delayToNextCache, int tryCacheTimes, int weight) {
        // The delay and the attempt count apply to every placement in the array.
        ZenAdManager.getInstance().registerAdChannel(new ZenAdChannelFacebookNative(s_activity, delayToNextCache, tryCacheTimes, placementIds), weight, false);
    }

    public static void initOneFacebookNativeAd(String placementId, int weight) {
        // Wraps the one placement in an array and uses the constructor that takes no delay or
        // attempt count.
        ZenAdManager.getInstance().registerAdChannel(new ZenAdChannelFacebookNative(s_activity, new String[]{placementId}), weight, false);
    }

    public static void initAolAd(String siteId, String placementId, int weight) {
        ZenAdManager.getInstance().registerAdChannel(new ZenAdChannelAol(s_activity, siteId, placementId), weight, false);
    }

    public static void initAolWithFloors(String siteId, String[] placementIds, int cacheStrategy, String placementsConfigs, String defaultPlacementId, String defaultPlacementConfig, String cacheConfigs, int weight) {
        // The site id goes to the channel's constructor; the placements go through the floors
        // setup like any unit list.
        initAdChannelWithFloors(new ZenAdChannelAolWithFloors(siteId), placementIds, cacheStrategy, placementsConfigs, defaultPlacementId, defaultPlacementConfig, cacheConfigs, weight);
    }

    public static void initAdmobNativeAd(String[] unitIds, int cacheStrategy, String unitsConfigs, String defaultUnitId, String defaultUnitConfig, String cacheConfigs, int weight) {
        initAdChannelWithFloors(new ZenAdChannelAdmobNative(), unitIds, cacheStrategy, unitsConfigs, defaultUnitId, defaultUnitConfig, cacheConfigs, weight);
    }

    public static void initAppLovinAdChannel(int weight) {
        // No unit id: this uses the channel's constructor without one.
        ZenAdManager.getInstance().registerAdChannel(new ZenAdChannelAppLovin(s_activity), weight, false);
    }

    public static void initAppLovinAdChannelWithUnitId(String unitId, int weight) {
        ZenAdManager.getInstance().registerAdChannel(new ZenAdChannelAppLovin(s_activity, unitId), weight, false);
    }

    public static void initAppLovinWithFloors(String[] zoneIds, int cacheStrategy, String zonesConfigs, String defaultZoneId, String defaultZoneConfig, String cacheConfigs, int weight) {
        // Zones take the place of unit ids in the floors setup.
        initAdChannelWithFloors(new ZenAdChannelAppLovinWithFloors(s_activity), zoneIds, cacheStrategy, zonesConfigs, defaultZoneId, defaultZoneConfig, cacheConfigs, weight);
    }

    /**
     * With rewarded video the IronSource SDK is initialized by the rewarded-video channel, not by this one.
     */
    public static void initIronSource(String appKey, boolean hasRewardedVideo, int weight) {
        ZenAdManager.getInstance().registerAdChannel(new ZenAdChannelIronSource(s_activity, appKey, hasRewardedVideo), weight, false);
    }

    public static void initIronSourceWithFloors(String appKey, String[] instanceIds, int cacheStrategy, String instancesConfigs, String defaultInstanceId, String defaultInstanceConfig, String cacheConfigs, int weight) {
        // The app key goes to the channel's constructor, and the instance ids go through the
        // floors setup.
        initAdChannelWithFloors(new ZenAdChannelIronSourceWithFloors(s_activity, appKey), instanceIds, cacheStrategy, instancesConfigs, defaultInstanceId, defaultInstanceConfig, cacheConfigs, weight);
    }

    public static void initInmobi(String accountId, String[] placementIds, int cacheStrategy, String placementsConfigs, String defaultPlacementId, String defaultPlacementConfig, String cacheConfigs, int weight) {
        // The account id goes to the channel's constructor, and the placement ids go through the
        // floors setup.
        initAdChannelWithFloors(new ZenAdChannelInmobi(s_activity, accountId), placementIds, cacheStrategy, placementsConfigs, defaultPlacementId, defaultPlacementConfig, cacheConfigs, weight);
    }

    public static void initAdChannelSlot(String slotName, String jsonConfig) {
        // Registered with weight 0; the slot reads its own channels out of jsonConfig, keyed by
        // the ZenConstants channel names.
        ZenAdManager.getInstance().registerAdChannel(new ZenAdChannelSlot(s_activity, slotName, jsonConfig), 0, false);
    }

    /**
     * Also preloads the rewarded video of the default zone; calling it again replaces that video with a new one.
     */
    public static void initAppLovin() {
        // The ad manager's AppLovin SDK setup runs before the rewarded video is created.
        ZenAdManager.getInstance().tryInitializeApplovinSdk(s_activity);
        s_applovinRewardedVideo = AppLovinIncentivizedInterstitial.create(s_activity);
        // The shared listener gets the load result and tells the game through adReceived or
        // failedToReceiveAd.
        s_applovinRewardedVideo.preload(s_applovinRewardedVideoListener);
    }

    public static void setIsReadyFrom(String source) {
        ZenAdManager.getInstance().setIsReadyFrom(source);
    }

    public static void tryShowFbNativeLoadingAd(String sceneName, String skipButtonText, int maxSeconds, boolean showAdIcon) {
        ZenAdManager.getInstance().createFbNativeLoadingAd(s_activity, sceneName, skipButtonText, maxSeconds, showAdIcon);
    }

    public static void initFbNativeAdManager(String[] placementIds) {
        ZenFbNativeAdManagerImplAndroid.setPlacementIds(placementIds);
        ZenFbNativeAdManagerImplAndroid.setActivity(s_activity);
    }

    public static void initBanner(String sourceName, String[] channelConfigJsons) {
        ZenAdManager.getInstance().initBanner(s_activity, sourceName, channelConfigJsons);
    }

    public static int getBannerAdHeightInPixels() {
        // Example: 50 dp at density 2.625 is 131.25, rounded to 131 pixels; at density 1.5 it is
        // exactly 75.
        return Math.round(ZenConstants.getBannerAdHeight() * s_activity.getResources().getDisplayMetrics().density);
    }

    public static boolean getMusicOn() {
        return s_musicOn;
    }

    /**
     * Sets the strategy, inserts the ranked units and then the default unit, sets the cache
     * configs, and registers last, so the manager receives a fully set-up channel.
     */
    private static void initAdChannelWithFloors(ZenAdChannelBase channel, String[] unitIds, int cacheStrategy, String unitsConfigs, String defaultUnitId, String defaultUnitConfig, String cacheConfigs, int weight) {
        // The strategy goes on as the raw int the game passed.
        channel.setInterstitialAdCacheStrategy(cacheStrategy);

        JSONArray configs = null;
        try {
            // Any exception, including one for a null string, leaves configs null, so every unit
            // gets the default delay and attempts.
            configs = new JSONArray(unitsConfigs);
        } catch (Exception e) {
            ZenLog.print(TAG, "bad units configs \"" + unitsConfigs + "\": the defaults are used.");
        }
        // unitIds must not be null; an empty array inserts no ranked units, leaving only the
        // default unit if there is one.
        int count = unitIds.length;
        // The first id is the most valuable: priorities count down to 1; the default unit comes last, with 0.
        for (int i = 0; i < count; i++) {
            // optJSONObject gives null past the end of the array or for a non-object entry, so
            // those units get the defaults: with three ids and configs [{"interval":5,"count":2}],
            // the first unit waits 5 s with 2 attempts, and the other two wait 3 s with 1.
            JSONObject config = configs == null ? null : configs.optJSONObject(i);
            // Priorities count down: with three ids they get 3, 2 and 1.
            insertUnit(channel, unitIds[i], config, count - i);
        }
        // A null or empty default id adds no default unit.
        if (defaultUnitId != null && !defaultUnitId.isEmpty()) {
            // A bad default config gives the default delay and attempts, as it does for the ranked
            // units.
            insertUnit(channel, defaultUnitId, parseJsonObject(defaultUnitConfig), 0);
        }

        // Each missing key falls back on its own: {"roundNum":2} gives 2 rounds, 30 seconds apart.
        JSONObject cache = parseJsonObject(cacheConfigs);
        channel.setCacheConfigs(
                cache == null ? ZenConstants.getDefaultValueCacheRoundNum() : cache.optInt("roundNum", ZenConstants.getDefaultValueCacheRoundNum()),
                cache == null ? ZenConstants.getDefaultValueCacheInterval() : cache.optInt("interval", ZenConstants.getDefaultValueCacheInterval()));

        ZenAdManager.getInstance().registerAdChannel(channel, weight, false);
    }

    private static void insertUnit(ZenAdChannelBase channel, String unitId, JSONObject config, int priority) {
        // Starts from the defaults, 3 seconds and 1 attempt, and lets each key that is present
        // override its own value.
        int delayToNextCache = ZenConstants.getDefaultValueDelayToNextCache();
        int tryCacheTimes = ZenConstants.getDefaultValueTryCacheTimes();
        if (config != null) {
            // optInt also accepts a numeric string such as "5"; a value that is not a number keeps
            // the default.
            delayToNextCache = config.optInt("interval", delayToNextCache);
            tryCacheTimes = config.optInt("count", tryCacheTimes);
        }
        channel.insertInterstitialController(s_activity, unitId, delayToNextCache, tryCacheTimes, priority);
    }

    private static JSONObject parseJsonObject(String json) {
        try {
            // Any parse failure, a null string included, returns null, which the callers take as
            // "use the defaults".
            return new JSONObject(json);
        } catch (Exception e) {
            ZenLog.print(TAG, "bad config \"" + json + "\": the defaults are used.");
            return null;
        }
    }

    // Cross promotion, share, accounts and the image picker.

    private static final String CROSS_PROMOTION_IMAGES = "cross_promotion_images";
    private static final String SPECIFIC_CP_IMAGES = "specific_cp_images";
    private static final String RECOMMEND_IMAGES = "recommend_images";
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches 2002 to save the
     * picked image.
     */
    private static final int REQUEST_CODE_ACCOUNT_PICKER = 2001;
    private static final int REQUEST_CODE_IMAGE_PICKER = 2002;
    /**
     * Set by tryShowImagePicker and read when the result arrives; a second picker started before
     * the first returns overwrites it.
     */
    private static String s_imagePickerPath = null;

    public static void downloadAllCrossPromotionImages(String[] urls) {
        downloadImages(CROSS_PROMOTION_IMAGES, urls);
    }

    public static void downloadSpecificCpImages(String[] urls) {
        downloadImages(SPECIFIC_CP_IMAGES, urls);
    }

    public static void downloadRecommendImages(String[] urls) {
        downloadImages(RECOMMEND_IMAGES, urls);
    }

    private static void downloadImages(String kind, String[] urls) {
        // The path is joined to file names with no separator added, here and in
        // ZenDownloadImagesTask, so it has to end with one.
        String directory = ZenUtils.getDirectoryPath(s_activity, kind);
        // Created once; later downloads reuse it and skip the files already there.
        if (!ZenUtils.doesDirectoryExist(directory)) {
            ZenUtils.createDirectory(directory);
        }
        // AsyncTask.execute must be called on the UI thread and runs batches one after another on
        // the serial executor, so a second call waits for the first batch to finish.
        new ZenDownloadImagesTask(directory).execute(urls);
    }

    /**
     * For each recommended game i: ids[i] goes to outIndices when the image at urls[i] is saved, else urls[i]
     * goes to outMissingUrls.
     */
    public static void getDownloadedRecommendImageIds(int[] ids, String[] urls, ArrayList<Integer> outIndices,
                                                      ArrayList<String> outMissingUrls) {
        // Only the recommend folder is searched, the one that downloadRecommendImages fills.
        String directory = ZenUtils.getDirectoryPath(s_activity, RECOMMEND_IMAGES);
        // ids and urls are matched by index, so urls must be at least as long as ids. Example:
        // with ids [7, 9], urls [a, b] and only b saved, outIndices gets 9 and outMissingUrls gets
        // a.
        for (int i = 0; i < ids.length; ++i) {
            if (new File(directory + ZenDownloadImagesTask.fileName(urls[i])).exists()) {
                outIndices.add(ids[i]);
            } else {
                outMissingUrls.add(urls[i]);
            }
        }
    }

    /**
     * The promoted game with its download button; the back button only when showBackToMainGame.
     */
    public static void showCrossPromotionMainGameDialog(boolean showBackToMainGame, ZenCrossPromotionGameInfo mainGame,
                                                        String rewardedImageIconUrl, String backgroundImageUrl,
                                                        String downloadText, String moreGamesText) {
        // The main game is shown as a one-game list in the shared dialog.
        Dialog dialog = showCrossPromotionDialog(new ZenCrossPromotionGameInfo[] { mainGame }, rewardedImageIconUrl,
                backgroundImageUrl, downloadText, moreGamesText);
        // Hiding the back button leaves the system back key, which cancels a Dialog by default, as
        // the way out.
        if (!showBackToMainGame) {
            dialog.findViewById(R.id.cp_back).setVisibility(View.GONE);
        }
    }

    public static void showCrossPromotionMoreGamesDialog(ZenCrossPromotionGameInfo[] moreGames,
                                                         String rewardedImageIconUrl, String backgroundImageUrl,
                                                         String downloadText, String moreGamesText,
                                                         boolean isBackButtonTransparent) {
        Dialog dialog = showCrossPromotionDialog(moreGames, rewardedImageIconUrl, backgroundImageUrl, downloadText,
                moreGamesText);
        if (isBackButtonTransparent) {
            // Replaces the button's background with a transparent colour, so only its content
            // shows.
            dialog.findViewById(R.id.cp_back).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The background image, the "more games" title, then per game its icon, name, the rewarded icon and a download
     * button that opens the game's link; the back button closes the dialog. Images not saved yet are left out.
     */
    private static Dialog showCrossPromotionDialog(ZenCrossPromotionGameInfo[] games, String rewardedImageIconUrl,
                                                   String backgroundImageUrl, String downloadText,
                                                   String moreGamesText) {
        // A full-screen dialog with no title bar, drawn over the game.
        final Dialog dialog = new Dialog(s_activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.cross_promotion_dialog);
        showSavedImage((ImageView) dialog.findViewById(R.id.cp_background), backgroundImageUrl);
        ((TextView) dialog.findViewById(R.id.cp_title)).setText(moreGamesText);
        // Each game's row is added here in array order.
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.cp_games);
        for (final ZenCrossPromotionGameInfo game : games) {
            // Inflated with attachToRoot false so the row takes the container's layout params,
            // then added by addView below.
            View row = LayoutInflater.from(s_activity).inflate(R.layout.cross_promotion_game, rows, false);
            showSavedImage((ImageView) row.findViewById(R.id.cp_game_icon), game.iconUrl);
            ((TextView) row.findViewById(R.id.cp_game_name)).setText(game.name);
            showSavedImage((ImageView) row.findViewById(R.id.cp_reward_icon), rewardedImageIconUrl);
            Button download = (Button) row.findViewById(R.id.cp_download);
            download.setText(downloadText);
            // The game is captured per row, so each button opens its own game's link.
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(game.link);
                }
            });
            rows.addView(row);
        }
        // Dismissing only closes the dialog; nothing is reported to the game.
        dialog.findViewById(R.id.cp_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown before it is returned, so the callers' changes to the back button apply to a
        // visible dialog.
        dialog.show();
        return dialog;
    }

    private static void showSavedImage(ImageView view, String url) {
        // The cross-promotion folder is checked before the specific one, and the first saved file
        // wins; the recommend folder is not searched.
        for (String kind : new String[] { CROSS_PROMOTION_IMAGES, SPECIFIC_CP_IMAGES }) {
            File file = new File(ZenUtils.getDirectoryPath(s_activity, kind) + ZenDownloadImagesTask.fileName(url));
            if (file.exists()) {
                // Decoded on the calling thread; decodeFile returns null for an unreadable file,
                // which leaves the view empty.
                view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                return;
            }
        }
        view.setVisibility(View.GONE);
    }

    public static void openUrl(String url) {
        // A negative request code makes startActivityForResult a plain start, with no result
        // coming back.
        tryStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), -1);
    }

    public static void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser with no title makes the user pick the app even when one is set as the default.
        tryStartActivity(Intent.createChooser(intent, null), -1);
    }

    /**
     * The names of the accounts the app can see, as a JSON array; "[]" when there are none.
     */
    public static String getAccounts() {
        JSONArray names = new JSONArray();
        // Only the accounts the system lets this app see are listed.
        for (Account account : AccountManager.get(s_activity).getAccounts()) {
            names.put(account.name);
        }
        return names.toString();
    }

    /**
     * The account chooser; the account picked becomes one getAccounts sees, so its result needs no handling.
     */
    public static void tryAccountPicker() {
        // The nulls allow any account type; with alwaysPromptForAccount false, a single matching
        // account may be returned without asking.
        tryStartActivity(AccountManager.newChooseAccountIntent(null, null, null, false, null, null, null, null),
                REQUEST_CODE_ACCOUNT_PICKER);
    }

    /**
     * The image picker; the image picked is saved at imagePath when its result comes back.
     */
    public static void tryShowImagePicker(String imagePath) {
        // Stored before the picker starts, since the path is only needed when onActivityResult
        // brings the image back.
        s_imagePickerPath = imagePath;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        tryStartActivity(intent, REQUEST_CODE_IMAGE_PICKER);
    }

    private static void onImagePicked(int resultCode, Intent data) {
        // A cancelled picker or a result without a URI saves nothing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            ZenLog.print(TAG, "no image picked");
            return;
        }
        try {
            // s_imagePickerPath must have been set by tryShowImagePicker; the image is read whole
            // and then written, so a failed read leaves no file at the path.
            ZenDownloadImagesTask.save(s_activity.getContentResolver().openInputStream(data.getData()),
                    new File(s_imagePickerPath));
        } catch (IOException e) {
            ZenLog.print(TAG, "saving the picked image failed: " + e);
        }
    }

    /**
     * Starts the activity, for a result when requestCode is not negative; logs when nothing can open it.
     */
    private static void tryStartActivity(Intent intent, int requestCode) {
        try {
            // Only ActivityNotFoundException is caught; other exceptions reach the caller.
            s_activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ZenLog.print(TAG, "nothing opens " + intent + ": " + e.getMessage());
        }
    }

    // ---- rewarded video: AppLovin (preloaded by initAppLovin) and Fyber ---------------------------------------

    // Their events go to the game through ZenRewardedVideoHelper; neither has a unit id, so it is "".
    private static final String APPLOVIN_PROVIDER = "applovin";
    private static final String FYBER_PROVIDER = "fyber";

    /**
     * Null until initAppLovin; each initAppLovin call replaces it.
     */
    private static AppLovinIncentivizedInterstitial s_applovinRewardedVideo = null;
    /**
     * Null until the first RequestFyberRewardedVideo.
     */
    private static FyberRewardedVideo s_fyberRewardedVideo = null;

    public static boolean IsApplovinRewardedVideoReady() {
        // False before initAppLovin, and also while the preload is still pending.
        return s_applovinRewardedVideo != null && s_applovinRewardedVideo.isAdReadyToDisplay();
    }

    /**
     * With no video ready the game hears onFailedToShow. After the video is closed the next one is preloaded.
     */
    public static void ShowApplovinRewardedVideo() {
        if (!IsApplovinRewardedVideoReady()) {
            ZenRewardedVideoHelper.onFailedToShow(APPLOVIN_PROVIDER, "");
            return;
        }
        ZenLog.print(TAG, "applovin rewarded video: start to show ad.");
        // The shared listener serves as the reward, display and click listener; the video-playback
        // listener is null, so playback events are not heard.
        s_applovinRewardedVideo.show(s_activity, s_applovinRewardedVideoListener, null,
                s_applovinRewardedVideoListener, s_applovinRewardedVideoListener);
    }

    /**
     * A new request replaces the video requested before.
     */
    public static void RequestFyberRewardedVideo() {
        // A fresh object per request; the old one is dropped along with its listener.
        s_fyberRewardedVideo = new FyberRewardedVideo(s_activity);
        // Each callback maps one-to-one to a ZenRewardedVideoHelper event, with an empty unit id.
        s_fyberRewardedVideo.request(new FyberRewardedVideo.Listener() {
            @Override
            public void onAdAvailable() {
                ZenRewardedVideoHelper.onDidReceive(FYBER_PROVIDER, "");
            }

            @Override
            public void onAdNotAvailable() {
                ZenRewardedVideoHelper.onFailedToLoad(FYBER_PROVIDER, "");
            }

            @Override
            public void onAdOpened() {
                ZenRewardedVideoHelper.onAdDidOpen(FYBER_PROVIDER, "");
            }

            @Override
            public void onRewarded() {
                ZenRewardedVideoHelper.onRewarded(FYBER_PROVIDER, "");
            }

            @Override
            public void onAdClosed() {
                ZenRewardedVideoHelper.onAdDidClose(FYBER_PROVIDER, "");
            }
        });
    }

    public static boolean IsFyberRewardedVideoReady() {
        return s_fyberRewardedVideo != null && s_fyberRewardedVideo.isAvailable();
    }

    /**
     * With no video available the game hears onFailedToShow; a shown video is used up until the next request.
     */
    public static void ShowFyberRewardedVideo() {
        if (!IsFyberRewardedVideoReady()) {
            ZenRewardedVideoHelper.onFailedToShow(FYBER_PROVIDER, "");
            return;
        }
        ZenLog.print(TAG, "fyber rewarded video: start to show ad.");
        s_fyberRewardedVideo.show();
    }

    /**
     * Only a verified reward is a reward; the playback events are not passed on.
     */
    private static class ApplovinRewardedVideoListener implements AppLovinAdLoadListener, AppLovinAdRewardListener,
            AppLovinAdDisplayListener, AppLovinAdClickListener {
        @Override
        public void adReceived(AppLovinAd ad) {
            ZenRewardedVideoHelper.onDidReceive(APPLOVIN_PROVIDER, "");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ZenLog.print(TAG, "applovin rewarded video: failed to load (error " + errorCode + ").");
            ZenRewardedVideoHelper.onFailedToLoad(APPLOVIN_PROVIDER, "");
        }

        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
            ZenRewardedVideoHelper.onRewarded(APPLOVIN_PROVIDER, "");
        }

        /**
         * Over-quota, rejected and failed-validation results give no reward and send no event to
         * the game.
         */
        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {}

        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {}

        @Override
        public void validationRequestFailed(AppLovinAd ad, int errorCode) {}

        /**
         * Declining the ad sends no event either.
         */
        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {}

        @Override
        public void adDisplayed(AppLovinAd ad) {
            ZenRewardedVideoHelper.onAdDidOpen(APPLOVIN_PROVIDER, "");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            ZenRewardedVideoHelper.onAdDidClose(APPLOVIN_PROVIDER, "");
            // Preloads the next video right after the close, reusing the same object and listener.
            s_applovinRewardedVideo.preload(s_applovinRewardedVideoListener);
        }

        @Override
        public void adClicked(AppLovinAd ad) {
            ZenRewardedVideoHelper.onClickAd(APPLOVIN_PROVIDER, "");
        }
    }

    /**
     * One instance shared by preload and show; as a static field it is set during class
     * initialization, before any ZenSDK static method can run.
     */
    private static final ApplovinRewardedVideoListener s_applovinRewardedVideoListener = new ApplovinRewardedVideoListener();
}
