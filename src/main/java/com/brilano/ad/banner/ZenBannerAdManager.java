/*
 * Coordinates banner ads across several ad channels described by one JSON config string. The
 * constructor parses the config, builds a channel object for each configured channel through an
 * initializer, and records which channel owns each ad unit id. It then reads weights, priority
 * order, strategy and refresh interval, and starts a self-rescheduling refresh loop. Every display
 * goes through showBannerImpl, which hides all channels and then shows either the first ready id
 * from the caller's list or a channel chosen by weight or priority. Orientation flags set by
 * showBanner and cleared by hideBanner gate each display, and onDestroy sets a flag that stops the
 * refresh and animation loops.
 */
package com.brilano.ad.banner;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.brilano.ad.ZenAdManager;
import com.brilano.types.ZEN_AD_BANNER_POSITION;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class ZenBannerAdManager {

    /**
     * Order matters here: initAdChannel must run before initWeight and initPriority, because those
     * two only keep channel names that initAdChannel has already registered in m_weight and
     * m_priority.
     */
    public ZenBannerAdManager(
            Activity activity,
            String config,
            String[] adUnitIds
    ) {
        // pre-process
        m_activity = activity;
        m_adUnitIds = adUnitIds;

        // parse json string from config
        JSONObject jsonConfig = null;
        try {
            jsonConfig = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An unparsable config returns before any channel is registered or the refresh loop
        // starts, so later show calls find no channels and do nothing.
        if (jsonConfig == null) {
            ZenLog.print("[ZenAdManager::constructor]", "parsing config (" + config + ") failed");
            return;
        }

        // retrieve the config object of each channel
        JSONObject admobObj = null, applovinObj = null, applovinFloorsObj = null;
        // The channels are initialized in this fixed order, which is also the order their names
        // enter m_priority before initPriority reorders it; a channel absent from the config makes
        // getJSONObject throw, leaves its object null, and initAdChannel then skips it.
        String channelAdmob = ZenConstants.getBannerAdChannelNameAdmob();
        String channelApplovin = ZenConstants.getBannerAdChannelNameApplovin();
        String channelApplovinFloors = ZenConstants.getBannerAdChannelNameApplovinWithFloors();
        try {
            admobObj = jsonConfig.getJSONObject(channelAdmob);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initAdChannel(admobObj, channelAdmob, new AdmobInitializer());

        try {
            applovinObj = jsonConfig.getJSONObject(channelApplovin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initAdChannel(applovinObj, channelApplovin, new ApplovinInitializer());

        try {
            applovinFloorsObj = jsonConfig.getJSONObject(channelApplovinFloors);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initAdChannel(applovinFloorsObj, channelApplovinFloors, new ApplovinWithFloorsInitializer());

        // parse weight json object for banners and store it in m_weight
        JSONObject weightObj = null;
        try {
            // Without a weight object every registered channel keeps the weight 0 that
            // initAdChannel gave it.
            weightObj = jsonConfig.getJSONObject(STRATEGY_WEIGHT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initWeight(weightObj);

        // parse priority json array for banners and store the ordered channel names in m_priority
        JSONArray priorityArr = null;
        try {
            priorityArr = jsonConfig.getJSONArray(STRATEGY_PRIORITY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initPriority(priorityArr);

        // parse strategy
        String strategy = null;
        try {
            strategy = jsonConfig.getString("strategy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initStrategy(strategy);

        // refresh interval
        int refreshInterval = INVALID_REFRESH_INTERVAL;
        // A missing or non-integer value leaves -1, which initRefreshInterval treats as absent; a
        // config value of exactly -1 is treated the same way.
        try {
            refreshInterval = jsonConfig.getInt("refreshInterval");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initRefreshInterval(refreshInterval);

        // Starts the loop right away; the orientation flags are still both false here, so this
        // first tick only asks the channels to load.
        refreshBannerAd();
    }

    public void onOrientationChanged() {
        // Re-runs the display so that the new orientation is checked against the stored landscape
        // and portrait flags.
        showBannerImpl();
    }

    /**
     * Returns true as soon as any non-null channel reports a ready ad; with no channels it returns
     * false.
     */
    public boolean isBannerReady() {
        boolean result = false;

        for (ZenSdkBannerAdChannel channel : m_channels.values()) {
            if (channel == null) {
                continue;
            }

            result = (result || channel.isBannerAdReady());

            if (result) {
                break;
            }
        }

        return result;
    }

    public void showBanner(boolean showBannerInLandscape, boolean showBannerInPortrait) {
        setOrientationSettings(showBannerInLandscape, showBannerInPortrait);
        showBannerImpl();
    }

    // Shows the first ready ad unit from m_adUnitIds; if none is ready,
    // picks a channel to show according to the strategy (priority or weight).
    public void showBannerImpl() {
        if (ZenAdManager.getInstance().shouldDisableBanner()) {
            return;
        }
        // banners are not enabled for the current orientation
        if (!willShowBannerAd()) {
            return;
        }

        // Hiding every channel first, combined with at most one showBannerAd call below, leaves at
        // most one channel asked to show after each call.
        hideBannerImpl();

        // The caller's id order acts as a preference list; ids that no registered channel owns are
        // skipped.
        for (String adUnitId : m_adUnitIds) {
            if (m_mapFromAdUnitIdToChannelName.containsKey(adUnitId)) {
                String channelName = m_mapFromAdUnitIdToChannelName.get(adUnitId);
                if (m_channels.containsKey(channelName)) {
                    ZenSdkBannerAdChannel channel = m_channels.get(channelName);
                    if (channel != null && channel.isBannerAdReady(adUnitId)) {
                        channel.showBannerAd(adUnitId);
                        // now that adUnitId is displayed, no need to execute the code below
                        return;
                    }
                }
            }
        }

        // no listed ad unit is ready, show ad according to strategy
        switch (m_strategy) {
            // Reached only when no listed id was ready; m_strategy is weight unless the config
            // named priority.
            case weight:
                showBannerAccordingToWeight();
                break;
            case priority:
                showBannerAccordingToPriority();
                break;
        }
    }

    public void hideBanner() {
        hideBannerImpl();
        unsetOrientationSettings();
    }

    public int[] queryBannerAdStateByChannel(String channelName) {
        // Unknown channel names give null; otherwise the channel's own state array is returned.
        return m_channels.containsKey(channelName) ? m_channels.get(channelName).queryBannerAdStateByChannel() : null;
    }

    public void setBannerPosition(ZEN_AD_BANNER_POSITION position) {
        // The field is updated before the channels are told, and only when the position actually
        // changes.
        if (m_bannerPosition != position) {
            m_bannerPosition = position;
            for (ZenSdkBannerAdChannel channel : m_channels.values()) {
                if (channel != null) {
                    channel.setPosition();
                }
            }
        }
    }

    public void setBannerAnimationInterval(int interval) {
        // Read when playAnimation queues its next run, so a new value applies from the next
        // scheduling onward.
        m_animationInterval = interval;
    }

    public boolean isBannerAtTop() {
        return m_bannerPosition == ZEN_AD_BANNER_POSITION.ZEN_BANNER_POS_TOP;
    }



    ////////////////////////////////////////Private Methods////////////////////////////////////////////////
    static final int INVALID_REFRESH_INTERVAL = -1;

    /**
     * Seconds between refreshes when the config has no usable refreshInterval.
     */
    static final int DEFAULT_REFRESH_INTERVAL = 10;

    /**
     * These strings serve both as config keys (the weight object and the priority array) and as
     * the accepted values of the "strategy" key.
     */
    static final String STRATEGY_WEIGHT = "weight";
    static final String STRATEGY_PRIORITY = "priority";

    private enum Strategy {
        weight, priority
    }

    private final Activity m_activity;
    private final String[] m_adUnitIds;

    /**
     * Channel name to weight; only names registered by initAdChannel appear, each starting at 0.
     */
    private HashMap<String, Integer> m_weight = new HashMap<>();
    private ArrayList<String> m_priority = new ArrayList<>();

    private HashMap<String, ZenSdkBannerAdChannel> m_channels = new HashMap<>();
    /**
     * Ad unit id to owning channel name; an id listed under two channels ends up mapped to the
     * channel initialized later.
     */
    private HashMap<String, String> m_mapFromAdUnitIdToChannelName = new HashMap<>();

    /**
     * Kept when the config's strategy is missing or not one of the two known values.
     */
    private Strategy m_strategy = Strategy.weight;

    // seconds between two nearby refresh actions
    private int m_refreshInterval = DEFAULT_REFRESH_INTERVAL;

    /**
     * Both stay false until showBanner sets them, so nothing is displayed before that call.
     */
    private boolean m_landscapeBannerAdSupported = false;
    private boolean m_portraitBannerAdSupported = false;

    private ZEN_AD_BANNER_POSITION m_bannerPosition = ZEN_AD_BANNER_POSITION.ZEN_BANNER_POS_BOTTOM;

    // seconds between two banner animations
    private int m_animationInterval = ZenConstants.getDefaultBannerAnimationInterval();

    // set by onDestroy; it ends the refresh and animation chains
    private boolean m_destroyed = false;


    /**
     * Entries that getString rejects are skipped; a null or empty array gives an empty list.
     */
    private ArrayList<String> getAdUnitIdsFromJsonArray(JSONArray arr) {
        ArrayList<String> unitIds = new ArrayList<>();

        if (arr == null || arr.length() == 0) {
            return unitIds;
        }

        for (int i=0; i<arr.length(); i++) {
            try {
                String unitId = arr.getString(i);
                unitIds.add(unitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return unitIds;
    }

    /**
     * Only the "android" array of a channel is used, and a channel with no ids is ignored
     * entirely.
     */
    private void initAdChannel(JSONObject obj, String channelName, AdChannelInitializer initializer) {
        if (obj == null) {
            return;
        }

        ZenSdkBannerAdChannel channel = null;
        JSONArray jsonArray = null;

        try {
            jsonArray = obj.getJSONArray("android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }

        // The name enters m_weight and m_priority before the initializer runs, so a channel whose
        // initializer returns null still appears there; the show paths skip it through their
        // m_channels checks.
        m_weight.put(channelName, 0);
        m_priority.add(channelName);

        ArrayList<String> adUnitIds = getAdUnitIdsFromJsonArray(jsonArray);
        if (initializer != null) {
            channel = initializer.initialize(adUnitIds);
        }

        if (channel == null) {
            return;
        }

        m_channels.put(channelName, channel);
        for (String adUnitId : adUnitIds) {
            m_mapFromAdUnitIdToChannelName.put(adUnitId, channelName);
        }
    }

    private void insertViewController(
            ZenInsertBannerControllerProtocol protocol,
            ArrayList<String> adUnitIds
    ) {
        if (adUnitIds == null) {
            return;
        }

        // The index counts only non-empty ids, so for ["a", "", "b"] the id "b" is inserted with
        // index 1.
        int idx = 0;
        for (String adUnitId : adUnitIds) {
            if (adUnitId == null || adUnitId.length() == 0) {
                continue;
            }

            protocol.insertBannerController(m_activity, adUnitId, idx++);
        }
    }

    /**
     * Only names already in m_weight are overwritten; unknown names and non-integer values are
     * ignored, and values of 0 or below later count as "no weight".
     */
    private void initWeight(JSONObject weight) {
        if (weight == null) {
            ZenLog.print("ZenBannerAdManager::initWeight", "incorrect weight json object.");
            return;
        }

        Iterator<String> iterator = weight.keys();
        while (iterator.hasNext()) {
            String channelName = iterator.next();
            int weightVal;
            try {
                weightVal = weight.getInt(channelName);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            if (m_weight.containsKey(channelName)) {
                m_weight.put(channelName, weightVal);
            }
        }
    }

    /**
     * Listed names come first in config order, and unlisted registered names follow in random
     * order. Example: registered [admob, applovin, floors] and config ["floors", "x", "admob"]
     * give [floors, admob, applovin]; "x" is dropped and a repeated name is skipped because it was
     * already removed from m_priority. With a null array the registration order stays unshuffled.
     */
    private void initPriority(JSONArray arr) {
        if (arr == null) {
            ZenLog.print("[ZenBannerAdManager::initPriority]", "incorrect priority json array.");
            return;
        }

        ArrayList<String> priority = new ArrayList<>();

        for (int i=0; i<arr.length(); i++) {
            String channelName = null;
            try {
                channelName = arr.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (channelName != null && m_priority.contains(channelName)) {
                priority.add(channelName);
                m_priority.remove(channelName);
            }
        }

        if (m_priority.size() > 0) {
            Collections.shuffle(m_priority);
            priority.addAll(m_priority);
        }

        m_priority = priority;
    }

    private void initStrategy(String strategy) {
        if (strategy == null) {
            ZenLog.print("[ZenBannerAdManager::initStrategy]",
                    "incorrect strategy json string. "
                            + "the default strategy will be used.");
            return;
        }

        HashMap<String, Strategy> map = new HashMap<>();
        map.put(STRATEGY_WEIGHT, Strategy.weight);
        map.put(STRATEGY_PRIORITY, Strategy.priority);

        // Unknown strategy strings leave m_strategy unchanged.
        if (map.containsKey(strategy)) {
            m_strategy = map.get(strategy);
        }
    }

    private void initRefreshInterval(int interval) {
        if (interval == INVALID_REFRESH_INTERVAL) {
            ZenLog.print("[ZenBannerAdManager::initRefreshInterval]",
                    "incorrect refreshInterval json integer. "
                            + "the default refreshInterval will be used.");
            return;
        }

        // Any value other than -1 is accepted without a range check.
        m_refreshInterval = interval;
    }

    private void setOrientationSettings(boolean land, boolean portrait) {
        m_landscapeBannerAdSupported = land;
        m_portraitBannerAdSupported = portrait;
    }

    /**
     * Clearing both flags also keeps the refresh loop from showing the banner again.
     */
    private void unsetOrientationSettings() {
        m_landscapeBannerAdSupported = false;
        m_portraitBannerAdSupported = false;
    }

    private void refreshBannerAd() {
        if (m_destroyed || ZenAdManager.getInstance().shouldDisableBanner()) {
            return;
        }

        // Showing comes before loading, so each tick displays whatever was ready at its start.
        showBannerImpl();

        tryLoadBannerAd();

        // Reschedules itself every m_refreshInterval seconds; for example, 10 gives 10000 ms. The
        // chain ends for good once shouldDisableBanner returns true or the manager is destroyed,
        // because no further call is queued. The cast to long keeps the millisecond product from
        // overflowing int.
        ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                refreshBannerAd();
            }

        }, (long) m_refreshInterval * 1000);
    }

    /**
     * Names without a weight entry add nothing to the sum.
     */
    private int getTotalWeights(ArrayList<String> channelNames) {
        int totalWeight = 0;
        for (String channelName : channelNames) {
            if (m_weight.containsKey(channelName)) {
                totalWeight += m_weight.get(channelName);
            }
        }

        return totalWeight;
    }

    /**
     * Returns true once the channel exists and showBannerAd was called, whether or not anything
     * becomes visible.
     */
    private boolean showBanner(String channelName) {
        if (!m_channels.containsKey(channelName)) {
            return false;
        }

        ZenSdkBannerAdChannel channel = m_channels.get(channelName);
        if (channel == null) {
            return false;
        }

        channel.showBannerAd();
        return true;
    }

    /**
     * Example: ready channels A weight 3, B weight 1, C weight 0 give weightArr [A, B] and total
     * 4. randomWeight is 0 to 3; the running sum reaches 3 at A, so r 0 to 2 picks A (3 in 4) and
     * r 3 picks B. Every channel in weightArr is in m_channels, so the weighted pick always
     * succeeds, and C is only chosen when no ready channel has positive weight.
     */
    private void showBannerAccordingToWeight() {
        ArrayList<String> weightArr = new ArrayList<>();
        ArrayList<String> noWeightArr = new ArrayList<>();

        // HashMap iteration order only fixes the order of the running sum, not the probabilities.
        for (String channelName : m_weight.keySet()) {
            if (!m_channels.containsKey(channelName)) {
                continue;
            }

            ZenSdkBannerAdChannel channel = m_channels.get(channelName);
            if (channel == null || !channel.isBannerAdReady()) {
                continue;
            }

            if (m_weight.get(channelName) > 0) {
                weightArr.add(channelName);
            } else {
                noWeightArr.add(channelName);
            }
        }

        if (weightArr.isEmpty() && noWeightArr.isEmpty()) {
            return;
        }

        int totalWeight = getTotalWeights(weightArr);

        if (totalWeight != 0) {
            // pick a weighted channel with probability proportional to its weight
            int randomWeight = new Random().nextInt(totalWeight);
            int weight = 0;

            for (String channelName : weightArr) {
                if (!m_weight.containsKey(channelName)) {
                    continue;
                }

                weight += m_weight.get(channelName);
                if (weight > randomWeight) {
                    if (showBanner(channelName)) {
                        return;
                    }
                }
            }
        }

        if (noWeightArr.size() > 0) {
            int idx = new Random().nextInt(noWeightArr.size());
            showBanner(noWeightArr.get(idx));
        }
    }

    private void showBannerAccordingToPriority() {
        // Shows the first ready channel in m_priority order and does nothing if none is ready.
        for (String channelName : m_priority) {
            if (!m_channels.containsKey(channelName)) {
                continue;
            }

            ZenSdkBannerAdChannel channel = m_channels.get(channelName);
            if (channel != null && channel.isBannerAdReady()) {
                channel.showBannerAd();
                return;
            }
        }
    }

    private void hideBannerImpl() {
        // hide all channels
        for (ZenSdkBannerAdChannel channel : m_channels.values()) {
            if (channel != null) {
                channel.hideBannerAd();
            }
        }
    }

    private void tryLoadBannerAd() {
        for (ZenSdkBannerAdChannel channel : m_channels.values()) {
            if (channel != null) {
                channel.tryLoadBanner();
            }
        }
    }

    private boolean willShowBannerAd() {
        boolean landscape = isLandscape();
        // Example: in landscape with only the portrait flag set, this returns false and
        // showBannerImpl exits before hiding anything.
        return (landscape && m_landscapeBannerAdSupported) || (!landscape && m_portraitBannerAdSupported);
    }

    private boolean isLandscape() {
        return m_activity.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The height comes from ZenSDK, the width wraps the content, and the gravity follows
     * m_bannerPosition. A view without a parent is added to the activity's content; a view that
     * already has one only gets new layout params. Exceptions are printed and swallowed.
     */
    public void setBannerAdPosition(final View bannerAdView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.height = ZenSDK.getBannerAdHeightInPixels();

        if (isBannerAtTop()) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        try {
            ViewGroup parent = (ViewGroup)bannerAdView.getParent();
            if (parent == null) {
                m_activity.addContentView(bannerAdView, params);
            } else {
                bannerAdView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String[] getArrayStringFromArrayListString(ArrayList<String> arrayListStr) {
        String[] arrayStr = new String[arrayListStr.size()];
        for (int i=0; i<arrayListStr.size(); i++) {
            arrayStr[i] = arrayListStr.get(i);
        }
        return arrayStr;
    }

    public void onShowBannerAd(final String channelName, final String adUnitId) {
        // report the loaded and unloaded ad unit ids to the listener
        ArrayList<String> arrAdUnitIdLoaded = new ArrayList<>();
        ArrayList<String> arrAdUnitIdUnloaded = new ArrayList<>();
        // Every mapped id whose channel is registered lands in exactly one of the two lists,
        // according to its channel's readiness for that id.
        getLoadedAndUnloadedAdIds(arrAdUnitIdLoaded, arrAdUnitIdUnloaded);

        ZenBannerAdListener.onShowBannerAd(
                channelName,
                adUnitId,
                getArrayStringFromArrayListString(arrAdUnitIdLoaded),
                getArrayStringFromArrayListString(arrAdUnitIdUnloaded)
        );
    }

    /**
     * Stops the previous run before starting a new one-second bounce, then queues the next run
     * after m_animationInterval seconds, so the animation repeats until the manager is destroyed.
     */
    public void playAnimation(final YoYo.YoYoString rope, final View bannerAdView) {
        if (rope != null) {
            rope.stop(true);
        }
        // The check comes after stopping, so the run after onDestroy still stops the last
        // animation before the chain ends.
        if (m_destroyed) {
            return;
        }

        // Each bounce lasts 1000 ms and runs on the given view.
        final YoYo.YoYoString newRope = YoYo.with(Techniques.BounceInLeft).duration(1000).playOn(bannerAdView);

        ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                playAnimation(newRope, bannerAdView);
            }

        }, m_animationInterval * 1000);
    }

    /**
     * Either list may be null to skip filling it; both null returns at once. The order follows
     * HashMap iteration.
     */
    private void getLoadedAndUnloadedAdIds(
            ArrayList<String> arrLoadedAdUnitIds,
            ArrayList<String> arrUnloadedAdUnitIds
    ) {
        if (arrLoadedAdUnitIds == null && arrUnloadedAdUnitIds == null) {
            return;
        }

        for (Map.Entry<String, String> entry : m_mapFromAdUnitIdToChannelName.entrySet()) {
            String adUnitId = entry.getKey();
            String channelName = entry.getValue();

            if (!m_channels.containsKey(channelName)) {
                // ad unit ids are only mapped to channels that were stored in m_channels
                continue;
            }

            ZenSdkBannerAdChannel channel = m_channels.get(channelName);
            if (channel == null) {
                continue;
            }

            if (channel.isBannerAdReady(adUnitId)) {
                if (arrLoadedAdUnitIds != null) {
                    arrLoadedAdUnitIds.add(adUnitId);
                }
            } else {
                if (arrUnloadedAdUnitIds != null) {
                    arrUnloadedAdUnitIds.add(adUnitId);
                }
            }
        }
    }

    /**
     * This and the lifecycle methods below forward the call to each non-null registered channel.
     */
    public void onStart() {
        for (ZenSdkBannerAdChannel channel : m_channels.values()) {
            if (channel != null) {
                channel.onStart();
            }
        }
    }

    public void onResume() {
        for (ZenSdkBannerAdChannel channel : m_channels.values()) {
            if (channel != null) {
                channel.onResume();
            }
        }
    }

    public void onPause() {
        for (ZenSdkBannerAdChannel channel : m_channels.values()) {
            if (channel != null) {
                channel.onPause();
            }
        }
    }

    public void onStop() {
        for (ZenSdkBannerAdChannel channel : m_channels.values()) {
            if (channel != null) {
                channel.onStop();
            }
        }
    }

    public void onDestroy() {
        // Set before the channels are destroyed so that any queued refresh or animation run
        // returns when it fires.
        m_destroyed = true;
        for (ZenSdkBannerAdChannel channel : m_channels.values()) {
            if (channel != null) {
                channel.onDestroy();
            }
        }
    }

    public void onBackPressed() {
        for (ZenSdkBannerAdChannel channel : m_channels.values()) {
            if (channel != null) {
                channel.onBackPressed();
            }
        }
    }

    /**
     * Returning null keeps the channel out of m_channels, although its name stays in m_weight and
     * m_priority.
     */
    private interface AdChannelInitializer {
        ZenSdkBannerAdChannel initialize(ArrayList<String> unitIds);
    }

    private class AdmobInitializer implements AdChannelInitializer {
        @Override
        public ZenSdkBannerAdChannel initialize(ArrayList<String> unitIds) {
            ZenBannerAdChannelAdmob admob = new ZenBannerAdChannelAdmob();
            insertViewController(admob, unitIds);
            return admob;
        }
    }

    private class ApplovinInitializer implements AdChannelInitializer {
        @Override
        public ZenSdkBannerAdChannel initialize(ArrayList<String> unitIds) {
            if (unitIds == null) {
                ZenLog.print("[ZenAdManager::initApplovin]",
                        "applovinUnitIds is null.");
                return null;
            }

            if (unitIds.size() != 1) {
                ZenLog.print("[ZenAdManager::initApplovin]",
                        "the number of unit ids should be 1. however, it's " + unitIds.size());
                return null;
            }

            return new ZenBannerAdChannelApplovin(m_activity, unitIds.get(0));
        }
    }

    private class ApplovinWithFloorsInitializer implements AdChannelInitializer {
        @Override
        public ZenSdkBannerAdChannel initialize(ArrayList<String> unitIds) {
            ZenBannerAdChannelApplovinWithFloors applovin = new ZenBannerAdChannelApplovinWithFloors(m_activity);
            insertViewController(applovin, unitIds);
            return applovin;
        }
    }
}
