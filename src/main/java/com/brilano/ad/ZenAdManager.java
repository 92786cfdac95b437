/*
 * Keeps one shared registry of ad channels keyed by channel name, together with an optional banner
 * manager and an optional loading ad, and forwards lifecycle, orientation, reload and failure
 * events to each of them. showAdByEcpms gathers the loaded units of every channel into one map. It
 * shows the first unit from the caller's ordered id list, or a random loaded unit, records the
 * shown id and tells the interstitial listener. Several one-way boolean flags make SDK setup or
 * banner creation happen at most once, or not at all. Two native methods report channel
 * registration and answer whether an ad can be shown.
 */
package com.brilano.ad;

import android.app.Activity;
import android.view.View;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.millennialmedia.AppInfo;
import com.millennialmedia.MMSDK;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.ad.banner.ZenBannerAdManager;
import com.brilano.ad.loading.fbnative.ZenFbNativeLoadingAd;
import com.brilano.types.ZEN_AD_BANNER_POSITION;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ZenAdManager {
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static ZenAdManager mInstance = null;
    /**
     * HashMap, so every loop over channels runs in an unspecified order, not in registration
     * order.
     */
    private Map <String, ZenSDKAdChannel> m_adChannels = new HashMap<>();
    /**
     * Null until showAdByEcpms shows a unit; after that it keeps the last shown id even if later
     * calls show nothing.
     */
    private String m_unitIdOfAdShown = null;
    private boolean m_smallClickableAreaForFacebookNativeAd = true;
    private boolean m_reportTimeMatrics = false;
    private ZenFbNativeLoadingAd m_fbnativeLoadingAd = null;
    private String m_isReadyFrom = "";
    private boolean m_hasAolSiteIdBeenSet = false;
    private boolean m_ironSourceSdkInitialized = false;
    private boolean m_applovinSdkInitialized = false;
    private ZenBannerAdManager m_bannerAdManager = null;
    private boolean m_shouldDisableAds = false;
    private boolean m_shouldDisableBanner = false;

    private ZenAdManager() {

    }

    /**
     * Every caller shares the same instance, so the channel map and all flags below are
     * process-wide.
     */
    static public ZenAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZenAdManager();
        }
        return mInstance;
    }

    /**
     * Channel names must be unique: a second channel with an existing name is dropped, and the
     * native side hears only about the first one.
     */
    public void registerAdChannel(ZenSDKAdChannel adChannel, int audienceType, boolean enableCrossPromote) {
        String channel = adChannel.getChannelName();
        ZenLog.print(TAG, "register ad channel \"" + channel + "\".");
        if (m_adChannels.containsKey(channel)) {
            ZenLog.print(TAG, "failed to register ad channel \"" + channel + "\", 'cause there has already exist one with such name");
            return;
        }
        m_adChannels.put(adChannel.getChannelName(), adChannel);
        // Runs only after the put, so the native side is told only about channels actually held in
        // the map.
        OnRegisterAdChannel(adChannel.getChannelName(), audienceType, adChannel.isCrossPromoteSupported(), enableCrossPromote);
    }

    /**
     * Returns null for an unknown name, so callers must check before use.
     */
    public ZenSDKAdChannel getAdChannel(String channel) {
        if (!m_adChannels.containsKey(channel)) {
            ZenLog.print(TAG, "ad channel \"" + channel + "\" does not exist!");
            return null;
        }
        return m_adChannels.get(channel);
    }

    /**
     * Returns the first ready channel in HashMap order, so with several ready channels the winner
     * is not predictable; null if none is ready or the map is empty.
     */
    public ZenSDKAdChannel trySelectAdReadyChannel() {
        ZenSDKAdChannel adChannel = null;
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            adChannel = iterator.next();
            if (adChannel != null && adChannel.isAdReady()) {
                return adChannel;
            }
        }
        return null;
    }

    /**
     * Null channel entries are logged and skipped, so one missing channel does not stop loading in
     * the others.
     */
    public void loadAdInAllChannels() {
        for (Map.Entry<String, ZenSDKAdChannel> entry : m_adChannels.entrySet()) {
            ZenLog.print(TAG, "load ad in channel \"" + entry.getKey() + "\"");
            if (entry.getValue() == null) {
                ZenLog.print(TAG, "failed to load ad in channel \"" + entry.getKey() + "\"");
                continue;
            }
            entry.getValue().loadAd();
        }
    }

    public void onOrientationChanged() {
        for (Map.Entry<String, ZenSDKAdChannel> entry : m_adChannels.entrySet()) {
            ZenLog.print(TAG, "change orientation in channel \"" + entry.getKey() + "\"");
            if (entry.getValue() == null) {
                ZenLog.print(TAG, "failed to change orientation in channel \"" + entry.getKey() + "\"");
                continue;
            }
            entry.getValue().onOrientationChanged();
        }

        // The loading ad and banner manager are optional, so each is told only if it exists.
        if (m_fbnativeLoadingAd != null) {
            m_fbnativeLoadingAd.onOrientationChanged();
        }

        if (m_bannerAdManager != null) {
            m_bannerAdManager.onOrientationChanged();
        }
    }

    /**
     * Sends the failure flag to every non-null channel, not only to the one that tried to show.
     */
    public void informChannelIfShowAdFailed(int flag) {
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                adChannel.onShowAdFailed(flag);
            }
        }
    }

    /**
     * The unit id is first tried as a channel name. If no channel has that name, every channel
     * whose name contains "channel_" gets the failure instead.
     */
    public void informChannelIfShowAdFailed(String unitId, int flag) {
        ZenSDKAdChannel adChannel = m_adChannels.get(unitId);
        if (adChannel != null) {
            adChannel.onShowAdFailed(unitId, flag);
        } else {
            for (Map.Entry<String, ZenSDKAdChannel> entry : m_adChannels.entrySet()) {
                if (entry.getKey().contains("channel_")) {
                    if (entry.getValue() != null)
                        entry.getValue().onShowAdFailed(unitId, flag);
                }
            }
        }
    }

    /**
     * Each channel decides for itself which ads are older than the expiration value.
     */
    public void reloadAllOutOfDateAds(int expiration) {
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                ZenLog.print(TAG, "try reload out-of-date ads, channel: " + adChannel.getChannelName());
                adChannel.reloadOutOfDateAds(expiration);
            }
        }
    }

    /**
     * Ids are appended channel by channel with no de-duplication, so an id held by two channels
     * appears twice; an empty map gives an empty array.
     */
    public String [] getLoadedAdUnitIds() {
        List<String> adLoadedAdUnitIds = new ArrayList<>();
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                Map<String, ZenShowAdProtocal> loadedAdUnits = adChannel.getLoadedAdUnits();
                for (String unitId : loadedAdUnits.keySet()) {
                    adLoadedAdUnitIds.add(unitId);
                }
            }
        }
        String [] adLoadedAdUnitIdsArray = new String[adLoadedAdUnitIds.size()];
        for (int i = 0; i < adLoadedAdUnitIds.size(); ++i) {
            adLoadedAdUnitIdsArray[i] = adLoadedAdUnitIds.get(i);
        }
        return adLoadedAdUnitIdsArray;
    }

    /**
     * Collects each channel's unloaded ids in the same way, and may hold duplicates too.
     */
    public String [] getUnloadedAdUnitIds() {
        List<String> adUnloadedAdUnitIds = new ArrayList<>();
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                adUnloadedAdUnitIds.addAll(adChannel.getUnloadedAdUnitIds());
            }
        }
        String [] adUnloadedAdUnitIdsArray = new String[adUnloadedAdUnitIds.size()];
        for (int i = 0; i < adUnloadedAdUnitIds.size(); ++i) {
            adUnloadedAdUnitIdsArray[i] = adUnloadedAdUnitIds.get(i);
        }
        return adUnloadedAdUnitIdsArray;
    }

    /**
     * unitIds is a priority list, best first. Only ids found among loaded units count, so with
     * unitIds {"a","b"} and only "b" loaded, "b" is shown. If no listed id is loaded, or the rare
     * random branch is taken, a random loaded unit is shown instead. With nothing loaded, a
     * not-ready result is reported.
     */
    public void showAdByEcpms(String [] unitIds, int flag) {
        // putAll means an id present in two channels keeps the entry of the channel iterated last.
        Map <String, ZenShowAdProtocal> allLoadedAdUnits = new HashMap<>();
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                allLoadedAdUnits.putAll(adChannel.getLoadedAdUnits());
            }
        }
        // Prefer the eCPM order almost always; otherwise fall back to a random loaded unit.
        boolean showAdByEcpms = ((int)(Math.random()*100) > 0);
        // Both snapshots are taken before showing, so the listener sees the state as it was at
        // selection time.
        String [] adLoadedAdUnitIds = getLoadedAdUnitIds();
        String [] adUnloadedAdUnitIds = getUnloadedAdUnitIds();
        boolean hasShowedAnyAd = false;
        if (showAdByEcpms) {
            for (String unitId : unitIds) {
                ZenShowAdProtocal adChannel = allLoadedAdUnits.get(unitId);
                if (adChannel != null) {
                    m_unitIdOfAdShown = unitId;
                    ZenLog.print("showAdByEcpms", "found the most valuable ad unit (id: " + m_unitIdOfAdShown + "), show it.");
                    ZenInterstitialAdListener.onShowAd(adChannel.getOwnedChannelName(), m_unitIdOfAdShown, showAdByEcpms, adLoadedAdUnitIds, adUnloadedAdUnitIds);
                    adChannel.doShowAd(flag);
                    hasShowedAnyAd = true;
                    break;
                }
            }
        }
        if (!hasShowedAnyAd) {
            if (allLoadedAdUnits.size() != 0) {
                // Math.random() is below 1, so the index stays in range; with 3 loaded units and a
                // draw of 0.7, 3*0.7=2.1 casts to index 2.
                int randomIndex = (int)(allLoadedAdUnits.size() * Math.random());
                m_unitIdOfAdShown = allLoadedAdUnits.keySet().toArray()[randomIndex].toString();
                ZenShowAdProtocal adChannel = allLoadedAdUnits.get(m_unitIdOfAdShown);
                ZenLog.print("showAdByEcpms", "didn't find the most valuable ad unit, pick up a random ad unit (id: " + m_unitIdOfAdShown + "), show it.");
                ZenInterstitialAdListener.onShowAd(adChannel.getOwnedChannelName(), m_unitIdOfAdShown, showAdByEcpms, adLoadedAdUnitIds, adUnloadedAdUnitIds);
                adChannel.doShowAd(flag);
                hasShowedAnyAd = true;
            } else {
                // Nothing is loaded in any channel, so the finish notice and failure event use the
                // invalid channel name, as no channel owns the attempt.
                ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameInvalid(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
                ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameInvalid(), flag);
            }
        }
        informChannelIfShowAdFailed(flag);
    }

    public String getUnitIdOfAdShown() {
        return m_unitIdOfAdShown;
    }

    /**
     * Declared native, so its body comes from the native library through JNI.
     */
    static public native boolean CanShowAdImmediately();

    /**
     * Called once per newly registered channel from registerAdChannel.
     */
    private static native void OnRegisterAdChannel(String channel, int audienceType, boolean isCrossPromoteSupported, boolean enableCrossPromote);

    /**
     * Each lifecycle method below forwards the same event first to every non-null channel and then
     * to the banner manager, if one was created.
     */
    public void onStart() {
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                adChannel.onStart();
            }
        }
        if (m_bannerAdManager != null) {
           m_bannerAdManager.onStart();
        }
    }

    public void onResume() {
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                adChannel.onResume();
            }
        }

        if (m_bannerAdManager != null) {
            m_bannerAdManager.onResume();
        }
    }

    public void onPause() {
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                adChannel.onPause();
            }
        }

        if (m_bannerAdManager != null) {
            m_bannerAdManager.onPause();
        }
    }

    public void onStop() {
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                adChannel.onStop();
            }
        }

        if (m_bannerAdManager != null) {
            m_bannerAdManager.onStop();
        }
    }

    public void onDestroy() {
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                adChannel.onDestroy();
            }
        }

        if (m_bannerAdManager != null) {
            m_bannerAdManager.onDestroy();
        }
    }

    public void onBackPressed() {
        Collection<ZenSDKAdChannel> values = m_adChannels.values();
        Iterator<ZenSDKAdChannel> iterator = values.iterator();
        while (iterator.hasNext()) {
            ZenSDKAdChannel adChannel = iterator.next();
            if (adChannel != null) {
                adChannel.onBackPressed();
            }
        }

        if (m_bannerAdManager != null) {
            m_bannerAdManager.onBackPressed();
        }
    }

    public void setSmallClickableAreaForFacebookNativeAd(boolean enabled) {
        m_smallClickableAreaForFacebookNativeAd = enabled;
    }

    public boolean getSmallClickableAreaForFacebookNativeAd() {
        return m_smallClickableAreaForFacebookNativeAd;
    }

    public void setReportTimeMatrics(boolean enabled) {
        m_reportTimeMatrics = enabled;
    }

    /**
     * Samples the report: with a percentage of 10, only draws 0 to 9 out of 0 to 99 pass, so about
     * one call in ten returns true, and none when reporting is off.
     */
    public boolean shouldReportTimeMatrics() {
        return (m_reportTimeMatrics && (int)(Math.random()*100) < ZenConstants.getPercentageReportAdTimeMatrics());
    }

    /**
     * Replaces any earlier loading ad; the old one is dropped without further calls.
     */
    public void createFbNativeLoadingAd(Activity activity, String placementId, String skipText, int durationSeconds, boolean needLoadAd) {
        m_fbnativeLoadingAd = new ZenFbNativeLoadingAd(activity, placementId, skipText, durationSeconds, needLoadAd);
    }

    /**
     * Only drops the reference; after this, orientation and loading-done events are ignored.
     */
    public void destroyFbNativeLoadingAd() {
        m_fbnativeLoadingAd = null;
    }

    public void informFbNativeLoadingAdLoadingDone() {
        if (m_fbnativeLoadingAd == null) {
            return;
        }
        m_fbnativeLoadingAd.onLoadingDone();
    }

    public void setIsReadyFrom(String from) {
        m_isReadyFrom = from;
    }

    public String getIsReadyFrom() {
        return m_isReadyFrom;
    }

    public void setAolSiteId(String id) {
        if (m_hasAolSiteIdBeenSet) {
            return;
        }
        // The flag is set before the try, so even a failed attempt blocks any later call with
        // another id.
        m_hasAolSiteIdBeenSet = true;
        try {
            AppInfo appInfo = new AppInfo();
            appInfo.setSiteId(id);
            MMSDK.setAppInfo(appInfo);
            // Consent is required only when the device locale's country is in the isInEu list.
            if (getInstance().isInEu()) {
                MMSDK.setConsentRequired(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If setShouldDisableBanner ran first, no manager is made and every banner method below does
     * nothing. Disabling later does not remove a manager that already exists.
     */
    public void initBanner(Activity activity, String bannerChannelName, String[] adUnitIds) {
        if (m_shouldDisableBanner) {
            return;
        }
        m_bannerAdManager = new ZenBannerAdManager(activity, bannerChannelName, adUnitIds);
    }

    /**
     * False when no banner manager exists.
     */
    public boolean isBannerReady() {
        boolean isBannerReady = false;
        if (m_bannerAdManager != null) {
            isBannerReady = m_bannerAdManager.isBannerReady();
        }
        return isBannerReady;
    }

    public void showBanner(final boolean delay, boolean forceShow) {
        if (m_bannerAdManager != null) {
            m_bannerAdManager.showBanner(delay, forceShow);
        }
    }

    public void showBannerImpl() {
        if (m_bannerAdManager != null) {
            m_bannerAdManager.showBannerImpl();
        }
    }

    public void hideBanner() {
        if (m_bannerAdManager != null) {
            m_bannerAdManager.hideBanner();
        }
    }

    public void setBannerPosition(ZEN_AD_BANNER_POSITION position) {
        if (m_bannerAdManager != null) {
            m_bannerAdManager.setBannerPosition(position);
        }
    }

    /**
     * Returns null when no banner manager exists, so callers must handle a null array.
     */
    public int[] queryBannerAdStateByChannel(String channelName) {
        int[] state = null;
        if (m_bannerAdManager != null ) {
            state = m_bannerAdManager.queryBannerAdStateByChannel(channelName);
        }
        return state;
    }

    public void setBannerAnimationInterval(int interval) {
        if (m_bannerAdManager != null) {
            m_bannerAdManager.setBannerAnimationInterval(interval);
        }
    }

    /**
     * A null view is ignored, even if a manager exists.
     */
    public void setBannerAdPosition(View view) {
        if (view == null) return;
        if (m_bannerAdManager != null) {
            m_bannerAdManager.setBannerAdPosition(view);
        }
    }

    /**
     * Runs the animation on the UI thread 1000 ms later, so the view can be laid out first.
     */
    public void playBannerAnimation(final View bannerAdView) {
        if (bannerAdView == null) {
            return;
        }

        ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
            public void run() {
                // Checked inside the runnable because the manager is read when the delay ends, not
                // when the call is made.
                if (m_bannerAdManager != null) {
                    m_bannerAdManager.playAnimation(null, bannerAdView);
                }
            }
        }, 1000);
    }

    public void onShowBannerAd(String channelName, String unitId) {
        if (m_bannerAdManager != null) {
            m_bannerAdManager.onShowBannerAd(channelName, unitId);
        }
    }

    public void setIronSourceSdkInitialized() {
        m_ironSourceSdkInitialized = true;
    }

    public boolean ironSourceSdkInitialized() {
        return m_ironSourceSdkInitialized;
    }

    public void tryInitializeApplovinSdk(Activity activity) {
        if (!m_applovinSdkInitialized) {
            // Set before initializing, so the SDK init and consent call run at most once per
            // process.
            m_applovinSdkInitialized = true;
            AppLovinSdk.initializeSdk(activity);
            AppLovinPrivacySettings.setHasUserConsent(true, activity);
        }
    }

    /**
     * One-way switch with no reset; other code reads it through shouldDisableAds.
     */
    public void setShouldDisableAds() {
        m_shouldDisableAds = true;
    }

    public boolean shouldDisableAds() {
        return m_shouldDisableAds;
    }

    public void setShouldDisableBanner() {
        m_shouldDisableBanner = true;
    }

    public boolean shouldDisableBanner() {
        return m_shouldDisableBanner;
    }

    /**
     * Builds the country set on each call; the check uses only the default locale's country, not
     * the device's location.
     */
    public boolean isInEu() {
        Set<String> set = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR",
                "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
                "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
                "ES", "SE", "GB"));
        // Upper-casing makes a lower-case country code match; a locale with no country matches
        // nothing and returns false.
        return set.contains(Locale.getDefault().getCountry().toUpperCase());
    }

    /**
     * Static, so it is set before any instance method logs with it.
     */
    private static String TAG = "admanager";
}
