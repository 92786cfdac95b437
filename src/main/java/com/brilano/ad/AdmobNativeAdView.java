package com.brilano.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenLog;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.torreno.ad.AdmobNativeInterstitialViewController;

import java.util.List;

/**
 * Full-screen activity that shows the AdMob native ad of the controller set before it starts in AdMob's view for its
 * format: the ad's image (a tap on it is the ad's click), and a close button. However the activity ends (close
 * button, back), the controller hears onClosed() once.
 */
public class AdmobNativeAdView extends Activity {
    private static final String TAG = "AdmobNativeAdView";
    private static AdmobNativeInterstitialViewController s_controller = null;

    private AdmobNativeInterstitialViewController m_controller = null;

    public static void setController(AdmobNativeInterstitialViewController controller) {
        s_controller = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_controller = s_controller;
        s_controller = null;
        if (m_controller == null) {
            ZenLog.print(TAG, "no ad to show");
            finish();
            return;
        }

        // While its ad shows, the controller holds one of the two, with images. The view's root is AdMob's ad view
        // of the ad's format, with the image registered on it: a tap on the image is the ad's click.
        if (m_controller.getAppInstallAd() != null) {
            NativeAppInstallAdView adView = new NativeAppInstallAdView(this);
            adView.setImageView(showImage(adView, m_controller.getAppInstallAd().getImages()));
            adView.setNativeAd(m_controller.getAppInstallAd());
        } else {
            NativeContentAdView adView = new NativeContentAdView(this);
            adView.setImageView(showImage(adView, m_controller.getContentAd().getImages()));
            adView.setNativeAd(m_controller.getContentAd());
        }

        findViewById(R.id.admob_native_ad_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Shows the layout in the ad view and the ad's first image in it; returns the image's view.
    private ImageView showImage(ViewGroup adView, List<NativeAd.Image> images) {
        setContentView(adView);
        getLayoutInflater().inflate(R.layout.admob_native_ad, adView);
        ImageView imageView = (ImageView) findViewById(R.id.admob_native_ad_image);
        imageView.setImageDrawable(images.get(0).getDrawable());
        return imageView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_controller != null) {
            m_controller.onClosed();
            m_controller = null;
        }
    }
}
