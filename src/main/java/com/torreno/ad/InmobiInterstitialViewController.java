/*
 * Wraps one InMobi interstitial placement and feeds its SDK callbacks into the inherited state
 * machine. The constructor creates the SDK ad object with this controller as its listener, so
 * every callback for that placement arrives here. The base calls cacheInterstitialImpl after it
 * has switched to LOADING and showImpl after it has switched to SHOWING. Both calls do nothing
 * while ads are disabled.
 */
package com.torreno.ad;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;

import java.util.Map;

/**
 * Adapts InMobi interstitial callbacks to the base state machine. Only load success or failure,
 * display failure, dismissal and interaction reach the base; the other callbacks are ignored.
 */
public class InmobiInterstitialViewController extends InterstitialViewControllerBase implements InMobiInterstitial.InterstitialAdListener2 {
    private Activity m_activity = null;
    private String   m_placementId = null;
    private InMobiInterstitial m_interstitialAd = null;
    public InmobiInterstitialViewController(Activity act, String placementId, int delayToNextCache, int tryCacheTimes, InterstitialViewManager manager, boolean loadOnce) {
        super(delayToNextCache, tryCacheTimes, loadOnce, manager);
        m_activity = act;
        m_placementId = placementId;

        // Long.valueOf parses the placement id string, so a non-numeric id throws
        // NumberFormatException here and no controller is built.
        m_interstitialAd = new InMobiInterstitial(m_activity, Long.valueOf(m_placementId), this);
    }

    @Override
    public String getAdUnitId() {
        return m_placementId;
    }

    @Override
    public void cacheInterstitialImpl() {
        // Returning early leaves in place whatever state the base set before calling this method.
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }
        m_interstitialAd.load();
    }

    @Override
    public void showImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }
        m_interstitialAd.show();
    }



    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // The status message becomes the error text that the base logs and passes to the manager.
        // The base ignores it unless the unit is LOADING.
        super.interstitialFailedToLoad(inMobiAdRequestStatus.getMessage());
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        // A success callback that arrives outside LOADING is ignored by the base, so duplicate
        // success callbacks are harmless.
        super.interstitialDidLoad();
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        // This only has an effect while the base is SHOWING.
        super.interstitialFailedToShow();
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        super.interstitialDidDismiss();
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        // The base reports every interaction as a click, whatever state the unit is in.
        super.interstitialDidClick();
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
    }
}
