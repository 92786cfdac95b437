/* Stand-in for the Millennial Media / AOL client SDK (com.millennialmedia): the interstitial ad. */
package com.millennialmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One interstitial per placement id. Every answer is posted to the main looper after
 * StandInControl.delayMillis, never given inside the call.
 * load: onLoaded (StandInControl.fill) or onLoadFailed with NO_FILL.
 * show: a loaded ad gives onShown, then onClosed after another delay; without a loaded ad,
 * onShowFailed with NOT_LOADED. A shown ad is used up.
 */
public class InterstitialAd {
    private static final int NO_FILL = 1;
    private static final int NOT_LOADED = 2;

    private final String m_placementId;
    private InterstitialListener m_listener;
    private boolean m_loaded = false;

    private InterstitialAd(String placementId) {
        m_placementId = placementId;
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        return new InterstitialAd(placementId);
    }

    public void setListener(InterstitialListener listener) {
        m_listener = listener;
    }

    /**
     * Context and metadata are ignored and nothing is requested over the network; the fill result
     * is StandInControl.fill as read at this call.
     */
    public void load(Context context, InterstitialAdMetadata metadata) {
        final boolean fill = StandInControl.fill;
        later(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    m_loaded = true;
                    if (m_listener != null) {
                        m_listener.onLoaded(InterstitialAd.this);
                    }
                } else {
                    m_loaded = false;
                    if (m_listener != null) {
                        m_listener.onLoadFailed(InterstitialAd.this, new InterstitialErrorStatus(NO_FILL,
                                "no ad available for placement " + m_placementId));
                    }
                }
            }
        });
    }

    public void show(Context context) throws MMException {
        if (!m_loaded) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (m_listener != null) {
                        m_listener.onShowFailed(InterstitialAd.this, new InterstitialErrorStatus(NOT_LOADED,
                                "no ad loaded for placement " + m_placementId));
                    }
                }
            });
            return;
        }
        m_loaded = false;
        later(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onShown(InterstitialAd.this);
                }
                // Closes by itself after one more delay rather than when the user closes the ad,
                // and this stub never calls onClicked, onAdLeftApplication or onExpired.
                later(new Runnable() {
                    @Override
                    public void run() {
                        if (m_listener != null) {
                            m_listener.onClosed(InterstitialAd.this);
                        }
                    }
                });
            }
        });
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, StandInControl.delayMillis);
    }

    /** Extra request data; callers pass null. */
    public static class InterstitialAdMetadata {
    }

    public static class InterstitialErrorStatus {
        private final int m_errorCode;
        private final String m_description;

        InterstitialErrorStatus(int errorCode, String description) {
            m_errorCode = errorCode;
            m_description = description;
        }

        public String getDescription() {
            return m_description;
        }

        @Override
        public String toString() {
            return "InterstitialErrorStatus[" + m_errorCode + "]: " + m_description;
        }
    }

    public interface InterstitialListener {
        void onLoaded(InterstitialAd interstitialAd);

        void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onShown(InterstitialAd interstitialAd);

        void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onClosed(InterstitialAd interstitialAd);

        void onClicked(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);

        void onExpired(InterstitialAd interstitialAd);
    }
}
