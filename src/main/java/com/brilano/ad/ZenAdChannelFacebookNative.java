/*
 * Keeps one native-ad slot per placement id, with per-slot state in parallel arrays indexed like
 * the sorted placement ids. loadAd starts a NativeAd load for each slot that is INITIAL and holds
 * no ad. Each slot's listener moves it to SUCCEEDED on load, or back to INITIAL on error, and then
 * schedules a delayed retry until the try limit is reached. Showing registers this object as the
 * view activity's listener and starts that activity; later callbacks such as onViewClosed and the
 * slot listener's destroy report the outcome. m_flag carries the caller's show flag across those
 * callbacks, and m_isShowWhenReady makes the next successful load show at once.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenMaxAdRequestManager;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ZenAdChannelFacebookNative extends ZenSDKAdChannel implements
		ZenShowAdProtocal, FacebookNativeAdViewListener {
	/**
	 * Number of slots, equal to the placement count; every loop over the parallel arrays runs to
	 * it.
	 */
	private int m_adNum = 0;
	/**
	 * Holds the flag of the show in progress; the invalid flag means none, and destroy returns
	 * early in that case.
	 */
	private int m_flag = ZenConstants.getInvalidAdFlag();
	/**
	 * Set by showAdWhenReady when nothing is loaded yet, and cleared by the first onAdLoaded that
	 * follows.
	 */
	private boolean m_isShowWhenReady = false;

	// in seconds
	private final int m_delayToNextCache;
	/**
	 * Upper bound on loads counted per slot before error retries stop; with 1, the first load
	 * makes the count 1 and 1 < 1 fails, so no retry happens.
	 */
	private final int m_tryCacheTimes;

	/**
	 * Slot state: INITIAL (free), CACHING (load in flight) or SUCCEEDED (ad ready); the show and
	 * query methods key off it.
	 */
	private AD_CACHE_STATE[] m_cacheStates = null;
	//in milliseconds
	private long[] m_startCacheTimestamps = null;
	/**
	 * Time the slot's load finished; 0 means never loaded or already handed out through
	 * getNativeAdData, which reloadOutOfDateAds relies on.
	 */
	private long[] m_endCacheTimestamps = null;

	private Activity m_activity = null;

	/**
	 * Chooses between the two channel names and between the two view activities; only the
	 * two-argument constructor sets it true.
	 */
	private final boolean m_isOne;

	private String[] m_placementIds = null;
	private NativeAd[] m_nativeAds = null;
	private FacebookNativeAdListenerForAdChannel[] m_nativeAdListeners = null;

	/**
	 * Incremented by loadOneAd and zeroed by loadAd, by a successful load and by destroy, so it
	 * counts only consecutive attempts.
	 */
	private int[] m_currentTryCacheTimes = null;	// times that have tried to cache an ad

	/**
	 * Returns the slot to INITIAL with no ad, which is exactly the condition loadAd needs to start
	 * a new load.
	 */
	private final void resetOneAd(int index) {
		m_cacheStates[index] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
		m_startCacheTimestamps[index] = 0;
		m_endCacheTimestamps[index] = 0;
		m_nativeAds[index] = null;

		m_currentTryCacheTimes[index] = 0;
	}

	private final void reset() {
		for (int i = 0; i < m_adNum; ++ i) {
			resetOneAd(i);
		}
	}
	
	/**
	 * Bound to one slot index; every callback reads and writes the outer arrays at that index, so
	 * slots never affect each other's state.
	 */
	private final class FacebookNativeAdListenerForAdChannel implements AdListener, FacebookNativeAdPlacementListener {

		private int m_adIndex = 0;
		
		public FacebookNativeAdListenerForAdChannel(int index) {
			super();
			m_adIndex = index;
		}
		
		@Override
		public void onAdLoaded(Ad ad) {
			ZenLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] " + "succeeded in loading native ad");

			// A success clears the count, so a later error starts a full new set of retries.
			m_currentTryCacheTimes[m_adIndex] = 0;
			
			m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;

			m_endCacheTimestamps[m_adIndex] = System.currentTimeMillis();
			// Elapsed milliseconds since loadOneAd stamped the start; for example, a start at
			// 1,000 and an end at 1,450 gives 450.
			int timeUsedToCache = (int)(m_endCacheTimestamps[m_adIndex] - m_startCacheTimestamps[m_adIndex]);
			m_startCacheTimestamps[m_adIndex] = 0;
			
			ZenAdUtils.doOnLoadAdSucceeded(getChannelName(), m_placementIds[m_adIndex], timeUsedToCache);

			// A pending showAdWhenReady request is consumed by the first slot that loads, and only
			// once.
			if (m_isShowWhenReady) {
				m_isShowWhenReady = false;
				if (ZenAdManager.CanShowAdImmediately()) {
					ZenLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] " + "Ad is shown when it's ready.");
					showAdImpl();
				}
				else {
					// The ad cannot be shown now, so the pending request is reported as failed and
					// its flag is cleared.
					ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
					ZenInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
					m_flag = ZenConstants.getInvalidAdFlag();
				}
			}
		}

		@Override
		public void onError(Ad ad, AdError error) {
			// INITIAL plus the null ad set below lets a later loadAd or the delayed retry pick
			// this slot up again.
			m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

			ZenLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] " + "failed to load native ad (error:" + "[" + error.getErrorMessage() + "]" + ")");

			ZenInterstitialAdListener.onLoadAdFailed(getChannelName(), m_placementIds[m_adIndex], error.getErrorMessage());

			m_nativeAds[m_adIndex] = null;

			ZenLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] " + "the maximum times of trying to cache ad"
					+ " is " + m_tryCacheTimes
					+ ", and the current times of trying to cache ad"
					+ " is " + m_currentTryCacheTimes[m_adIndex] + ".");

			// The count was already raised by loadOneAd; with m_tryCacheTimes 3, a slot whose
			// loads keep failing is tried three times in total, then left INITIAL until loadAd is
			// called again.
			if (m_currentTryCacheTimes[m_adIndex] < m_tryCacheTimes) {
				ZenLog.print(getChannelName(), "the ad unit [" + m_placementIds[m_adIndex] + "] "
						+ "will be cached in " + m_delayToNextCache + " seconds.");
				
				// The delay is given in seconds, so it is widened to long and multiplied by 1000;
				// 3 seconds becomes 3000 ms.
				ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadOneAd(m_adIndex);
					}
				}, ((long)m_delayToNextCache * 1000));
			}
		}

		@Override
		public void onAdClicked(Ad ad) {
			ZenInterstitialAdListener.onClickAd(getChannelName(), m_placementIds[m_adIndex]);
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			
		}

		/**
		 * Called when the view releases this slot. The state always drops to INITIAL and the ad is
		 * dropped, so loadAd picks the slot up again. Without a live flag it returns before
		 * reporting a show or reloading.
		 */
		@Override
		public void destroy() {
			m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
			m_nativeAds[m_adIndex] = null;
			
			if (m_flag == ZenConstants.getInvalidAdFlag()) {
				return;
			}
			
			ZenInterstitialAdListener.onShowAdSucceeded(
					getChannelName(),
					m_flag,
					m_placementIds[m_adIndex],
					null);

			// The slot starts a fresh cycle after being shown, so its retry count starts again
			// from zero.
			m_currentTryCacheTimes[m_adIndex] = 0;

			loadOneAd(m_adIndex);
		}
	}

	
	public ZenAdChannelFacebookNative(Activity activity,
			int delayToNextCache, int tryCacheTimes,
			String[] placementIds) {
		super();

		// Arrays.sort reorders the caller's array in place, and slot i then refers to the i-th
		// placement in sorted order.
		Arrays.sort(placementIds);

		m_activity = activity;

		m_delayToNextCache = delayToNextCache;
		m_tryCacheTimes = tryCacheTimes;

		m_adNum = placementIds.length;

		m_cacheStates = new AD_CACHE_STATE[m_adNum];
		m_startCacheTimestamps = new long[m_adNum];
		m_endCacheTimestamps = new long[m_adNum];

		m_placementIds = new String[m_adNum];
		m_nativeAds = new NativeAd[m_adNum];
		m_nativeAdListeners = new FacebookNativeAdListenerForAdChannel[m_adNum];

		m_currentTryCacheTimes = new int[m_adNum];

		for (int i = 0; i < m_adNum; ++ i) {
			m_placementIds[i] = placementIds[i];
			m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdChannel(i);
		}

		// The new state array starts out filled with nulls, and reset sets every slot to INITIAL
		// so that loadAd will load all of them.
		reset();

		m_isOne = false;
	}

	public ZenAdChannelFacebookNative(Activity activity, String[] placementIds) {
		super();

		Arrays.sort(placementIds);

		m_activity = activity;

		// With these fixed values a failed load is never retried by the listener, because the
		// first attempt already makes the count 1.
		m_delayToNextCache = 3;
		m_tryCacheTimes = 1;

		m_adNum = placementIds.length;

		m_cacheStates = new AD_CACHE_STATE[m_adNum];
		m_startCacheTimestamps = new long[m_adNum];
		m_endCacheTimestamps = new long[m_adNum];

		m_placementIds = new String[m_adNum];
		m_nativeAds = new NativeAd[m_adNum];
		m_nativeAdListeners = new FacebookNativeAdListenerForAdChannel[m_adNum];

		m_currentTryCacheTimes = new int[m_adNum];

		for (int i = 0; i < m_adNum; ++ i) {
			m_placementIds[i] = placementIds[i];
			m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdChannel(i);
		}

		reset();

		m_isOne = true;
	}

	@Override
	public String getChannelName() {
		if (m_isOne) {
			return ZenConstants.getAdChannelNameOneFacebookNativeAd();
		}
		return ZenConstants.getAdChannelNameFacebookNativeAd();
	}

	@Override
	public String getInvalidAdUnitId() {
		return "";
	}

	@Override
	public boolean isCrossPromoteSupported() {
		return false;
	}

	@Override
	public boolean isAdReady() {
		// True when any slot is SUCCEEDED; with no placements the loop never runs, so the result
		// is false.
		for (AD_CACHE_STATE cacheState : m_cacheStates) {
			if (cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The listener is set on the view class before the activity is started. When ads are disabled
	 * the method returns silently and nothing is reported.
	 */
	private final void showAdImpl() {
		if (ZenAdManager.getInstance().shouldDisableAds()) {
			return;
		}

		if (m_isOne) {
			OneFacebookNativeAdView.setListener(this);
			m_activity.startActivity(new Intent(m_activity, OneFacebookNativeAdView.class));
		}
		else {
			FacebookNativeAdView.setListener(this);
			m_activity.startActivity(new Intent(m_activity, FacebookNativeAdView.class));
		}
	}

	@Override
	public void showAd(int flag) {
		// When no slot is ready nothing happens and m_flag keeps its previous value.
		if (isAdReady()) {
			showAdImpl();
			m_flag = flag;
		}
	}

	@Override
	public void showAdWhenReady(int flag) {
		m_flag = flag;

		// NOT_READY is reported at once; the actual show, or a failure report, comes later from
		// onAdLoaded.
		if (!isAdReady()) {
			ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
			m_isShowWhenReady = true;
			loadAd();
		}
		else {
			m_isShowWhenReady = false;
			showAdImpl();
		}
	}

	@Override
	public void showCrossPromoteAd(int flag) {
		// Cross-promotion is not supported, so every call reports both a finished failure and a
		// show failure for the flag.
		ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
		ZenInterstitialAdListener.onShowAdFailed(getChannelName(), flag);
	}

	/**
	 * Starts one load for the given slot unless ads are disabled or the shared request limit is
	 * used up; in both of those cases the slot keeps its current state.
	 */
	private void loadOneAd(int index) {
		if (ZenAdManager.getInstance().shouldDisableAds()) {
			return;
		}

		try {
			// The request budget is shared under the Facebook channel and interstitial keys, and
			// each successful check uses up one request from it.
			if (!ZenMaxAdRequestManager.checkRequestAvailabilityAndUpdate(
					ZenConstants.getMaxAdRequestChannelFacebook(),
					ZenConstants.getMaxAdRequestAdInterstitial())) {
				
				ZenLog.print(getChannelName(),
						"the number of requests reached the limit");
				return;
			}

			ZenLog.print(getChannelName(), "[" + m_placementIds[index] + "] " + "the ad will be loaded at once.");

			// The slot is marked CACHING before the load starts, so loadAd and isAdReady skip it
			// while the load is in flight.
			m_cacheStates[index] = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
			m_startCacheTimestamps[index] = System.currentTimeMillis();

			// Each attempt uses a new NativeAd that reports to the slot's own listener; the
			// listener does not change between attempts.
			m_nativeAds[index] = new NativeAd(m_activity, m_placementIds[index]);
			m_nativeAds[index].setAdListener(m_nativeAdListeners[index]);
			m_nativeAds[index].loadAd(NativeAd.MediaCacheFlag.ALL);
            ++m_currentTryCacheTimes[index];

			ZenInterstitialAdListener.onTryLoadAd(getChannelName(), m_placementIds[index]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadAd() {
		for (int i = 0; i < m_adNum; ++ i) {
			// Only INITIAL slots with no ad are loaded, so CACHING and SUCCEEDED slots are left
			// alone, and each chosen slot starts with a zero retry count.
			if (m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL
					&& m_nativeAds[i] == null) {
				m_currentTryCacheTimes[i] = 0;
				loadOneAd(i);
			}
		}
	}

	@Override
	public void reloadAd() {
		// Discards every slot, loaded ones included, and then loads them all again.
		reset();
		loadAd();
	}

	@Override
	public String getOwnedChannelName() {
		return getChannelName();
	}

	@Override
	public void doShowAd(int flag) {
		showAd(flag);
	}

	@Override
	public void onOrientationChanged() {
	}

	@Override
	public void onViewClosed() {
		// Reports success for the current flag without clearing it; clearing happens through
		// unsetFlag.
		ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
	}

	@Override
	public void unsetFlag() {
		m_flag = ZenConstants.getInvalidAdFlag();
	}

	@Override
	public ArrayList<FacebookNativeAdData> getNativeAdData() {
		ArrayList<FacebookNativeAdData> responses = new ArrayList<FacebookNativeAdData>();

		for (int i = 0; i < m_adNum; ++ i) {
			if (m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
				FacebookNativeAdData response =
						new FacebookNativeAdData(m_nativeAdListeners[i],
								m_nativeAds[i], m_endCacheTimestamps[i]);
				m_endCacheTimestamps[i] = 0;
				
				responses.add(response);
			}
		}

		return responses;
	}
		
	@Override
	public void onShowAdFailed(int adFlag) {
		// A failed show only refills free slots; loaded slots are kept.
		loadAd();
	}

	@Override
	public void onShowAdFailed(String adUnitId, int adFlag) {
		loadAd();
	}

	@Override
	public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
		HashMap<String, ZenShowAdProtocal> mappings = new HashMap<String, ZenShowAdProtocal>();

		ArrayList<String> loadedAdUnitIds = getKeysOfLoadedAdUnits();
		
		for (String adUnitId : loadedAdUnitIds) {
			mappings.put(adUnitId, this);
		}
		
		return mappings;
	}

	@Override
	public ArrayList<String> getUnloadedAdUnitIds() {
		ArrayList<String> unloadedPlacements = new ArrayList<String>();
		for (int i = 0; i < m_adNum; ++ i) {
			// CACHING slots count as unloaded, as well as INITIAL ones.
			if (m_cacheStates[i] != AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
				unloadedPlacements.add(m_placementIds[i]);
			}
		}
		
		return unloadedPlacements;
	}
	
	@Override
	public void reloadOutOfDateAds(int maxAgeInSeconds) {
		for (int i = 0; i < m_adNum; ++ i) {
			// Age in milliseconds since the load finished. With maxAgeInSeconds 3600, an age of
			// 3,601,500 ms gives 3601 > 3600 and the slot is reloaded, while 3,600,900 ms gives
			// 3600, which is kept.
			int adAge = (int) (System.currentTimeMillis() - m_endCacheTimestamps[i]);
			if ((adAge / 1000) > maxAgeInSeconds && m_endCacheTimestamps[i] > 0) {
				resetOneAd(i);
				loadOneAd(i);
				
				ZenAdUtils.onReloadOutOfDateAds(getChannelName(), m_placementIds[i], adAge);
			}
		}
	}
	
	private ArrayList<String> getLoadedPlacementIds() {
		ArrayList<String> loadedPlacements = new ArrayList<String>();
		for (int i = 0; i < m_adNum; ++ i) {
			if (m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
				loadedPlacements.add(m_placementIds[i]);
			}
		}
		
		return loadedPlacements;
	}
	
	/**
	 * With loaded slots a, b and c, the list grows from [a] to [a, a:b, b] and then to [a, a:b, b,
	 * a:c, a:b:c, b:c, c]. That is 2^n − 1 keys, with placements in each key in sorted slot order.
	 */
	private ArrayList<String> getKeysOfLoadedAdUnits() {
		ArrayList<String> loadedPlacements = getLoadedPlacementIds();

		// every combination of loaded placements, joined with ":"
		ArrayList<String> mappedKeys = new ArrayList<String>();
		for (String placement : loadedPlacements) {
			ArrayList<String> copiedKeys = new ArrayList<String>(mappedKeys);
			for (String key : copiedKeys) {
				mappedKeys.add(key + ":" + placement);
			}
			
			mappedKeys.add(placement);
		}
		
		return mappedKeys;
	}
}
