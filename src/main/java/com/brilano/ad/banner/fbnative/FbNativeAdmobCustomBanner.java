package com.brilano.ad.banner.fbnative;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Adapts a Facebook native ad to an AdMob custom event banner. All instances share one wrapper and
 * one request counter.
 */
public class FbNativeAdmobCustomBanner implements CustomEventBanner {

    // Number of requests after which the request counter starts over.
    private static final int RELOAD_COUNT = 1;

    // The wrapper is static so that it is shared by all the banner instances.
    private static FbNativeBannerViewWrapper m_wrapper = null;
    // A new native ad is loaded whenever this counter is back at zero.
    private static int m_requestCount = 0;

    public FbNativeAdmobCustomBanner() {
    }

    @Override
    public void requestBannerAd(Context context, final CustomEventBannerListener customEventBannerListener,
                                final String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {

        // The wrapper is created when there is none and reused. Each request rebinds it to the
        // latest context and listener, so load callbacks reach whichever request came last.
        if( m_wrapper == null ) {
            m_wrapper = new FbNativeBannerViewWrapper();
        }

        m_wrapper.setContext( context );
        m_wrapper.setCustomEventBannerListener( customEventBannerListener );

        // Only the first request's server parameter becomes the placement id. Those of later
        // requests are ignored.
        if( !m_wrapper.hasPlacementIdBeenSet() ) {
            m_wrapper.setPlacementId( serverParameter );
        }

        if( m_requestCount == 0) {
            m_wrapper.loadNativeAd();
        }
        else {
            if( m_wrapper.hasNatvieAdBeenLoaded() ) {
                m_wrapper.informNativeAdLoaded();
            }
            else {
                m_wrapper.loadNativeAd();
            }
        }

        m_requestCount += 1;
        // With RELOAD_COUNT at 1 the counter goes 0, 1, 0 on every call, so every request takes
        // the load branch above.
        if (m_requestCount == RELOAD_COUNT) {
            m_requestCount = 0;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // onResume can arrive before any request has created the wrapper.
        if (m_wrapper == null) {
            return;
        }
        m_wrapper.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops the wrapper with the context, listener, view and ad it holds; the next request
        // makes a new one.
        m_wrapper = null;
    }
}
