/*
 * Drives one interstitial-style ad unit through a cache state machine. Subclasses supply the unit
 * id, channel name, loadAdImpl and showAdImpl, and forward their SDK callbacks to the on...Impl
 * methods. loadAd moves the state from INITIAL to CACHING and onAdLoadedImpl moves it to
 * SUCCEEDED; closing, show failure, load failure or expiry return it to INITIAL. Each show request
 * stores its flag in m_flag so that the later close or failure callback can report the outcome
 * through Notify_OnAdFinished and ZenInterstitialAdListener.
 */
package com.brilano.ad;

import android.app.Activity;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ZenNonFloorAdChannelBase extends ZenSDKAdChannel implements ZenShowAdProtocal {
    /**
     * Flag of the show request whose outcome is still owed; the invalid flag means nothing is
     * pending, and the close and failure handlers check for it before reporting.
     */
    protected int
            m_flag = ZenConstants.getInvalidAdFlag();

    /**
     * Set when a show was requested before the ad was cached, so onAdLoadedImpl shows the ad (or
     * reports failure) once loading completes.
     */
    protected boolean
            m_isShowWhenReady = false;

    /**
     * Only SUCCEEDED counts as ready, and loadAd only starts a request from INITIAL.
     */
    protected AD_CACHE_STATE
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

    /**
     * Wall-clock milliseconds when the current load started; zeroed once the load succeeds.
     */
    protected long
            m_startCacheTimestamp = 0;

    /**
     * Wall-clock milliseconds when the ad finished caching, used for the show-delay report and the
     * expiry check; zeroed by a show or reset, which disables expiry until the next successful
     * load.
     */
    protected long
            m_endCacheTimestamp = 0;

    protected Activity
            m_activity = null;

    protected ZenNonFloorAdChannelBase(Activity activity) {
        m_activity = activity;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Checking Logics
    ////////////////////////////////////////////////////////////////////////////

    protected String getAdUnitId() {
        ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.getAdUnitId should be implemented in the derived class.");
        return ZenConstants.getInvalidAdUnitId();
    }

    protected void showAdImpl() {
        ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.showAdImpl should be implemented in the derived class.");
    }

    protected void loadAdImpl() {
        ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.loadAdImpl should be implemented in the derived class.");
    }

    ////////////////////////////////////////////////////////////////////////////
    // Cross-promotion
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public final boolean isCrossPromoteSupported() {
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Channel Info
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public String getOwnedChannelName() {
        return getChannelName();
    }

    @Override
    public final void doShowAd(int flag) {
        showAd(flag);
    }

    @Override
    public final String getInvalidAdUnitId() {
        return ZenConstants.getInvalidAdUnitId();
    }

    @Override
    public final void onOrientationChanged() {
        // Nothing To Do
    }

    ////////////////////////////////////////////////////////////////////////////
    // ZenNonFloorAdChannelBase inherits ZenSDKAdChannel
    ////////////////////////////////////////////////////////////////////////////

    // get the channel name, which should be re-implemented in its derived class
    @Override
    public String getChannelName() {
        ZenLog.print("ZenNonFloorAdChannelBase", "[Something Wrong] ZenNonFloorAdChannelBase.getChannelName should be implemented in the derived class.");
        return ZenConstants.getAdChannelNameBase();
    }

    // @implement "ZenSDKAdChannel.isAdReady"
    @Override
    public final boolean isAdReady() {
        return (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED);
    }

    // @implement "ZenSDKAdChannel.showAd"
    @Override
    public final void showAd(int flag) {
        // A show request while the ad is not cached is dropped without any result being reported;
        // use showAdWhenReady to get a NOT_READY report and a deferred show.
        if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
            // Kept so onClosedImpl or onShowFailedImpl can report the result for this flag.
            m_flag = flag;
            showAdImpl();
            // Runs after showAdImpl so the load-to-show delay is measured and m_endCacheTimestamp
            // is cleared.
            doOnShowAdImpl();
        }
    }

    // @implement "ZenSDKAdChannel.showAdWhenReady"
    @Override
    public final void showAdWhenReady(int flag) {
        m_flag = flag;
        // When the ad is not cached, the caller first gets NOT_READY for this flag, and the same
        // flag is kept so it can be shown or failed again after loading.
        if (m_cacheState != AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
            // report "not ready", then show the ad as soon as it is loaded
            ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);

            m_isShowWhenReady = true;
            // If a load is already CACHING this call does nothing, but the flag set above still
            // makes the pending load show the ad when it succeeds.
            loadAd();
        } else {
            m_isShowWhenReady = false;
            showAdImpl();
            doOnShowAdImpl();
        }
    }

    // @implement "ZenSDKAdChannel.showCrossPromoteAd"
    @Override
    public final void showCrossPromoteAd(int flag) {
        // Cross-promotion is never supported here, so every request is answered at once with
        // SHOW_FAILED to both the engine and the listener.
        ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(getChannelName(), flag);
    }

    //
    // @implement "ZenSDKAdChannel.loadAd"
    //
    @Override
    public final void loadAd() {
        // Calls while CACHING or SUCCEEDED are ignored, so repeated loadAd calls never start
        // overlapping requests.
        if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
            m_startCacheTimestamp = System.currentTimeMillis();
            loadAdImpl();
            // report the *atttempted* loading request, rather than the succeeded ad loading
            ZenInterstitialAdListener.onTryLoadAd(getChannelName(), getAdUnitId());
        }
    }

    //
    // @implement "ZenSDKAdChannel.reloadAd"
    //
    @Override
    final public void reloadAd() {
        // reset forces the state back to INITIAL, so the following loadAd always starts a fresh
        // request even if one was caching or an ad was cached; a pending flag is discarded without
        // a result being reported.
        reset();
        loadAd();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Ad SDK Callbacks
    ////////////////////////////////////////////////////////////////////////////

    protected final void onAdLoadedImpl() {
        ZenLog.print(getChannelName(), "succeeded in loading interstitial (ad unit id:[" + getAdUnitId() + "])");
        long now = System.currentTimeMillis();
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
        // Load time in milliseconds; for example, a start at 1000 and a success at 3500 gives a
        // duration of 2500.
        int duration = (int) (now - m_startCacheTimestamp);
        m_startCacheTimestamp = 0; // reset the timestamp, such that in the following code we could detect a wrong calling
        m_endCacheTimestamp = now;
        ZenAdUtils.doOnLoadAdSucceeded(getChannelName(), getAdUnitId(), duration);
        // The deferred show is consumed exactly once; if the manager does not allow an immediate
        // show, the flag gets SHOW_FAILED while the ad stays cached for a later showAd.
        if (m_isShowWhenReady) {
            m_isShowWhenReady = false;
            if (ZenAdManager.CanShowAdImmediately()) {
                showAdImpl();
                doOnShowAdImpl();
            } else {
                // "ShowFailed" means that we won't display the ad, and feedback for this situation is needed
                ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
                ZenInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
                m_flag = ZenConstants.getInvalidAdFlag();
            }
        }
    }

    protected final void onLoadFailedImpl(String errorReason) {
        // Going back to INITIAL lets the next loadAd call start a new request.
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        ZenLog.print(getChannelName(), "failed to load interstitial (unit id:[" + getAdUnitId() + "], error:[" + errorReason + "])");
        ZenInterstitialAdListener.onLoadAdFailed(getChannelName(), getAdUnitId(), errorReason);
    }

    protected final void onShowFailedImpl() {
        // Resets the state but does not reload here; the onShowAdFailed overrides below are the
        // paths that call loadAd.
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        // The pending show, if any, gets its SHOW_FAILED, and the flag is cleared.
        if (m_flag != ZenConstants.getInvalidAdFlag()) {
            ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
            ZenInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
            m_flag = ZenConstants.getInvalidAdFlag();
        }
    }

    protected final void onClosedImpl() {
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        // Without a pending flag there is nothing to report, and the early return also skips the
        // automatic reload below.
        if (m_flag == ZenConstants.getInvalidAdFlag()) {
            return;
        }
        // Notify the listener
        ZenInterstitialAdListener.onShowAdSucceeded(getChannelName(), m_flag, getAdUnitId(), null);
        // Notify the engine, then reload an AD
        ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
        m_flag = ZenConstants.getInvalidAdFlag();
        // The state is already INITIAL, so this starts loading the next ad right after a
        // successful show.
        loadAd();
    }

    protected final void onExpiredImpl() {
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    }

    protected final void onClickAdImpl() {
        ZenInterstitialAdListener.onClickAd(getChannelName(), getAdUnitId());
    }

    ////////////////////////////////////////////////////////////////////////////
    // Try To Reload An Ad
    ////////////////////////////////////////////////////////////////////////////

    @Override
    final public void onShowAdFailed(int flag) {
        // Both onShowAdFailed overloads ignore their arguments and only try to load, which
        // succeeds only if the state is INITIAL.
        loadAd();
    }

    @Override
    public void onShowAdFailed(String adUnitId, int flag) {
        loadAd();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Ad Unit Queries
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public final HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
        // Holds at most one entry, keyed by this channel's unit id, and only while the ad is
        // cached.
        HashMap<String, ZenShowAdProtocal> loadedAdUnits = new HashMap<String, ZenShowAdProtocal>();
        if (isAdReady()) {
            loadedAdUnits.put(getAdUnitId(), this);
        }
        return loadedAdUnits;
    }

    @Override
    public ArrayList<String> getUnloadedAdUnitIds() {
        ArrayList<String> unloadedAdUnitIds = new ArrayList<String>();
        if (!isAdReady()) {
            unloadedAdUnitIds.add(getAdUnitId());
        }
        return unloadedAdUnitIds;
    }

    //
    // @implement "ZenSDKAdChannel.reloadOutOfDateAds"
    //
    @Override
    public final void reloadOutOfDateAds(int expiration) {
        long now = System.currentTimeMillis();
        int diff = (int) (now - m_endCacheTimestamp);
        // Expiration is in seconds and is compared after integer division; for example, with an
        // expiration of 3600, a diff of 3,600,999 ms gives 3600 and does not reload, while
        // 3,601,000 ms gives 3601 and does. The timestamp check skips channels that have never
        // loaded, were reset, or have already shown their ad.
        if ((diff / 1000) > expiration && m_endCacheTimestamp > 0) {
            reloadAd();
            ZenAdUtils.onReloadOutOfDateAds(getChannelName(), getAdUnitId(), diff);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Internal Tools
    ////////////////////////////////////////////////////////////////////////////

    private final void reset() {
        m_flag = ZenConstants.getInvalidAdFlag();
        m_isShowWhenReady = false;
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        m_startCacheTimestamp = 0;
        m_endCacheTimestamp = 0;
    }

    protected final void doOnShowAdImpl() {
        long now = System.currentTimeMillis();
        // Milliseconds between the end of caching and this show, which are reported to ZenAdUtils;
        // clearing the timestamp afterwards keeps reloadOutOfDateAds from expiring an ad that was
        // already shown.
        int diff = (int) (now - m_endCacheTimestamp);
        m_endCacheTimestamp = 0;
        ZenAdUtils.doOnShowAd(getAdUnitId(), diff);
    }
}
