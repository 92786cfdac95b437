/* Stand-in for the InMobi client SDK (com.inmobi.ads): the interstitial ad. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.StandInControl;

import java.util.Map;

/**
 * One interstitial per numeric placement id. Every answer is posted to the main looper after
 * StandInControl.delayMillis, never given inside the call.
 * load: onAdReceived then onAdLoadSucceeded (StandInControl.fill), or onAdLoadFailed with NO_FILL.
 * show: a loaded ad gives onAdWillDisplay and onAdDisplayed, then onAdDismissed after another
 * delay; without a loaded ad, onAdDisplayFailed. A shown ad is used up.
 */
public class InMobiInterstitial {
    private final long m_placementId;
    private final InterstitialAdListener2 m_listener;
    private boolean m_ready = false;

    /**
     * The context is ignored and nothing is requested over the network; whether a load fills
     * depends only on StandInControl.fill as read when load is called.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        m_placementId = placementId;
        m_listener = listener;
    }

    public void load() {
        final boolean fill = StandInControl.fill;
        later(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    m_ready = true;
                    if (m_listener != null) {
                        m_listener.onAdReceived(InMobiInterstitial.this);
                        m_listener.onAdLoadSucceeded(InMobiInterstitial.this);
                    }
                } else {
                    m_ready = false;
                    if (m_listener != null) {
                        m_listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(
                                "no ad available for placement " + m_placementId));
                    }
                }
            }
        });
    }

    public void show() {
        if (!m_ready) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (m_listener != null) {
                        m_listener.onAdDisplayFailed(InMobiInterstitial.this);
                    }
                }
            });
            return;
        }
        m_ready = false;
        later(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onAdWillDisplay(InMobiInterstitial.this);
                    m_listener.onAdDisplayed(InMobiInterstitial.this);
                }
                // The ad closes by itself one more delay after display, while the real SDK sends
                // onAdDismissed only when the user dismisses the ad.
                later(new Runnable() {
                    @Override
                    public void run() {
                        if (m_listener != null) {
                            m_listener.onAdDismissed(InMobiInterstitial.this);
                        }
                    }
                });
            }
        });
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, StandInControl.delayMillis);
    }

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onUserLeftApplication(InMobiInterstitial ad);
    }
}
