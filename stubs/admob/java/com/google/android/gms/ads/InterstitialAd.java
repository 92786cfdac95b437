/* Stand-in for the AdMob client SDK (com.google.android.gms.ads): an interstitial ad unit. A load is answered later
   on the main looper (StandInControl). A unit set up as a custom event (StandInControl.setCustomEvent) creates that
   class by name and drives it through the legacy com.google.ads.mediation.customevent interfaces. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public final class InterstitialAd {
    private static final String TAG = "AdMobStandIn";

    private final Context m_context;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private String m_adUnitId = null;
    private AdListener m_listener = null;
    private boolean m_loaded = false;
    // Counts the loads; an answer that belongs to an older load is dropped.
    private int m_requestCount = 0;
    // The custom event of the latest load, or null for a plain AdMob unit.
    private CustomEventInterstitial m_customEvent = null;

    public InterstitialAd(Context context) {
        m_context = context;
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    public boolean isLoaded() {
        return m_loaded;
    }

    public void loadAd(AdRequest request) {
        final int requestNumber = ++m_requestCount;
        m_loaded = false;
        if (m_customEvent != null) {
            m_customEvent.destroy();
            m_customEvent = null;
        }
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestNumber != m_requestCount) {
                    return;
                }
                String[] customEvent = StandInControl.customEventOf(m_adUnitId);
                if (!StandInControl.fill) {
                    Log.i(TAG, "interstitial " + m_adUnitId + ": no fill");
                    m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else if (customEvent != null) {
                    requestCustomEvent(requestNumber, customEvent[0], customEvent[1]);
                } else {
                    m_loaded = true;
                    m_listener.onAdLoaded();
                }
            }
        }, StandInControl.delayMillis);
    }

    public void show() {
        if (!m_loaded) {
            Log.i(TAG, "interstitial " + m_adUnitId + ": show called while no ad is loaded");
            return;
        }
        m_loaded = false;
        if (m_customEvent != null) {
            // The custom event shows itself and reports opened / closed through its listener.
            m_customEvent.showInterstitial();
            return;
        }
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_listener.onAdOpened();
            }
        }, StandInControl.delayMillis);
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_listener.onAdClosed();
            }
        }, 2 * StandInControl.delayMillis);
    }

    private void requestCustomEvent(int requestNumber, String className, String serverParameter) {
        try {
            m_customEvent = (CustomEventInterstitial) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "interstitial " + m_adUnitId + ": cannot create the custom event " + className, e);
            m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        Activity activity = (m_context instanceof Activity) ? (Activity) m_context : null;
        m_customEvent.requestInterstitialAd(new CustomEventForwarder(requestNumber), activity, className,
                serverParameter, new MediationAdRequest(), null);
    }

    // Hands the custom event's reports on to the AdListener, posted. Load reports count only while their load is the
    // latest; reports of a shown ad always go through.
    private final class CustomEventForwarder implements CustomEventInterstitialListener {
        private final int m_requestNumber;

        CustomEventForwarder(int requestNumber) {
            m_requestNumber = requestNumber;
        }

        private void forward(final boolean loadReport, final Runnable report) {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!loadReport || m_requestNumber == m_requestCount) {
                        report.run();
                    }
                }
            });
        }

        @Override
        public void onReceivedAd() {
            forward(true, new Runnable() {
                @Override
                public void run() {
                    m_loaded = true;
                    m_listener.onAdLoaded();
                }
            });
        }

        @Override
        public void onFailedToReceiveAd() {
            forward(true, new Runnable() {
                @Override
                public void run() {
                    m_loaded = false;
                    m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }

        @Override
        public void onPresentScreen() {
            forward(false, new Runnable() {
                @Override
                public void run() {
                    m_listener.onAdOpened();
                }
            });
        }

        @Override
        public void onDismissScreen() {
            forward(false, new Runnable() {
                @Override
                public void run() {
                    m_listener.onAdClosed();
                }
            });
        }

        // The legacy listener has no click report; leaving the application is the click.
        @Override
        public void onLeaveApplication() {
            forward(false, new Runnable() {
                @Override
                public void run() {
                    m_listener.onAdClicked();
                    m_listener.onAdLeftApplication();
                }
            });
        }
    }
}
