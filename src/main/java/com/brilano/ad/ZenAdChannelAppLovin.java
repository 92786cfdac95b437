/*
 * Shows AppLovin interstitials under the non-floor channel base. Both constructors ask
 * ZenAdManager to try initializing the AppLovin SDK with the activity. loadAdImpl asks the SDK's
 * ad service for the next interstitial, and the shared AppLovinListener stores the received ad in
 * m_ad. showAdImpl then opens a new interstitial dialog for that ad, and hide and click events go
 * back to the base's closed and click hooks.
 */
package com.brilano.ad;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.brilano.zensdk.ZenConstants;

public class ZenAdChannelAppLovin extends ZenNonFloorAdChannelBase {
    /**
     * One object serves as the load, display and click listener, so every callback lands in the
     * same place.
     */
    private AppLovinListener m_listener = new AppLovinListener();
    /**
     * Null until the first adReceived; showAdImpl does nothing while it is null, and only a later
     * adReceived replaces it.
     */
    private AppLovinAd m_ad = null;
    private final String m_adUnitId;

    public ZenAdChannelAppLovin(final Activity activity) {
        super(activity);
        // Without a unit id, the default AppLovin id from ZenConstants is used.
        m_adUnitId = ZenConstants.getApplovinUnitId();
        ZenAdManager.getInstance().tryInitializeApplovinSdk(activity);
    }

    public ZenAdChannelAppLovin(final Activity activity, String adUnitId) {
        super(activity);
        m_adUnitId = adUnitId;
        ZenAdManager.getInstance().tryInitializeApplovinSdk(activity);
    }

    @Override
    protected String getAdUnitId() {
        return m_adUnitId;
    }

    @Override
    protected void showAdImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        if (m_ad == null) {
            return;
        }

        // A new dialog is created on each show, bound to the SDK instance for m_activity, so the
        // listeners are attached again every time.
        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(m_activity), m_activity);
        interstitialAdDialog.setAdDisplayListener(m_listener);
        interstitialAdDialog.setAdClickListener(m_listener);
        interstitialAdDialog.showAndRender(m_ad);
    }

    @Override
    protected void loadAdImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        AppLovinSdk.getInstance(m_activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, m_listener);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameAppLovin();
    }

    private final class AppLovinListener implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            m_ad = appLovinAd;
            onAdLoadedImpl();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            onLoadFailedImpl("error code: " + errorCode);
        }

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            onClosedImpl();
        }

        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            onClickAdImpl();
        }
    }
}
