/* Stand-in for the AppLovin client SDK (com.applovin.adview): banner view. */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * loadNextAd: loads through the ad service (zone id if given, else the size); a received ad is
 * drawn as a one-colour background with the ad's description, then the load listener is called.
 */
public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize m_size;
    private final String m_zoneId;
    private final TextView m_label;
    private AppLovinAdLoadListener m_loadListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        this(size, null, context);
    }

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        m_size = size;
        m_zoneId = zoneId;
        m_label = new TextView(context);
        m_label.setGravity(Gravity.CENTER);
        addView(m_label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        m_loadListener = listener;
    }

    public void loadNextAd() {
        AppLovinAdLoadListener relay = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                String text = ad.toString();
                // Unlike the real view, which renders the ad's creative, the stub shows only a
                // colour built from three bytes of the text's hash code, with the ad's toString()
                // text over it.
                setBackgroundColor(Color.rgb((text.hashCode() >> 16) & 0xff, (text.hashCode() >> 8) & 0xff,
                        text.hashCode() & 0xff));
                m_label.setText(text);
                if (m_loadListener != null) {
                    m_loadListener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (m_loadListener != null) {
                    m_loadListener.failedToReceiveAd(errorCode);
                }
            }
        };
        if (m_zoneId != null) {
            AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(m_zoneId, relay);
        } else {
            AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(m_size, relay);
        }
    }
}
