/*
 * Loads one Facebook native ad for a placement, builds a banner view from it and reports each
 * outcome to the AdMob custom-event banner listener. The caller sets the context, placement id and
 * listener, then calls loadNativeAd, which creates a NativeAd bound to the inner listener. When
 * the ad arrives, the status becomes LOADED, showBannerView inflates and fills the banner, and
 * informNativeAdLoaded hands that view to the listener. Failures are mapped to AdMob error codes.
 * A click sets a flag so that the next onResume reports the ad as closed.
 */
package com.brilano.ad.banner.fbnative;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.brilano.thirdparty.R;

public class FbNativeBannerViewWrapper {

    private Context m_context = null;

    private String m_placementId = null;
    private NativeAd m_nativeAd = null;
    /**
     * Starts as NOT_STARTING. loadNativeAd sets it to LOADING, and the inner listener moves it to
     * LOADED or FAILED_TO_LOAD. Only LOADING blocks a new load.
     */
    private AD_LOAD_STATUS m_adLoadStatus = AD_LOAD_STATUS.NOT_STARTING;

    private View m_bannerView = null;

    private CustomEventBannerListener m_customEventBannerListener = null;

    /**
     * Set by a click and cleared by onResume, which then reports onAdClosed once per click.
     */
    private boolean m_adClicked = false;

    public FbNativeBannerViewWrapper() {

    }

    public void setContext(Context context) {
        m_context = context;
    }

    /**
     * Needs a loaded m_nativeAd. Each call inflates a fresh view with no parent and replaces
     * m_bannerView. With no context it returns and keeps the previous view.
     */
    public void showBannerView() {
        if (m_context == null) {
            return;
        }
        m_bannerView = LayoutInflater.from(m_context).inflate(R.layout.fbnative_banner, null);

        // Set the Text.
        ((TextView) m_bannerView.findViewById(R.id.fbnative_banner_title_label)).setText(m_nativeAd.getAdTitle());
        ((TextView) m_bannerView.findViewById(R.id.fbnative_banner_body_label)).setText(m_nativeAd.getAdBody());

        // Download and display the ad icon.
        ImageView nativeAdIcon = (ImageView) m_bannerView.findViewById(R.id.fbnative_banner_icon);
        NativeAd.Image adIcon = m_nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Set the Text.
        ((TextView) m_bannerView.findViewById(R.id.fbnative_banner_call_to_action_button_text)).setText(m_nativeAd.getAdCallToAction());

        // Register the banner view so it can react when the user taps on the ad.
        m_nativeAd.registerViewForInteraction(m_bannerView);

        // Adding the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) m_bannerView.findViewById(R.id.fbnative_banner_ad_choices_view);
        // Index 0 places the AdChoices icon before any existing children of its container.
        AdChoicesView adChoicesView = new AdChoicesView(m_context, m_nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
    }

    public boolean hasPlacementIdBeenSet() {
        return m_placementId != null;
    }

    public void setPlacementId(String placementId) {
        m_placementId = placementId;
    }

    public boolean hasNatvieAdBeenLoaded() {
        return m_adLoadStatus == AD_LOAD_STATUS.LOADED;
    }

    public void loadNativeAd() {
        // Only an in-flight load is skipped. From LOADED or FAILED_TO_LOAD, a new NativeAd
        // replaces the old one and fetches again.
        if (m_adLoadStatus == AD_LOAD_STATUS.LOADING) {
            return;
        }
        m_nativeAd = new NativeAd(m_context, m_placementId);
        m_nativeAd.setAdListener(new FbNativeBannerAdListener());

        m_nativeAd.loadAd();
        // Set after loadAd returns, so a second call made while the fetch is pending takes the
        // early return above.
        m_adLoadStatus = AD_LOAD_STATUS.LOADING;
    }

    public void setCustomEventBannerListener(CustomEventBannerListener customEventBannerListener) {
        m_customEventBannerListener = customEventBannerListener;
    }

    /**
     * Passes whatever showBannerView built last. This lets a later request report the already
     * loaded ad without fetching again.
     */
    public void informNativeAdLoaded() {
        m_customEventBannerListener.onAdLoaded(m_bannerView);
    }

    /**
     * Turns a click into an AdMob close once the app is resumed after the user comes back.
     */
    public void onResume() {
        if(m_adClicked) {
            m_adClicked = false;
            m_customEventBannerListener.onAdClosed();
        }
    }

    // ------------------------------------------------------------------
    // enum private
    // ------------------------------------------------------------------

    private enum AD_LOAD_STATUS {
        NOT_STARTING,
        LOADING,
        FAILED_TO_LOAD,
        LOADED,
    }

    // --------------------------------------------------------------------------------------------
    // inner class private
    // --------------------------------------------------------------------------------------------


    class FbNativeBannerAdListener implements AdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            // The status is recorded even when no listener is set, so later requests see that the
            // load failed.
            m_adLoadStatus = AD_LOAD_STATUS.FAILED_TO_LOAD;
            if(m_customEventBannerListener != null) {
                // Map the Facebook error code to an AdMob error code.
                int errorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR;
                // Network and no-fill errors map to their AdMob counterparts, and 3001 maps to
                // invalid request. Load-too-frequently and any other code keep the internal-error
                // default.
                switch (adError.getErrorCode()) {
                    case AdError.NETWORK_ERROR_CODE:
                        errorCode = AdRequest.ERROR_CODE_NETWORK_ERROR;
                        break;
                    case AdError.NO_FILL_ERROR_CODE:
                        errorCode = AdRequest.ERROR_CODE_NO_FILL;
                        break;
                    case AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE:
                        break;
                    case 3001:
                        errorCode = AdRequest.ERROR_CODE_INVALID_REQUEST;
                        break;
                }
                m_customEventBannerListener.onAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The status is set before the view is built, so hasNatvieAdBeenLoaded is already true
            // when the listener hears of the load.
            m_adLoadStatus = AD_LOAD_STATUS.LOADED;
            showBannerView();
            informNativeAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            // The flag is set before the three listener callbacks, so the close reported later
            // through onResume follows the open and leave-application events.
            m_adClicked = true;
            m_customEventBannerListener.onAdClicked();
            m_customEventBannerListener.onAdOpened();
            m_customEventBannerListener.onAdLeftApplication();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

}
