/*
 * Wraps the Google Mobile Ads rewarded video instance for one ad unit and reports its events to
 * ZenRewardedVideoHelper, tagged with the provider name and unit id. The constructor takes the
 * activity held by ZenRewardedVideoManager, so initialize there must come first. load installs a
 * fresh listener and requests an ad, and show plays it. Both post their work to the UI thread
 * through ZenSDK.
 */
package com.brilano.rewardedvideo.v2;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class ZenRewardedVideoChannelAdmobImplAndroid {
    private static  final String TAG = "[rv-admob]";
    private final String m_unitId;
    private final String m_adProvider;
    private final String[] m_vunglePlacements;
    private final Activity m_activity;
    private RewardedVideoAd m_ad;

    private ZenRewardedVideoChannelAdmobImplAndroid(
            final String adProvider,
            final String unitId,
            final String[] vunglePlacements) {
        m_adProvider = adProvider;
        m_unitId = unitId;
        m_vunglePlacements = vunglePlacements;
        m_activity = ZenRewardedVideoManager.getInstance().getActivity();
        m_ad = MobileAds.getRewardedVideoAdInstance(m_activity);
    }

    /**
     * Leaving the application is reported as a click, the failure error code is dropped, and the
     * started and completed events are not passed on.
     */
    private class ZenRewardedVideoChannelAdmobImplAndroidListener implements RewardedVideoAdListener{

        @Override
        public void onRewardedVideoAdLoaded() {
            ZenRewardedVideoHelper.onDidReceive(m_adProvider, m_unitId);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            ZenRewardedVideoHelper.onAdDidOpen(m_adProvider, m_unitId);
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            ZenRewardedVideoHelper.onAdDidClose(m_adProvider, m_unitId);
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            ZenRewardedVideoHelper.onRewarded(m_adProvider, m_unitId);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            ZenRewardedVideoHelper.onClickAd(m_adProvider, m_unitId);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            ZenRewardedVideoHelper.onFailedToLoad(m_adProvider, m_unitId);
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    }

    private void load() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenLog.print(TAG, "[" + m_unitId + "]: start to load ad.");
                // Set again on every load, replacing the previous listener, so only the newest one
                // receives events.
                m_ad.setRewardedVideoAdListener(new ZenRewardedVideoChannelAdmobImplAndroidListener());
                AdRequest.Builder builder = new AdRequest.Builder();
                int length = m_vunglePlacements.length;
                AdRequest request = builder.build();
                m_ad.loadAd(m_unitId, request);
                // If the instance already reports a loaded ad, onDidReceive is sent at once, in
                // addition to any later listener callback.
                if (m_ad.isLoaded()) {
                    ZenRewardedVideoHelper.onDidReceive(m_adProvider, m_unitId);
                }
            }
        });
    }

    private void show(){
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenLog.print(TAG, "[" + m_unitId + "]: start to show ad.");
                // show is called whether or not isLoaded is true.
                m_ad.show();
            }
        });
    }
}
