package com.brilano.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenLog;
import com.google.android.gms.ads.formats.NativeAd;
import com.torreno.ad.AdmobNativeInterstitialViewController;

import java.util.List;

/**
 * Full-screen activity that shows the AdMob native ad of the controller set before it starts: the ad's image, and a
 * close button. However the activity ends (close button, back), the controller hears onClosed() once.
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

        setContentView(R.layout.admob_native_ad);
        List<NativeAd.Image> images = null;
        if (m_controller.getAppInstallAd() != null) {
            images = m_controller.getAppInstallAd().getImages();
        } else if (m_controller.getContentAd() != null) {
            images = m_controller.getContentAd().getImages();
        }
        if (images != null && images.size() > 0) {
            ((ImageView) findViewById(R.id.admob_native_ad_image)).setImageDrawable(images.get(0).getDrawable());
        }

        findViewById(R.id.admob_native_ad_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
