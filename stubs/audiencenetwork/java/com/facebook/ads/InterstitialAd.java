/* Stand-in for the Facebook Audience Network client SDK (com.facebook.ads): interstitial ad. */
package com.facebook.ads;

import android.content.Context;

/**
 * loadAd: after delayMillis, onAdLoaded (or onError with NO_FILL_ERROR_CODE when
 * StandInControl.fill is false). show: only when loaded; the ad is then used up; after delayMillis
 * onInterstitialDisplayed and onLoggingImpression, after another delayMillis onInterstitialDismissed.
 */
public class InterstitialAd implements Ad {
    private final String m_placementId;
    private InterstitialAdListener m_listener;
    private boolean m_loaded;

    public InterstitialAd(Context context, String placementId) {
        m_placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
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
                        m_listener.onAdLoaded(InterstitialAd.this);
                    }
                } else {
                    m_loaded = false;
                    if (m_listener != null) {
                        m_listener.onError(InterstitialAd.this, AdError.noFill(m_placementId));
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
                    m_listener.onInterstitialDisplayed(InterstitialAd.this);
                    m_listener.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        StandInMain.later(2, new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
