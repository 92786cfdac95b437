/*
 * Wraps one AppLovin incentivized interstitial and passes its SDK events to
 * ZenRewardedVideoHelper, each tagged with the provider name and unit id. The constructor takes
 * the activity from ZenRewardedVideoManager and asks ZenAdManager to start the AppLovin SDK. Only
 * then does it create the ad, because creation needs an SDK instance. load and show post their
 * work to the UI thread, and both use the single ad made in the constructor. Separate inner
 * listener objects turn load, reward, display and click callbacks into helper calls.
 */
package com.brilano.rewardedvideo.v2;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.brilano.ad.ZenAdManager;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.Map;

public class ZenRewardedVideoChannelApplovinImplAndroid {
    private Activity m_activity;
    private AppLovinIncentivizedInterstitial m_ad;
    private String m_adProvider;
    private String m_unitId;
    private boolean m_isZoneId;

    /**
     * Nothing is loaded here. The ad object is built once and reused by every later load and show
     * call.
     */
    private ZenRewardedVideoChannelApplovinImplAndroid(String adProvider, String unitId, boolean isZoneId) {
        m_adProvider = adProvider;
        m_unitId = unitId;
        m_isZoneId = isZoneId;

        m_activity = ZenRewardedVideoManager.getInstance().getActivity();
        ZenAdManager.getInstance().tryInitializeApplovinSdk(m_activity);

        // With a zone id, m_unitId selects the zone on the shared SDK instance. Otherwise the ad
        // is created from the activity alone, and m_unitId serves only as a label in logs and
        // reports.
        if (m_isZoneId) {
            m_ad = AppLovinIncentivizedInterstitial.create(m_unitId, AppLovinSdk.getInstance(m_activity));
        } else {
            m_ad = AppLovinIncentivizedInterstitial.create(m_activity);
        }
    }

    private void load() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenLog.print(getTag(), "[" + m_unitId + "]: start to load ad.");
                m_ad.preload(new ZenRewardedVideoChannelApplovinImplAndroidLoadListener());
                // This check runs right after preload is started and is separate from the load
                // listener, so an ad that is already ready is reported to the helper at once.
                if (m_ad.isAdReadyToDisplay()) {
                    ZenRewardedVideoHelper.onDidReceive(m_adProvider, m_unitId);
                }
            }
        });
    }

    private void show() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenLog.print(getTag(), "[" + m_unitId + "]: start to show ad.");
                // The playback listener has empty methods, so playback progress and the
                // fully-watched flag are ignored. Open, close, reward and click come from the
                // other three listeners.
                m_ad.show(m_activity, new ZenRewardedVideoChannelApplovinImplAndroidRewardListener(),
                        new AppLovinAdVideoPlaybackListener(){
                            @Override
                            public void videoPlaybackBegan(AppLovinAd ad) {}

                            @Override
                            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {}

                        }, new ZenRewardedVideoChannelApplovinImplAndroidDisplayListener(),
                        new ZenRewardedVideoChannelApplovinImplAndroidClickListener());
            }
        });
    }

    /**
     * The AppLovin error code is dropped, so every failure looks the same to the helper.
     */
    private class ZenRewardedVideoChannelApplovinImplAndroidLoadListener implements AppLovinAdLoadListener {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            ZenRewardedVideoHelper.onDidReceive(m_adProvider, m_unitId);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ZenRewardedVideoHelper.onFailedToLoad(m_adProvider, m_unitId);
        }
    }

    /**
     * Only a verified reward reaches the helper. Over-quota, rejected, failed-validation and
     * declined views produce no event at all.
     */
    private class ZenRewardedVideoChannelApplovinImplAndroidRewardListener implements AppLovinAdRewardListener {
        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> response) {}

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> response) {}

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {}

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> response) {
           ZenRewardedVideoHelper.onRewarded(m_adProvider, m_unitId);
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {}
    }

    /**
     * Display maps to the helper's open event and hide maps to its close event.
     */
    private class ZenRewardedVideoChannelApplovinImplAndroidDisplayListener implements AppLovinAdDisplayListener {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            ZenRewardedVideoHelper.onAdDidOpen(m_adProvider, m_unitId);
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            ZenRewardedVideoHelper.onAdDidClose(m_adProvider, m_unitId);
        }
    }

    private class ZenRewardedVideoChannelApplovinImplAndroidClickListener implements AppLovinAdClickListener {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            ZenRewardedVideoHelper.onClickAd(m_adProvider, m_unitId);
        }
    }

    /**
     * For example, provider "applovin" gives "[rv-applovin]".
     */
    private String getTag() {
        return "[rv-" + m_adProvider + "]";
    }
}
