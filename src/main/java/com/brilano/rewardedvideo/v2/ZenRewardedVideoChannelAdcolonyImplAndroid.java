/*
 * Wraps AdColony rewarded interstitials for one zone and reports their events to
 * ZenRewardedVideoHelper, tagged with the provider name and zone id. The constructor configures
 * AdColony with the activity held by ZenRewardedVideoManager and installs a reward listener. load
 * requests an ad and keeps the filled one in m_ad, and show plays it if present. Both post their
 * work to the UI thread through ZenSDK, so m_ad is written and read on that thread.
 */
package com.brilano.rewardedvideo.v2;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class ZenRewardedVideoChannelAdcolonyImplAndroid {
    private static  final String TAG = "[rv-adcolony]";

    private final String m_appId;
    private final String m_zoneId;
    private final String m_adProvider;
    private final Activity m_activity;
    /**
     * Null until a request fills, and null again at the start of each load.
     */
    private AdColonyInterstitial m_ad = null;

    private ZenRewardedVideoChannelAdcolonyImplAndroid(final String adProvider,
                                                       final String appId,
                                                       final String zoneId) {
        m_adProvider = adProvider;
        m_appId = appId;
        m_zoneId = zoneId;
        // ZenRewardedVideoManager.initialize must have run before construction, or configure
        // receives a null activity.
        m_activity = ZenRewardedVideoManager.getInstance().getActivity();
        AdColony.configure(m_activity, m_appId, m_zoneId);
        // Registered on AdColony itself rather than on one request, and reports rewards under this
        // instance's zone id.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                ZenRewardedVideoHelper.onRewarded(m_adProvider, m_zoneId);
            }
        });
    }

    private void load() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenLog.print(TAG, "[" + m_zoneId + "]: start to load ad.");
                // Clears the previous ad, so show does nothing until the new request fills; an
                // unfilled request leaves m_ad null.
                m_ad = null;
                AdColony.requestInterstitial(m_zoneId, new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                        // Ad filled and can be shown
                        m_ad = adColonyInterstitial;
                        ZenRewardedVideoHelper.onDidReceive(m_adProvider, m_zoneId);
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone adColonyZone) {
                        // Ad unavailable
                        ZenRewardedVideoHelper.onFailedToLoad(m_adProvider, m_zoneId);
                    }

                    @Override
                    public void onOpened(AdColonyInterstitial adColonyInterstitial) {
                        // Ad open
                        ZenRewardedVideoHelper.onAdDidOpen(m_adProvider, m_zoneId);
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial adColonyInterstitial) {
                        // Ad closed
                        ZenRewardedVideoHelper.onAdDidClose(m_adProvider, m_zoneId);
                    }

                    // m_ad keeps the expiring ad here; only the next load replaces it.
                    @Override
                    public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                        // Ad expired
                        ZenRewardedVideoHelper.onDidExpire(m_adProvider, m_zoneId);
                    }

                    @Override
                    public void onClicked(AdColonyInterstitial adColonyInterstitial) {
                        // Ad clicked
                        ZenRewardedVideoHelper.onClickAd(m_adProvider, m_zoneId);
                    }

                    // Leaving the app and in-app purchase events are not passed on to the helper.
                    @Override
                    public void onLeftApplication(AdColonyInterstitial adColonyInterstitial) {
                    }

                    @Override
                    public void onIAPEvent(AdColonyInterstitial adColonyInterstitial, String productId, int engagementType) {
                    }
                });
            }
        });
    }

    private void show() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before a fill, or after load has cleared the ad, show returns without any
                // callback.
                if (m_ad == null){
                    return;
                }
                ZenLog.print(TAG, "[" + m_zoneId + "]: start to show ad.");
                m_ad.show();
            }
        });
    }

}
