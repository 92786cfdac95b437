/*
 * Connects the InMobi SDK to the shared channel base. Each constructor initializes the SDK with
 * the account id and passes the client id and load-once setting to the base. Each inserted
 * placement becomes an InMobi interstitial controller, registered with the base's view manager at
 * its priority.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.torreno.ad.InmobiInterstitialViewController;
import com.torreno.ad.InterstitialViewControllerBase;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenAdChannelInmobi extends ZenAdChannelBase {

	public ZenAdChannelInmobi(Activity activity, String accountId) {
		// This form fixes the client id and sets loadOnce to false.
		super("", ZenConstants.getAdChannelNameInmobi(), false);
		
		initSdk(activity, accountId);
	}

	public ZenAdChannelInmobi(Activity activity, String accountId,
			String clientId, boolean loadOnce) {
		super(clientId, ZenConstants.getAdChannelNameInmobi(), loadOnce);
		
		initSdk(activity, accountId);
	}
	
	/**
	 * Inside the EU, the SDK is initialized with a consent object that marks consent as available
	 * and gdpr as "1"; elsewhere it is initialized without one.
	 */
	private void initSdk(Activity activity, String accountId) {
		if (ZenAdManager.getInstance().isInEu()) {
			JSONObject consentObject = new JSONObject();
			try {
				consentObject.put("gdpr_consent_available", true);
				consentObject.put("gdpr", "1");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			InMobiSdk.init(activity, accountId, consentObject);
		} else {
			InMobiSdk.init(activity, accountId);
		}
	}
	
	@Override
	public void insertInterstitialController(Context context,
			String adUnitId, int delayToNextCache, int tryCacheTimes, int priority) {
		ZenLog.print(getChannelName(), "inmobi placement [" + adUnitId + "] "
				+ "(delayToNextCache [" + delayToNextCache + "], "
				+ "tryCacheTimes [" + tryCacheTimes + "]) with the priority "
				+ priority + " is inserted.");

		// The context is cast to Activity, so any other Context type fails here with a
		// ClassCastException.
		InterstitialViewControllerBase adController = new InmobiInterstitialViewController(
				(Activity)context, adUnitId, delayToNextCache, tryCacheTimes,
				super.getInterstitialViewManager(), m_loadOnce);
		super.insertInterstitialViewManager(adController, priority);
	}

	@Override
	public String getChannelName() {
		return getChannelNameImpl(ZenConstants.getAdChannelNameInmobi());
	}

	@Override
	public String getInvalidAdUnitId() {
		return ZenConstants.getInvalidInmobiPlacementId();
	}
}
