/* Stand-in for the Facebook Audience Network client SDK (com.facebook.ads): rewarded video ad. */
package com.facebook.ads;

import android.content.Context;

/**
 * loadAd: after delayMillis, onAdLoaded (or onError with NO_FILL_ERROR_CODE when
 * StandInControl.fill is false). show: only when loaded; the ad is then used up; after delayMillis
 * onLoggingImpression, after another delayMillis onRewardedVideoCompleted then onRewardedVideoClosed.
 */
public class RewardedVideoAd implements Ad {
    private final String m_placementId;
    private RewardedVideoAdListener m_listener;
    private boolean m_loaded;

    public RewardedVideoAd(Context context, String placementId) {
        m_placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        m_listener = listener;
    }

    public void loadAd() {
        final boolean fill = StandInControl.fill;
        StandInMain.later(1, new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    m_loaded = true;
                    if (m_listener != null) {
                        m_listener.onAdLoaded(RewardedVideoAd.this);
                    }
                } else {
                    m_loaded = false;
                    if (m_listener != null) {
                        m_listener.onError(RewardedVideoAd.this, AdError.noFill(m_placementId));
                    }
                }
            }
        });
    }

    /** Returns false, with no callback, when no ad is loaded. */
    public boolean show() {
        if (!m_loaded) {
            return false;
        }
        m_loaded = false;
        StandInMain.later(1, new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onLoggingImpression(RewardedVideoAd.this);
                }
            }
        });
        StandInMain.later(2, new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onRewardedVideoCompleted();
                    m_listener.onRewardedVideoClosed();
                }
            }
        });
        return true;
    }
}
