/* Stand-in for the AdMob client SDK (com.google.android.gms.ads.formats): the base of the views a native ad is shown
   in. Once setNativeAd is called, a click on the registered image view calls onAdClicked() of the ad's AdLoader
   listener. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class NativeAdView extends FrameLayout {
    private View m_imageView = null;

    NativeAdView(Context context) {
        super(context);
    }

    public void setImageView(View imageView) {
        m_imageView = imageView;
    }

    public void setNativeAd(final NativeAd ad) {
        m_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.getAdListener().onAdClicked();
            }
        });
    }
}
