/*
 * Builds one ad slot from a JSON configuration and then presents several ad-network channels as a
 * single channel. The constructor parses the slot JSON and creates one child channel for each
 * network section it finds. Each child gets a priority, either from the "priority" object or a
 * fixed default, plus its ad unit ids and cache parameters, and the children are kept in
 * m_adChannels from highest to lowest priority. Afterwards, load, reload and status calls go to
 * every child, showAd uses the first ready child in priority order, and showAdWhenReady hands the
 * request to one child chosen at random. A missing or malformed section has its exception printed
 * and is skipped, so a slot can end up with no children at all.
 */
package com.brilano.ad;

import android.app.Activity;
import android.util.Pair;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ZenSDKAdChannel while holding a list of child channels, so callers can treat the whole
 * slot as one channel. Each overridden method either forwards to the children or answers for the
 * slot itself.
 */
public class ZenAdChannelSlot extends ZenSDKAdChannel implements ZenShowAdProtocal {
    /************************* Static Methods or Fields Begin *************************/

    private static final String KEY_PLATFORM = "android";

    /************************* Static Methods or Fields End *************************/

    private final String m_channelName;
    /**
     * Children sorted by descending priority, with ties kept in configuration order. It is filled
     * only by initAdChannels during construction, and its order decides which child showAd tries
     * first.
     */
    private ArrayList<ZenSDKAdChannel> m_adChannels = new ArrayList<>();
    /**
     * Passed to the channels that take an activity and to every interstitial controller created in
     * addAdChannelBase.
     */
    private Activity m_activity = null;

