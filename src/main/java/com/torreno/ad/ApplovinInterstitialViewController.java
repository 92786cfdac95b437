/*
 * Loads AppLovin ads for one zone through the SDK's ad service and keeps the received ad. Showing
 * renders it through a dialog created once in the constructor. The ad service reports load results
 * to this object, and the dialog reports display and click events to it. All of these go to the
 * base class's load, failure, dismiss and click handlers.
 */
package com.torreno.ad;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;

/**
 * Implement the methods of interstitial controller, which use 'Applovin' as the implementer.
 */
public class ApplovinInterstitialViewController extends InterstitialViewControllerBase
		implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

	private Context m_context = null;
	private String m_zoneId = null;
	private AppLovinInterstitialAdDialog m_interstitial = null;
	/**
	 * Set in adReceived and cleared at the start of each cache; showImpl does nothing while it is
	 * null.
	 */
	private AppLovinAd m_ad = null;

	public ApplovinInterstitialViewController(Context context, String zoneId,
											  int delayToNextCache, int tryCacheTimes, InterstitialViewManager manager, boolean loadOnce) {
		super(delayToNextCache, tryCacheTimes, loadOnce, manager);
		m_context = context;
		m_zoneId = zoneId;

		m_interstitial = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(m_context), m_context);
		m_interstitial.setAdDisplayListener(this);
		m_interstitial.setAdClickListener(this);
	}

	@Override
	public void cacheInterstitialImpl() {
		if (ZenAdManager.getInstance().shouldDisableAds()) {
			return;
		}

		// Clearing before the request means a show between loads finds no ad instead of rendering
		// the earlier one.
		m_ad = null;
		AppLovinSdk.getInstance(m_context).getAdService().loadNextAdForZoneId(m_zoneId, this);
	}

	@Override
	public void showImpl() {
		if (ZenAdManager.getInstance().shouldDisableAds()) {
			return;
		}

		if (m_ad == null) {
			// With no ad received, the call returns without reporting anything to the base class.
			return;
		}

		m_interstitial.showAndRender(m_ad);
	}

	public String getAdUnitId() {
		return m_zoneId;
	}

	@Override
	public void adHidden(AppLovinAd ad) {
		super.interstitialDidDismiss();
	}

	@Override
	public void adDisplayed(AppLovinAd ad) {
	}

	@Override
	public void adClicked(AppLovinAd ad) {
		super.interstitialDidClick();
	}

	@Override
	public void adReceived(AppLovinAd ad) {
		m_ad = ad;
		super.interstitialDidLoad();
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		// The numeric AppLovin code is wrapped in text, for example 204 becomes "error code: 204".
		super.interstitialFailedToLoad("error code: " + errorCode);
	}
}
