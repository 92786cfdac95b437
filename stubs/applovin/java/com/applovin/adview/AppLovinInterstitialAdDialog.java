/* Stand-in for the AppLovin client SDK (com.applovin.adview): interstitial dialog (show). */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.StandInMain;

/**
 * showAndRender(ad): after delayMillis adDisplayed, after another delayMillis adHidden. A null ad
 * shows nothing. The stand-in never clicks.
 */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener m_displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        m_displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void showAndRender(final AppLovinAd ad) {
        if (ad == null) {
            return;
        }
        StandInMain.later(1, new Runnable() {
            @Override
            public void run() {
                if (m_displayListener != null) {
                    m_displayListener.adDisplayed(ad);
                }
            }
        });
        StandInMain.later(2, new Runnable() {
            @Override
            public void run() {
                if (m_displayListener != null) {
                    m_displayListener.adHidden(ad);
                }
            }
        });
    }
}
