/* Stand-in for the AdMob client SDK (com.google.android.gms.ads): the SDK entry point, here only the app's shared
   rewarded video ad. A load is answered later on the main looper (StandInControl); show reports opened and started,
   then completed and the reward, then closed, each step StandInControl.delayMillis after the one before. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private static StandInRewardedVideoAd s_rewardedVideoAd = null;

    private MobileAds() {
    }

    /** One instance per application. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Context application = context.getApplicationContext();
        if (s_rewardedVideoAd == null || s_rewardedVideoAd.m_application != application) {
            s_rewardedVideoAd = new StandInRewardedVideoAd(application);
        }
        return s_rewardedVideoAd;
    }

    private static final class StandInRewardedVideoAd implements RewardedVideoAd {
        private static final String TAG = "AdMobStandIn";

        private final Context m_application;
        private final Handler m_handler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener m_listener = null;
        private boolean m_loaded = false;
        // Counts the loads; an answer that belongs to an older load is dropped.
        private int m_requestCount = 0;

        StandInRewardedVideoAd(Context application) {
            m_application = application;
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            m_listener = listener;
        }

        // An ad already loaded stays loaded until it is shown or replaced.
        @Override
        public void loadAd(final String adUnitId, AdRequest request) {
            final int requestNumber = ++m_requestCount;
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (requestNumber != m_requestCount) {
                        return;
                    }
                    if (StandInControl.fill) {
                        m_loaded = true;
                        m_listener.onRewardedVideoAdLoaded();
                    } else {
                        Log.i(TAG, "rewarded video " + adUnitId + ": no fill");
                        m_listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                }
            }, StandInControl.delayMillis);
        }

        @Override
        public boolean isLoaded() {
            return m_loaded;
        }

        @Override
        public void show() {
            if (!m_loaded) {
                Log.i(TAG, "rewarded video: show called while no ad is loaded");
                return;
            }
            m_loaded = false;
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_listener.onRewardedVideoAdOpened();
                    m_listener.onRewardedVideoStarted();
                }
            }, StandInControl.delayMillis);
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_listener.onRewardedVideoCompleted();
                    m_listener.onRewarded(new RewardItem() {
                    });
                }
            }, 2 * StandInControl.delayMillis);
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_listener.onRewardedVideoAdClosed();
                }
            }, 3 * StandInControl.delayMillis);
        }
    }
}
