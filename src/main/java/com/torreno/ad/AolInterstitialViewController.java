/*
 * Adapts a Millennial Media InterstitialAd, created for one placement in the constructor with this
 * controller as listener. Loading and showing use the stored context. Load results, show failures,
 * clicks and closes go to the base class. If creation throws or returns null, m_interstitialAd
 * stays null, and cache and show then do nothing.
 */
package com.torreno.ad;

import android.content.Context;

import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;

public class AolInterstitialViewController extends InterstitialViewControllerBase
		implements InterstitialAd.InterstitialListener {

	private Context m_context = null;
	private String m_placementId = null;
	private InterstitialAd m_interstitialAd = null;

	public AolInterstitialViewController(Context context, String placementId,
			int delayToNextCache, int tryCacheTimes, InterstitialViewManager manager,
			boolean loadOnce) {
		super(delayToNextCache, tryCacheTimes, loadOnce, manager);
		m_context = context;
		m_placementId = placementId;
		
		try {
			// createInstance can throw MMException; it is only printed, which leaves
			// m_interstitialAd null.
			m_interstitialAd = InterstitialAd
					.createInstance(m_placementId);
			if (m_interstitialAd != null) {
				m_interstitialAd.setListener(this);
			}
		} catch (MMException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cacheInterstitialImpl() {
		if (ZenAdManager.getInstance().shouldDisableAds()) {
			return;
		}
		
		if (m_interstitialAd != null) {
			// Loading goes through the context stored at construction, and its result arrives in
			// onLoaded or onLoadFailed.
			m_interstitialAd.load(m_context, null);
		}
	}

	@Override
	public void showImpl() {
		if (ZenAdManager.getInstance().shouldDisableAds()) {
			return;
		}
		
		try {
			if (m_interstitialAd != null) {
				m_interstitialAd.show(m_context);
			}
		} catch (MMException e) {
			e.printStackTrace();
			// An exception thrown by show is reported to the base class the same way as an
			// onShowFailed callback.
			super.interstitialFailedToShow();
		}
	}

	public String getAdUnitId() {
		return m_placementId;
	}

	/**
	 * Expiry, shown and left-application events leave the base state untouched.
	 */
	@Override
	public void onExpired(InterstitialAd ad) {
	}

	@Override
	public void onLoadFailed(InterstitialAd ad, InterstitialAd.InterstitialErrorStatus status) {
		// The library's status value, turned into text, serves as the failure reason.
		super.interstitialFailedToLoad(status.toString());
	}

	@Override
	public void onLoaded(InterstitialAd ad) {
		super.interstitialDidLoad();
	}

	@Override
	public void onShowFailed(InterstitialAd ad, InterstitialAd.InterstitialErrorStatus status) {
		super.interstitialFailedToShow();
	}

	@Override
	public void onShown(InterstitialAd ad) {
	}

	@Override
	public void onAdLeftApplication(InterstitialAd ad) {
	}

	@Override
	public void onClicked(InterstitialAd ad) {
		super.interstitialDidClick();
	}

	@Override
	public void onClosed(InterstitialAd ad) {
		super.interstitialDidDismiss();
	}
}