    public ZenAdChannelSlot(Activity activity, String channelName, String adSlot) {
        m_activity = activity;
        m_channelName = channelName;

        try {
            // If adSlot is not valid JSON, control jumps to the outer catch and the slot keeps an
            // empty channel list.
            JSONObject jsonObject = new JSONObject(adSlot);

            ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels = new ArrayList<>();
            int priority;

            // A missing or non-boolean "loadOnce" leaves false, and the same value is handed to
            // every child channel.
            boolean loadOnce = false;
            try{
                loadOnce = jsonObject.getBoolean("loadOnce");
            }catch (JSONException je){
                je.printStackTrace();
            }


            // Every network follows this pattern. A fixed default priority, from 100 for admob
            // down to 94 for ironSource_with_floors, is overridden by priority.<section> when
            // present. With no "priority" object, the children therefore rank in the order written
            // here.
            priority = 100;
            try {
                priority = jsonObject.getJSONObject("priority").getInt("admob");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // getJSONObject throws when the section is absent or not an object, so that
                // network's channel is never created.
                addAdChannelAdmob(adChannels, jsonObject.getJSONObject("admob"), priority, loadOnce);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            priority = 99;
            try {
                priority = jsonObject.getJSONObject("priority").getInt("facebook");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                addAdChannelFacebook(adChannels, jsonObject.getJSONObject("facebook"), priority, loadOnce);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            priority = 98;
            try {
                priority = jsonObject.getJSONObject("priority").getInt("aol_with_floors");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                addAdChannelAolWithFloors(adChannels, jsonObject.getJSONObject("aol_with_floors"), priority, loadOnce);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            priority = 97;
            try {
                priority = jsonObject.getJSONObject("priority").getInt("inmobi");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                addAdChannelInmobi(adChannels, jsonObject.getJSONObject("inmobi"), priority, loadOnce);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            priority = 96;
            try {
                priority = jsonObject.getJSONObject("priority").getInt("applovin_with_floors");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                addAdChannelApplovinWithFloors(adChannels, jsonObject.getJSONObject("applovin_with_floors"), priority, loadOnce);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            priority = 95;
            try {
                priority = jsonObject.getJSONObject("priority").getInt("admob_native_ad");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                addAdChannelAdmobNativeAd(adChannels, jsonObject.getJSONObject("admob_native_ad"), priority, loadOnce);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            priority = 94;
            try {
                priority = jsonObject.getJSONObject("priority").getInt("ironSource_with_floors");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                addAdChannelIronSourceWithFloors(adChannels, jsonObject.getJSONObject("ironSource_with_floors"), priority, loadOnce);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The pair list is already sorted by addAdChannel, so this step only drops the
            // priorities.
            initAdChannels(adChannels);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /********************* Init Ad Channels *****************************************/

    private void initAdChannels(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels) {
        // Copying in list order keeps the descending-priority order that showAd relies on.
        for (Pair<ZenSDKAdChannel, Integer> adChannel : adChannels) {
            m_adChannels.add(adChannel.first);
        }
    }


    /********************* Add Different Ad Channels Begin *****************************/

    private ArrayList<String> getAdIds(JSONObject adIds) {
        // Insertion sort into descending value order. For keys a:1, b:5, c:5 read in that order,
        // the steps are [a], then [b,a], then [b,c,a], and the method returns b, c, a.
        ArrayList<Pair<String, Integer>> adIdPairs = new ArrayList<>();
        // The result for equal values depends on the order in which the JSONObject yields its
        // keys.
        for (Iterator<String> iterator = adIds.keys(); iterator.hasNext(); ) {
            String adUnitId = iterator.next();

            int priority;
            try {
                priority = adIds.getInt(adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
                // A value that cannot be read as an int drops that key instead of aborting the
                // whole list.
                continue;
            }

            int index = 0;
            while (index < adIdPairs.size()) {
                // Using >= places a new entry after existing equal ones, so ties keep their
                // arrival order.
                if (adIdPairs.get(index).second >= priority) {
                    index++;
                } else {
                    break;
                }
            }

            adIdPairs.add(index, new Pair<>(adUnitId, priority));
        }

        ArrayList<String> adIdsString = new ArrayList<>();
        for (Pair<String, Integer> adIdPair: adIdPairs) {
            adIdsString.add(adIdPair.first);
        }

        return adIdsString;
    }

    /**
     * Array form: ids keep their array order as the priority order, and entries that fail to read
     * are skipped.
     */
    private ArrayList<String> getAdIds(JSONArray adIds) {
        ArrayList<String> adIdsString = new ArrayList<>();
        for (int index = 0; index < adIds.length(); index ++) {
            try {
                adIdsString.add(adIds.getString(index));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return adIdsString;
    }

    /**
     * Returns one delay per ad id. For adParams [{interval:30}] and adCount 3, it returns [30,
     * default, default].
     */
    private ArrayList<Integer> getAdDelaysToNextCache(JSONArray adParams, int adCount) {
        ArrayList<Integer> delaysToNextCache = new ArrayList<>();
        for (int index = 0; index < adParams.length(); index ++) {
            try {
                JSONObject params = adParams.getJSONObject(index);
                // An entry without a readable "interval" is left out, not filled in, so the values
                // after it move one position earlier.
                delaysToNextCache.add(params.getInt("interval"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Pads up to adCount with the default. Entries beyond adCount are kept but never read by
        // addAdChannelBase.
        if (adCount > delaysToNextCache.size()) {
            for (int index = delaysToNextCache.size(); index < adCount; index ++) {
                delaysToNextCache.add(ZenConstants.getDefaultValueDelayToNextCache());
            }
        }

        return delaysToNextCache;
    }

    /**
     * Same rules as getAdDelaysToNextCache, but reads each entry's "count" and pads with the
     * default try count.
     */
    private ArrayList<Integer> getAdTryCacheTimes(JSONArray adParams, int adCount) {
        ArrayList<Integer> tryCacheTimes = new ArrayList<>();
        for (int index = 0; index < adParams.length(); index ++) {
            try {
                JSONObject params = adParams.getJSONObject(index);
                tryCacheTimes.add(params.getInt("count"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (adCount > tryCacheTimes.size()) {
            for (int index = tryCacheTimes.size(); index < adCount; index ++) {
                tryCacheTimes.add(ZenConstants.getDefaultValueTryCacheTimes());
            }
        }

        return tryCacheTimes;
    }

    /**
     * AdMob and Facebook need nothing beyond ad ids and parameters, so construction passes only
     * the slot name and loadOnce.
     */
    private void addAdChannelAdmob(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, JSONObject channelData, int priority, boolean loadOnce) {
        ZenAdChannelAdMob adChannel = new ZenAdChannelAdMob(m_channelName, loadOnce);
        addAdChannelBase(adChannels, adChannel,
                         channelData, priority);
    }

    private void addAdChannelFacebook(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, JSONObject channelData, int priority, boolean loadOnce) {
        ZenAdChannelFacebook adChannel = new ZenAdChannelFacebook(m_channelName, loadOnce);
        addAdChannelBase(adChannels, adChannel,
                         channelData, priority);
    }

    /**
     * AOL needs android.siteId. Without it the channel is not created and addAdChannelBase is
     * never reached.
     */
    private void addAdChannelAolWithFloors(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, JSONObject channelData, int priority, boolean loadOnce) {
        String siteID;
        try {
            JSONObject adConfig = channelData.getJSONObject(KEY_PLATFORM);
            siteID = adConfig.getString("siteId");
        } catch (JSONException e) {
            e.printStackTrace();
            ZenLog.print(getChannelName(), "the site id of the aol ad is not configured correctly.");
            return;
        }

        ZenAdChannelAolWithFloors adChannel = new ZenAdChannelAolWithFloors(siteID, m_channelName, loadOnce);
        addAdChannelBase(adChannels, adChannel, channelData, priority);
    }

    /**
     * InMobi needs android.accountId and the activity. A missing account id skips the whole
     * channel.
     */
    private void addAdChannelInmobi(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, JSONObject channelData, int priority, boolean loadOnce) {
        String accountID;
        try {
            JSONObject adConfig = channelData.getJSONObject(KEY_PLATFORM);
            accountID = adConfig.getString("accountId");
        } catch (JSONException e) {
            e.printStackTrace();
            ZenLog.print(getChannelName(), "the account id of the inmobi ad is not configured correctly.");
            return;
        }

        ZenAdChannelInmobi adChannel = new ZenAdChannelInmobi(m_activity, accountID, m_channelName, loadOnce);
        addAdChannelBase(adChannels, adChannel, channelData, priority);
    }

    /**
     * AppLovin takes the activity but no extra id.
     */
    private void addAdChannelApplovinWithFloors(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, JSONObject channelData, int priority, boolean loadOnce) {
        ZenAdChannelAppLovinWithFloors adChannel = new ZenAdChannelAppLovinWithFloors(m_activity, m_channelName, loadOnce);
        addAdChannelBase(adChannels, adChannel, channelData, priority);
    }

    private void addAdChannelAdmobNativeAd(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, JSONObject channelData, int priority, boolean loadOnce) {
        ZenAdChannelAdmobNative adChannel = new ZenAdChannelAdmobNative(m_channelName, loadOnce);
        addAdChannelBase(adChannels, adChannel, channelData, priority);
    }

    /**
     * ironSource needs android.appKey. A missing key skips the channel, as for AOL and InMobi.
     */
    private void addAdChannelIronSourceWithFloors(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, JSONObject channelData, int priority, boolean loadOnce) {
        String appKey;
        try {
            JSONObject adConfig = channelData.getJSONObject(KEY_PLATFORM);
            appKey = adConfig.getString("appKey");
        } catch (JSONException e) {
            e.printStackTrace();
            ZenLog.print(getChannelName(), "the app key of the iron source ad is not configured correctly.");
            return;
        }

        ZenAdChannelIronSourceWithFloors adChannel = new ZenAdChannelIronSourceWithFloors(m_activity, appKey, m_channelName, loadOnce);
        addAdChannelBase(adChannels, adChannel, channelData, priority);
    }

    /**
     * Fills an already-built channel with controllers and, only if every step succeeds, adds it to
     * adChannels at its priority.
     */
    private void addAdChannelBase(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, ZenAdChannelBase adChannel, JSONObject channelData, int priority) {

        ArrayList<String> adIdsString;

        try {
            JSONObject adIds = channelData.getJSONObject(KEY_PLATFORM);
            try {
                // Uses "placementIds" if present, otherwise "instanceIds". If the chosen key is
                // missing or not an array, the object itself is read as an id-to-priority map.
                adIdsString = getAdIds(adIds.has("placementIds") ? adIds.getJSONArray("placementIds") : adIds.getJSONArray("instanceIds"));
            } catch (JSONException e) {
                adIdsString = getAdIds(adIds);
            }
        } catch (JSONException e) {
            try {
                // When "android" is not an object, it is tried as a plain array of ids. If both
                // forms fail, the channel is dropped.
                adIdsString = getAdIds(channelData.getJSONArray(KEY_PLATFORM));
            } catch (JSONException je) {
                je.printStackTrace();
                return;
            }
        }


        try {
            // Default cache strategy when the section has no readable int "cacheStrategy".
            int cacheStrategy = 4;
            try{
                cacheStrategy = channelData.getInt("cacheStrategy");
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
            // "androidParams" is required. Without it, control jumps to the catch below and the
            // channel is not added, even though ids were found.
            JSONArray adParams = channelData.getJSONArray("androidParams");
            // Both lists are sized to at least the id count, so index i of each lines up with
            // adIdsString index i.
            ArrayList<Integer> delaysToNextCache = getAdDelaysToNextCache(adParams, adIdsString.size());
            ArrayList<Integer> tryCacheTimes = getAdTryCacheTimes(adParams, adIdsString.size());

            adChannel.setInterstitialAdCacheStrategy(cacheStrategy);

            // Walks the ids from last to first, so the highest-priority id gets the largest
            // orderIndex. For ids [b,c,a], a gets order 0, c gets 1 and b gets 2.
            for (int index = adIdsString.size() - 1, orderIndex = 0; index >= 0; index --, orderIndex ++) {
                adChannel.insertInterstitialController(m_activity, adIdsString.get(index), delaysToNextCache.get(index), tryCacheTimes.get(index), orderIndex);
            }

            // Reached even when the id list is empty; the channel is then added with no
            // controllers.
            addAdChannel(adChannels, adChannel, priority);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stable descending insertion. If the list holds priorities [100, 99] and a new 99 arrives, it
     * lands after the existing 99, giving [100, 99, new 99].
     */
    private void addAdChannel(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, ZenSDKAdChannel adChannel, int priority) {
        String adChannelName = adChannel.getChannelName();
        ZenLog.print(getChannelName(), "add ad channel \"" + adChannelName + "\" to " + getChannelName() + ".");

        int index = 0;
        while (index < adChannels.size()) {
            if (adChannels.get(index).second >= priority) {
                index ++;
            } else {
                break;
            }
        }

        adChannels.add(index, new Pair<>(adChannel, priority));
    }


    /********************* Add Different Ad Channels End *****************************/


    @Override
    public void reloadOutOfDateAds(int expiration) {
        // Forwards the expiration to every child without checking shouldDisableAds.
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            adChannel.reloadOutOfDateAds(expiration);
        }
    }

    /********************* Ad Fetch Begin ********************************************/

    @Override
    public ArrayList<String> getUnloadedAdUnitIds() {
        // Concatenates the children's lists in priority order without removing duplicates.
        ArrayList<String> unloadedAdUnitIds = new ArrayList<>();
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            unloadedAdUnitIds.addAll(adChannel.getUnloadedAdUnitIds());
        }

        return unloadedAdUnitIds;
    }

    /********************* Ad Fetch End *******************************/

    @Override
    public String getOwnedChannelName() {
        return getChannelName();
    }

    @Override
    public void doShowAd(int flag) {
        // Routed through showAd, so the disable check and the first-ready rule apply here as well.
        showAd(flag);
    }

    @Override
    public String getChannelName() {
        return m_channelName;
    }

    @Override
    public boolean isAdReady() {
        // The slot counts as ready as soon as any one child reports ready.
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            if (adChannel.isAdReady()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void showAd(int flag) {
        // When ads are disabled, the call returns without notifying any listener.
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        // Shows from the first ready child in priority order. If none is ready, nothing is shown
        // and no failure is reported.
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            if (adChannel.isAdReady()) {
                adChannel.showAd(flag);
                break;
            }
        }
    }

    @Override
    public void showAdWhenReady(int flag) {
        if(ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        // A slot without channels has nothing to show: the request fails at once.
        if (m_adChannels.isEmpty()) {
            Notify_OnAdFinished(m_channelName, flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
            ZenInterstitialAdListener.onShowAdFailed(m_channelName, flag);
            return;
        }

        // Uniform pick over children, ignoring both priority and readiness. With 3 children and
        // Math.random() = 0.7, 3 * 0.7 = 2.1 truncates to index 2. Math.random() is below 1, so
        // the index stays within bounds.
        int index = (int) (m_adChannels.size() * Math.random());
        m_adChannels.get(index).showAdWhenReady(flag);
    }

    @Override
    public void showCrossPromoteAd(int flag) {
        // Cross-promotion always reports failure at once, matching isCrossPromoteSupported
        // returning false.
        Notify_OnAdFinished(m_channelName, flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(m_channelName, flag);
    }

    @Override
    public void loadAd() {
        if(ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        // Every child starts loading, not just the highest-priority one.
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            adChannel.loadAd();
        }
    }

    @Override
    public void onOrientationChanged() {

    }

    @Override
    public String getInvalidAdUnitId() {
        return "";
    }

    @Override
    public void reloadAd() {
        if(ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        // Like loadAd, skipped entirely while ads are disabled, otherwise sent to every child.
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            adChannel.reloadAd();
        }
    }

    @Override
    public boolean isCrossPromoteSupported() {
        return false;
    }

    @Override
    public void onShowAdFailed(int flag) {
        // Sent to every child; the slot does not decide which child the failure belongs to.
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            adChannel.onShowAdFailed(flag);
        }
    }

    @Override
    public void onShowAdFailed(String adUnitId, final int flag) {
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            // The ad unit id goes to every child unchanged, so each child receives it whether or
            // not it owns that id.
            adChannel.onShowAdFailed(adUnitId, flag);
        }
    }

    @Override
    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
        HashMap<String, ZenShowAdProtocal> loadedAdUnits = new HashMap<>();
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            // On a duplicate ad unit id, putAll keeps the entry from the later, lower-priority
            // child.
            loadedAdUnits.putAll(adChannel.getLoadedAdUnits());
        }

        return loadedAdUnits;
    }
}
