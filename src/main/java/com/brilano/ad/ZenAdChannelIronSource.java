/*
 * Adapts ironSource's static interstitial API to the non-floor channel base. Loading and showing
 * call IronSource directly, and a listener set in the constructor forwards SDK events to the
 * base's loaded, load-failed, closed, show-failed and click hooks. The SDK is initialized here
 * only when the caller reports it is not yet initialized, and the manager records that it now is.
 * The app key also serves as the ad unit id.
 */
package com.brilano.ad;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.brilano.zensdk.ZenConstants;

public class ZenAdChannelIronSource extends ZenNonFloorAdChannelBase {
    private final String m_appKey;

    public ZenAdChannelIronSource(Activity activity, String appKey, boolean sdkInitialized) {
        super(activity);

        m_appKey = appKey;

        // The caller's flag decides whether to initialize; the manager is marked so that
        // loadAdImpl can check the state later.
        if (!sdkInitialized) {
            IronSource.init(m_activity, m_appKey, IronSource.AD_UNIT.INTERSTITIAL);
            ZenAdManager.getInstance().setIronSourceSdkInitialized();
        }
        // The listener is set on every construction, whether or not this instance ran init.
        IronSource.setInterstitialListener(new IronSourceListener());
    }

    @Override
    protected String getAdUnitId() {
        return m_appKey;
    }

    @Override
    protected void showAdImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        IronSource.showInterstitial();
    }

    @Override
    protected void loadAdImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        // Until the manager reports the SDK as initialized, the load is turned into a load
        // failure, so the base's normal failure handling runs.
        if (ZenAdManager.getInstance().ironSourceSdkInitialized()) {
            IronSource.loadInterstitial();
        }
        else {
            super.onLoadFailedImpl("waiting for initializing ironSource SDK");
        }
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameIronSource();
    }

    private class IronSourceListener implements InterstitialListener {
        @Override
        public void onInterstitialAdReady() {
            onAdLoadedImpl();
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            onLoadFailedImpl(ironSourceError.getErrorMessage());
        }

        /**
         * Opened and show-succeeded events are ignored; a show completes through the closed event.
         */
        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            onClosedImpl();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {

        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            onShowFailedImpl();
        }

        @Override
        public void onInterstitialAdClicked() {
            onClickAdImpl();
        }
    }
}
