/*
 * Drives a Facebook Audience Network InterstitialAd for one placement, with this controller as its
 * listener. Each load is gated by the shared request quota for Facebook interstitials. Load,
 * dismiss and click callbacks go to the base class, and every onError is reported as a load
 * failure.
 */
package com.torreno.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenMaxAdRequestManager;

/**
 * Implement the methods of interstitial controller, which use 'Facebook' as the implementer.
 */
public class FacebookInterstitialViewController extends InterstitialViewControllerBase
		implements InterstitialAdListener {

	private String m_placementId = null;
	private InterstitialAd m_interstitialAd = null;

	public FacebookInterstitialViewController(Context context,
			String placementId, int delayToNextCache, int tryCacheTimes, InterstitialViewManager manager,
			boolean loadOnce) {
		super(delayToNextCache, tryCacheTimes, loadOnce, manager);
		m_placementId = placementId;
		m_interstitialAd = new InterstitialAd(context, m_placementId);
		m_interstitialAd.setAdListener(this);
	}

	@Override
	public void cacheInterstitialImpl() {
		if (ZenAdManager.getInstance().shouldDisableAds()) {
			return;
		}

		// The load is only issued when the quota check for the Facebook interstitial slot passes.
		// Otherwise failure is reported at once with a fixed message, so the base class goes
		// through its usual load-failure path.
		if (ZenMaxAdRequestManager.checkRequestAvailabilityAndUpdate(ZenConstants.getMaxAdRequestChannelFacebook(), ZenConstants.getMaxAdRequestAdInterstitial())) {
			m_interstitialAd.loadAd();
		} else {
			super.interstitialFailedToLoad("the number of requests reached the limit");
		}

	}

	@Override
	public void showImpl() {
		if (ZenAdManager.getInstance().shouldDisableAds()) {
			return;
		}

		// Any exception from show is only printed; nothing is reported to the base class.
		try {
			m_interstitialAd.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAdUnitId() {
		return m_placementId;
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		super.interstitialDidDismiss();
	}

	@Override
	public void onError(Ad ad, AdError e) {
		// Every SDK error, whenever it arrives, is passed on as a load failure using the SDK's
		// message.
		super.interstitialFailedToLoad(e.getErrorMessage());
	}

	@Override
	public void onAdLoaded(Ad ad) {
		super.interstitialDidLoad();
	}

	@Override
	public void onAdClicked(Ad ad) {
		super.interstitialDidClick();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
