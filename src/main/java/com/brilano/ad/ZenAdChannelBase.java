package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An interstitial channel "with floors": several units of one network, one controller each, held by one
 * InterstitialViewManager in descending priority. Loading goes through the manager's cache strategy; a show takes
 * the most valuable ready unit.
 *
 * The channel name is the base name, or clientId + "_" + base name when a client id (an ad slot's name) is given.
 */
public abstract class ZenAdChannelBase extends ZenSDKAdChannel {
    protected boolean m_loadOnce;
    private final String m_clientId;
    private final InterstitialViewManager m_interstitialViewManager;

    public ZenAdChannelBase(String clientId, String baseChannelName, boolean loadOnce) {
        m_clientId = clientId;
        m_loadOnce = loadOnce;
        m_interstitialViewManager = new InterstitialViewManager(getChannelNameImpl(baseChannelName));
    }

    /**
     * Builds the network's controller for the unit and inserts it at the priority (the larger, the more valuable).
     */
    public abstract void insertInterstitialController(Context context, String unitId, int delayToNextCache, int tryCacheTimes, int priority);

    protected InterstitialViewManager getInterstitialViewManager() {
        return m_interstitialViewManager;
    }

    protected void insertInterstitialViewManager(InterstitialViewController controller, int priority) {
        m_interstitialViewManager.insertItem(controller, priority);
    }

    protected String getChannelNameImpl(String baseChannelName) {
        if (m_clientId.isEmpty()) {
            return baseChannelName;
        }
        return m_clientId + "_" + baseChannelName;
    }

    /**
     * The game's int for the strategy: see AD_CACHE_STRATEGY.
     */
    public void setInterstitialAdCacheStrategy(int strategy) {
        m_interstitialViewManager.setStrategy(AD_CACHE_STRATEGY.valueOf(strategy));
    }

    /**
     * Rounds and seconds between rounds of the cache-with-config strategy.
     */
    public void setCacheConfigs(int cacheRoundNum, int cacheInterval) {
        m_interstitialViewManager.setCacheConfigs(cacheRoundNum, cacheInterval);
    }

    @Override
    public boolean isAdReady() {
        return m_interstitialViewManager.getController() != null;
    }

    /**
     * Without a ready unit nothing is shown and nothing is reported.
     */
    @Override
    public void showAd(int flag) {
        InterstitialViewController controller = m_interstitialViewManager.getController();
        if (controller != null) {
            controller.showInterstitial(flag);
        }
    }

    /**
     * Without a ready unit: NOT_READY at once, and the flag is kept so that the first unit that loads shows itself
     * (or reports SHOW_FAILED when the game can't show it now).
     */
    @Override
    public void showAdWhenReady(int flag) {
        InterstitialViewController controller = m_interstitialViewManager.getController();
        if (controller != null) {
            controller.showInterstitial(flag);
            return;
        }
        Notify_OnAdFinished(getChannelName(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
        m_interstitialViewManager.setFlag(flag);
        m_interstitialViewManager.setHasAdShownWhenReady();
        m_interstitialViewManager.cache();
    }

    @Override
    public void showCrossPromoteAd(int flag) {
        Notify_OnAdFinished(getChannelName(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(getChannelName(), flag);
    }

    @Override
    public boolean isCrossPromoteSupported() {
        return false;
    }

    @Override
    public void loadAd() {
        m_interstitialViewManager.cache();
    }

    /**
     * Drops every unit's ad and loads again.
     */
    @Override
    public void reloadAd() {
        m_interstitialViewManager.recache();
    }

    @Override
    public void onShowAdFailed(int flag) {
        m_interstitialViewManager.cache();
    }

    @Override
    public void onShowAdFailed(String adUnitId, int flag) {
        m_interstitialViewManager.cache();
    }

    @Override
    public void reloadOutOfDateAds(int expiration) {
        m_interstitialViewManager.reloadOutOfDateAds(expiration);
    }

    @Override
    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
        return m_interstitialViewManager.getLoadedUnits();
    }

    @Override
    public ArrayList<String> getUnloadedAdUnitIds() {
        return m_interstitialViewManager.getUnloadedUnitIds();
    }

    @Override
    public void onOrientationChanged() {
    }
}
