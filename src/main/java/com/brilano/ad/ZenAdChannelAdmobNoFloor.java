/*
 * Wraps one Google Mobile Ads InterstitialAd for the non-floor channel base; the constructor
 * builds it once with its unit id and listener. The base drives loads and shows through loadAdImpl
 * and showAdImpl, which both return at once while ZenAdManager says ads are disabled. The SDK's
 * callbacks come back through AdmobListener to the base's loaded, failed, closed and click hooks.
 */
package com.brilano.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilano.zensdk.ZenConstants;

public class ZenAdChannelAdmobNoFloor extends ZenNonFloorAdChannelBase {
    private InterstitialAd m_interstitialAd = null;
    private String m_adUnitId = null;

    public ZenAdChannelAdmobNoFloor(final Activity activity, String unitId) {
        super(activity);
        m_adUnitId = unitId;
        m_interstitialAd = new InterstitialAd(activity);
        m_interstitialAd.setAdUnitId(unitId);
        m_interstitialAd.setAdListener(new AdmobListener());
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

        m_interstitialAd.show();
    }

    @Override
    protected void loadAdImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        // Each load sends a fresh default request; the result arrives later at onAdLoaded or
        // onAdFailedToLoad.
        m_interstitialAd.loadAd(adRequest);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameAdmobNoFloor();
    }

    private final class AdmobListener extends AdListener {
        @Override
        public void onAdLoaded() {
            onAdLoadedImpl();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            final String[] errorStr = {
                    "ERROR_CODE_INTERNAL_ERROR",
                    "ERROR_CODE_INVALID_REQUEST",
                    "ERROR_CODE_NETWORK_ERROR",
                    "ERROR_CODE_NO_FILL",
            };
            // Codes 0 to 3 index the names, so 3 gives ERROR_CODE_NO_FILL, while -1 or 4 gives
            // unknown error.
            String errorMsg = (errorCode < 0 || errorCode >= errorStr.length) ?
                    "unknown error" : errorStr[errorCode];
            onLoadFailedImpl(errorMsg);
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
            onClosedImpl();
        }

        @Override
        public void onAdLeftApplication() {
            // Leaving the application is what counts as a click here; onAdOpened reports nothing.
            onClickAdImpl();
        }
    }
}
