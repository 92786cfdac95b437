/* Stand-in for the AdMob client SDK (com.google.android.gms.ads): a banner view. A load is answered later on the
   main looper (StandInControl) and fills the view with a plain banner made from the unit id. A unit set up as a
   custom event (StandInControl.setCustomEvent) creates that CustomEventBanner by name and shows the view it
   delivers. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public final class AdView extends FrameLayout {
    private static final String TAG = "AdMobStandIn";
    private static int s_bannerCount = 0;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private String m_adUnitId = null;
    private AdSize m_adSize = null;
    private AdListener m_listener = null;
    // Counts the loads; a load report that belongs to an older load is dropped.
    private int m_requestCount = 0;
    // The custom event of the latest load, or null for a plain AdMob unit.
    private CustomEventBanner m_customEvent = null;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    /**
     * The size can be replaced here; the SDK throws IllegalStateException when an AdView's ad size
     * is set a second time.
     */
    public void setAdSize(AdSize adSize) {
        m_adSize = adSize;
    }

    /**
     * Likewise the unit id can be set again here, while the SDK allows it only once.
     */
    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    /**
     * The request is ignored and nothing checks that size and unit id are set, whereas the SDK
     * throws IllegalStateException when either is missing; the answer comes after
     * StandInControl.delayMillis, and a custom event is chosen from StandInControl rather than
     * from a mediation setup on the server.
     */
    public void loadAd(AdRequest request) {
        final int requestNumber = ++m_requestCount;
        if (m_customEvent != null) {
            m_customEvent.onDestroy();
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
                    Log.i(TAG, "banner " + m_adUnitId + ": no fill");
                    m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else if (customEvent != null) {
                    requestCustomEvent(requestNumber, customEvent[0], customEvent[1]);
                } else {
                    TextView banner = new TextView(getContext());
                    banner.setText("AdMob banner " + m_adUnitId + " #" + (++s_bannerCount));
                    banner.setGravity(Gravity.CENTER);
                    banner.setBackgroundColor(0xFF3F51B5);
                    banner.setTextColor(Color.WHITE);
                    showBannerView(banner);
                    m_listener.onAdLoaded();
                }
            }
        }, StandInControl.delayMillis);
    }

    // Puts the delivered view in this AdView, at the ad size.
    private void showBannerView(View view) {
        removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new FrameLayout.LayoutParams(dpToPx(m_adSize.m_widthDp), dpToPx(m_adSize.m_heightDp),
                Gravity.CENTER));
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    private void requestCustomEvent(int requestNumber, String className, String serverParameter) {
        try {
            m_customEvent = (CustomEventBanner) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "banner " + m_adUnitId + ": cannot create the custom event " + className, e);
            m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        m_customEvent.requestBannerAd(getContext(), new CustomEventForwarder(requestNumber), serverParameter,
                m_adSize, new MediationAdRequest() {
                }, null);
    }

    // Hands the custom event's reports on to the AdListener, posted. Load reports count only while their load is the
    // latest; clicks and closes always go through.
    private final class CustomEventForwarder implements CustomEventBannerListener {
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
        public void onAdLoaded(final View view) {
            forward(true, new Runnable() {
                @Override
                public void run() {
                    showBannerView(view);
                    m_listener.onAdLoaded();
                }
            });
        }

        @Override
        public void onAdFailedToLoad(final int errorCode) {
            forward(true, new Runnable() {
                @Override
                public void run() {
                    m_listener.onAdFailedToLoad(errorCode);
                }
            });
        }

        @Override
        public void onAdClicked() {
            forward(false, new Runnable() {
                @Override
                public void run() {
                    m_listener.onAdClicked();
                }
            });
        }

        @Override
        public void onAdOpened() {
            forward(false, new Runnable() {
                @Override
                public void run() {
                    m_listener.onAdOpened();
                }
            });
        }

        @Override
        public void onAdLeftApplication() {
            forward(false, new Runnable() {
                @Override
                public void run() {
                    m_listener.onAdLeftApplication();
                }
            });
        }

        @Override
        public void onAdClosed() {
            forward(false, new Runnable() {
                @Override
                public void run() {
                    m_listener.onAdClosed();
                }
            });
        }
    }
}
