/*
 * Tracks one interstitial ad unit through the states INITIAL, LOADING, READY and SHOWING.
 * Subclasses supply the network calls and the unit id, and they route network callbacks into the
 * interstitial* methods. A load starts only from INITIAL, a successful load moves the unit to
 * READY, and a show starts only from READY. A dismissal or a failed show returns the unit to
 * INITIAL so it can be cached again. Two timestamps measure how long a load took and how long the
 * ad sat ready. The shared manager receives cache and display events and can hold a pending show
 * request, which the next unit to finish loading takes over.
 */
package com.torreno.ad;

import com.google.android.gms.ads.AdListener;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.ZenAdUtils;
import com.brilano.ad.ZenSDKAdChannel;
import com.brilano.types.AD_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class InterstitialViewControllerBase extends AdListener implements InterstitialViewController {
    protected AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;
    /**
     * This holds the caller's flag for the show in progress. The invalid value means no show is
     * pending, and interstitialDidDismiss depends on that.
     */
    private   int    m_flag               = ZenConstants.getInvalidAdFlag();
    /**
     * The start time is set when a load begins and zeroed when it ends. The end time is set on a
     * successful load and zeroed when the ad is shown, so a value above zero means the ad is ready
     * and has not yet been shown.
     */
    private   long   m_startCacheTimestamp  = 0;
    private   long   m_endCacheTimestamp    = 0;

    /**
     * The base logic never reads this retry counter. It changes only through the increase and
     * reset helpers and through reset().
     */
    private   int    m_currentTryCacheTimes = 0;

    private   InterstitialViewManager m_interstitialViewManager = null;

    private final int m_delayToNextCache;
    private final int m_tryCacheTimes;
    /**
     * Every cacheInterstitial call increments this count, including calls that are then ignored.
     */
    private int m_loadTimes = 0;
    private final boolean m_loadOnce;

    InterstitialViewControllerBase(int delayToNextCache, int tryCacheTimes, boolean once, InterstitialViewManager manager) {
        m_delayToNextCache = delayToNextCache;
        m_tryCacheTimes = tryCacheTimes;
        m_loadOnce = once;

        m_interstitialViewManager = manager;
    }

    @Override
    public boolean isInStateInitial() {
        return  m_adState == AD_STATE.AD_STATE_INITIAL;
    }
    public boolean isInStateLoading() {
        return  m_adState == AD_STATE.AD_STATE_LOADING;
    }
    public boolean isReady() {
        final boolean isIt = (m_adState == AD_STATE.AD_STATE_READY);
        ZenLog.print(getAdChannelName(), "ad unit [" + getAdUnitId() + "] is " + (isIt ? "" : "not ") + "ready.");
        return isIt;
    }

    /**
     * m_loadTimes is not cleared here, so once a loadOnce controller has used its single load,
     * later cacheInterstitial calls still return early.
     */
    public void reset() {
        m_adState              = AD_STATE.AD_STATE_INITIAL;
        m_flag                 = ZenConstants.getInvalidAdFlag();
        m_startCacheTimestamp  = 0;
        m_endCacheTimestamp    = 0;

        m_currentTryCacheTimes = 0;
    }
    public void cacheInterstitialImpl(){
        ZenLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.cacheInterstitialImpl should be implemented in the derived class.");
    }
    public void cacheInterstitial() {
        // The count rises before the check. With loadOnce, the first call sees 1 and proceeds and
        // the second sees 2 and returns. This happens even if the first call was ignored because
        // the unit was not INITIAL.
        m_loadTimes += 1;
        if (m_loadOnce && (m_loadTimes > 1))
            return;

        ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] cacheInterstitial in the state " + getStateDescription());

        if (m_adState == AD_STATE.AD_STATE_INITIAL) {
            // The state is set before cacheInterstitialImpl runs, so a callback fired
            // synchronously during the load still finds LOADING.
            m_adState = AD_STATE.AD_STATE_LOADING;

            m_startCacheTimestamp = System.currentTimeMillis();

            cacheInterstitialImpl();
            // The manager is told a cache started even when the subclass skipped the load because
            // ads are disabled.
            m_interstitialViewManager.onCacheStarted(getAdUnitId());
        }
    }

    public void showImpl() {
        ZenLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.showImpl should be implemented in the derived class.");
    }
    public void showInterstitial(int flag) {
        ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] showInterstitial with Flag (" + flag + ") in the state " + getStateDescription());

        // Outside READY the request is dropped without a report, and the flag is not stored.
        if (isReady()) {
            m_adState = AD_STATE.AD_STATE_SHOWING;
            m_flag    = flag;

            showImpl();
            // This records the time between ready and shown, then zeroes the end timestamp so that
            // reloadOutOfDateAds skips the ad while it is showing.
            doOnShowAdImpl();
        }
    }

    public void interstitialDidLoad() {
        ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been cached is called in the state " + getStateDescription());
        if (m_adState == AD_STATE.AD_STATE_LOADING) {
            m_adState = AD_STATE.AD_STATE_READY;
            m_endCacheTimestamp   = System.currentTimeMillis();

            // For example, a start of 1,000 ms and an end of 3,500 ms give a cost of 2,500 ms.
            int costMillisecond = (int)(m_endCacheTimestamp - m_startCacheTimestamp);
            m_startCacheTimestamp = 0;

            m_interstitialViewManager.onCacheSucceeded(getAdUnitId(), costMillisecond);

            // A show may have been requested while no unit was ready. The first unit to finish
            // loading takes that request and its flag and clears both from the manager, so only
            // one unit serves it.
            if (m_interstitialViewManager.getHasAdShownWhenReady()) {
                m_interstitialViewManager.unsetHasAdShownWhenReady();
                m_flag = m_interstitialViewManager.getFlag();
                m_interstitialViewManager.unsetFlag();

                if (ZenAdManager.CanShowAdImmediately()) {
                    ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] Ad is shown when it's ready.");
                    m_adState = AD_STATE.AD_STATE_SHOWING;
                    showImpl();
                    doOnShowAdImpl();
                } else {
                    // If the ad cannot be shown now, the pending request is reported as failed to
                    // the manager, the channel and the listener. The unit stays READY for a later
                    // show.
                    m_interstitialViewManager.onAdFailedToDisplay(getAdUnitId(), m_flag);

                    ZenSDKAdChannel.Notify_OnAdFinished(getAdChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);

					ZenInterstitialAdListener.onShowAdFailed(getAdChannelName(), m_flag);

                    m_flag = ZenConstants.getInvalidAdFlag();
                }
            }
        }
    }
    public void interstitialFailedToLoad(String errorMessage) {
        ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has failed to cache is called with the error " + errorMessage + " in the state " + getStateDescription());
        if (m_adState == AD_STATE.AD_STATE_LOADING) {
            // Returning to INITIAL lets a later cacheInterstitial start a new load.
            m_adState = AD_STATE.AD_STATE_INITIAL;
            m_startCacheTimestamp = 0;

            m_interstitialViewManager.onCacheFailed(getAdUnitId(), errorMessage);
        }
    }
    public void interstitialDidDismiss() {
        ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been dismissed is called in the state " + getStateDescription());

        // Without a valid flag no show was started, so the dismissal is ignored, whatever the
        // state.
        if (m_flag == ZenConstants.getInvalidAdFlag()) {
            return;
        }

        if (m_adState == AD_STATE.AD_STATE_SHOWING) {
            m_adState = AD_STATE.AD_STATE_INITIAL;
            // The manager learns of a completed display only when the ad is dismissed, not when it
            // opens.
            m_interstitialViewManager.onAdDisplayed(getAdUnitId(), m_flag);

            m_flag = ZenConstants.getInvalidAdFlag();
        }
    }

    public void interstitialFailedToShow() {
        ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has failed to show is called in the state " + getStateDescription());

        // The ad is gone: the unit returns to INITIAL, so it can be cached again, and the show in
        // progress is reported as failed.
        if (m_adState == AD_STATE.AD_STATE_SHOWING) {
            m_adState = AD_STATE.AD_STATE_INITIAL;
            ZenSDKAdChannel.Notify_OnAdFinished(getAdChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
            ZenInterstitialAdListener.onShowAdFailed(getAdChannelName(), m_flag);

            m_flag = ZenConstants.getInvalidAdFlag();
        }
    }

    public void interstitialDidClick() {
        ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been clicked is called");

        // Clicks are forwarded with the unit id rather than the flag, and they are forwarded in
        // any state.
        ZenInterstitialAdListener.onClickAd(getAdChannelName(), getAdUnitId());
    }
    public int getDelayToNextCache() {
        return m_delayToNextCache;
    }
    public int getTryCacheTimes() {
        return m_tryCacheTimes;
    }
    public int getCurrentTryCacheTimes() {
        return m_currentTryCacheTimes;
    }
    public void increaseCurrentTryCacheTimes() {
        ++m_currentTryCacheTimes;
    }
    public void resetCurrentTryCacheTimes() {
        m_currentTryCacheTimes = 0;
    }


    public String getAdUnitId(){
        ZenLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.getAdUnitId should be implemented in the derived class.");
        return ZenConstants.getInvalidAdUnitId();
    }
    public final String getAdChannelName() {
        return m_interstitialViewManager.getAdChannelName();
    }
    public void doShowAd(int flag) {
        showInterstitial(flag);
    }
    public void reloadOutOfDateAds(int timeoutInSecond) {
        // For example, an end time of 10,000 ms and a current time of 75,000 ms give 65,000 ms.
        // That is 65 s, which is more than a 60 s timeout, so the unit reloads. Integer division
        // floors the value, so 60,999 ms counts as 60 s and does not reload. An end time of 0
        // means the unit is not ready or was already shown, and it is skipped.
        final int millisecondFromReady = (int)(System.currentTimeMillis() - m_endCacheTimestamp);
        if (((millisecondFromReady / 1000) > timeoutInSecond) && (m_endCacheTimestamp > 0)) {
            // reset returns the unit to INITIAL, so the state check in cacheInterstitial lets the
            // new load start.
            reset();
            cacheInterstitial();
            ZenAdUtils.onReloadOutOfDateAds(getAdChannelName(), getAdUnitId(), millisecondFromReady);
        }
    }
    public String getOwnedChannelName() {
        return getAdChannelName();
    }

    private final String getStateDescription() {
        // The array is indexed by ordinal, so its order must match the declaration order of
        // AD_STATE.
        return new String[]{"AD_STATE_INITIAL", "AD_STATE_LOADING", "AD_STATE_READY", "AD_STATE_SHOWING"} [m_adState.ordinal()];
    }
    private void doOnShowAdImpl() {
        final int millisecondFromReady = (int)(System.currentTimeMillis() - m_endCacheTimestamp);
        m_endCacheTimestamp = 0;

        ZenAdUtils.doOnShowAd(getAdUnitId(), millisecondFromReady);
    }
}
