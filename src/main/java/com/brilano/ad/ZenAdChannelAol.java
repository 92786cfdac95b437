/*
 * Wraps a Millennial Media interstitial for one placement under the non-floor channel base. The
 * constructor passes the site id to ZenAdManager and creates the interstitial with AolListener;
 * loadAdImpl and showAdImpl use the activity kept by the base and return at once while ads are
 * disabled. Listener callbacks map load, show failure, close, click and expiry onto the base's
 * hooks.
 */
package com.brilano.ad;

import android.app.Activity;

import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.brilano.zensdk.ZenConstants;

public class ZenAdChannelAol extends ZenNonFloorAdChannelBase {
    private String m_placementId = null;
    private InterstitialAd m_interstitialAd = null;

    /**
     * The site id is handed to the manager before the interstitial is created for this placement.
     * An MMException from either call is only printed, and every load then fails.
     */
    public ZenAdChannelAol(final Activity activity, String siteId, String placementId) {
        super(activity);

        m_placementId = placementId;

        try {
            ZenAdManager.getInstance().setAolSiteId(siteId);
            m_interstitialAd = InterstitialAd.createInstance(m_placementId);
            m_interstitialAd.setListener(new AolListener());
        } catch (MMException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getAdUnitId() {
        return m_placementId;
    }

    @Override
    protected void showAdImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        // Show uses the activity held by the base class. An MMException here is printed and
        // handled as a failed show.
        try {
            m_interstitialAd.show(m_activity);
        } catch (MMException e) {
            e.printStackTrace();
            onShowFailedImpl();
        }
    }

    @Override
    protected void loadAdImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        // Null only when the constructor caught an MMException; the failure message names the
        // placement, so placement p1 reports no interstitial for placement p1.
        if (m_interstitialAd == null) {
            onLoadFailedImpl("no interstitial for placement " + m_placementId);
            return;
        }

        // Loads against the base's activity with null as the second argument; the outcome comes
        // back through onLoaded or onLoadFailed.
        m_interstitialAd.load(m_activity, null);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameAol();
    }

    private final class AolListener implements InterstitialAd.InterstitialListener {
        @Override
        public void onLoaded(InterstitialAd interstitialAd) {
            onAdLoadedImpl();
        }

        @Override
        public void onLoadFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
            onLoadFailedImpl(interstitialErrorStatus.getDescription());
        }

        @Override
        public void onShown(InterstitialAd interstitialAd) {
        }

        @Override
        public void onShowFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
            // A show failure reported by the SDK reaches the same hook as an MMException thrown by
            // show.
            onShowFailedImpl();
        }

        @Override
        public void onClosed(InterstitialAd interstitialAd) {
            onClosedImpl();
        }

        @Override
        public void onClicked(InterstitialAd interstitialAd) {
            // Here the SDK's click callback counts as the click and leaving the application is
            // ignored, unlike the AdMob no-floor channel.
            onClickAdImpl();
        }

        @Override
        public void onAdLeftApplication(InterstitialAd interstitialAd) {
        }

        @Override
        public void onExpired(InterstitialAd interstitialAd) {
            // Expiry is passed on separately through onExpiredImpl rather than treated as a load
            // failure.
            onExpiredImpl();
        }
    }
}
