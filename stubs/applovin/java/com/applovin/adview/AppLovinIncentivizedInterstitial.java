/* Stand-in for the AppLovin client SDK (com.applovin.adview): rewarded (incentivized) interstitial. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StandInMain;

import java.util.HashMap;

/**
 * preload: loads through the ad service (an ad already held is reported again, posted). isAdReadyToDisplay:
 * true from adReceived until show. show: after delayMillis adDisplayed and videoPlaybackBegan; after
 * another delayMillis videoPlaybackEnded(100%, fully watched), userRewardVerified, adHidden. show
 * with no ad ready does nothing. The stand-in never clicks.
 */
public class AppLovinIncentivizedInterstitial {
    private final String m_zoneId;
    private final AppLovinSdk m_sdk;
    private AppLovinAd m_ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        m_zoneId = zoneId;
        m_sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        if (m_ad != null) {
            final AppLovinAd held = m_ad;
            StandInMain.later(1, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.adReceived(held);
                    }
                }
            });
            return;
        }
        AppLovinAdLoadListener relay = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                m_ad = ad;
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        };
        if (m_zoneId != null) {
            m_sdk.getAdService().loadNextAdForZoneId(m_zoneId, relay);
        } else {
            m_sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, relay);
        }
    }

    public boolean isAdReadyToDisplay() {
        return m_ad != null;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
            final AppLovinAdVideoPlaybackListener playbackListener,
            final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd ad = m_ad;
        if (ad == null) {
            return;
        }
        m_ad = null;
        StandInMain.later(1, new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(ad);
                }
            }
        });
        StandInMain.later(2, new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) {
                    // The stub always reports 100% viewed and fully watched, whatever the user
                    // does; the real SDK reports the playback as it actually happened.
                    playbackListener.videoPlaybackEnded(ad, 100.0, true);
                }
                if (rewardListener != null) {
                    // The reward is always verified here, with an empty response map; the real SDK
                    // can instead answer with userOverQuota, userRewardRejected or
                    // validationRequestFailed.
                    rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                }
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
