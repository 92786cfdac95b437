/*
 * Wraps a Facebook Audience Network rewarded video for one placement and reports its events to
 * ZenRewardedVideoHelper, keyed by provider and placement. Each load runs on the UI thread. It
 * first asks ZenMaxAdRequestManager whether the Facebook rewarded-video request cap allows another
 * request. Only if it does is a fresh RewardedVideoAd built, given a listener and loaded. show
 * uses whatever ad the latest successful cap check created.
 */
package com.brilano.rewardedvideo.v2;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenMaxAdRequestManager;
import com.brilano.zensdk.ZenSDK;

public class ZenRewardedVideoChannelFacebookImplAndroid {
    private static final String TAG = "[rv-facebook]";

    private Activity m_activity;
    private RewardedVideoAd m_ad;
    private String m_adProvider;
    private String m_placement;

    private ZenRewardedVideoChannelFacebookImplAndroid(String adProvider, String placement) {
        m_adProvider = adProvider;
        m_placement = placement;

        m_activity = ZenRewardedVideoManager.getInstance().getActivity();
    }

    /**
     * Each call that passes the cap check replaces m_ad with a new ad object, so only the latest
     * one can be shown.
     */
    private void load() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the check returns false, failure is reported right away and m_ad is left
                // unchanged, which may be null or an earlier ad.
                if (!ZenMaxAdRequestManager.checkRequestAvailabilityAndUpdate(ZenConstants.getMaxAdRequestChannelFacebook(), ZenConstants.getMaxAdRequestAdRewardedVideo())) {
                    ZenLog.print(TAG, "[" + m_placement + "]: the number of requests reached the limit.");
                    ZenRewardedVideoHelper.onFailedToLoad(m_adProvider, m_placement);
                    return;
                }
                ZenLog.print(TAG, "[" + m_placement + "]: start to load ad.");
                m_ad = new RewardedVideoAd(m_activity, m_placement);
                m_ad.setAdListener(new ZenRewardedVideoChannelFacebookImplAndroidListener());
                m_ad.loadAd();
            }
        });
    }

    private void show() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // m_ad stays null until a load passes the cap check, so a show before that does
                // nothing and reports nothing.
                if (m_ad != null) {
                    ZenLog.print(TAG, "[" + m_placement + "]: start to show ad.");
                    m_ad.show();
                    // Open is reported as soon as show is called, because this listener has no
                    // open callback.
                    ZenRewardedVideoHelper.onAdDidOpen(m_adProvider, m_placement);
                }
            }
        });
    }

    private class ZenRewardedVideoChannelFacebookImplAndroidListener implements  RewardedVideoAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            ZenRewardedVideoHelper.onFailedToLoad(m_adProvider, m_placement);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            ZenRewardedVideoHelper.onDidReceive(m_adProvider, m_placement);
        }

        @Override
        public void onAdClicked(Ad ad) {
            ZenRewardedVideoHelper.onClickAd(m_adProvider, m_placement);
        }

        @Override
        public void onLoggingImpression(Ad ad) {}

        /**
         * The reward is granted when playback completes. Close is reported separately when the
         * video is closed.
         */
        @Override
        public void onRewardedVideoCompleted() {
            ZenRewardedVideoHelper.onRewarded(m_adProvider, m_placement);
        }

        @Override
        public void onRewardedVideoClosed() {
            ZenRewardedVideoHelper.onAdDidClose(m_adProvider, m_placement);
        }
    }
}
