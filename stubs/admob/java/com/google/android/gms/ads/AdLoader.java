/* Stand-in for the AdMob client SDK (com.google.android.gms.ads): the native ad loader. A load is answered later on
   the main looper (StandInControl): the loads take turns delivering an app-install ad and a content ad, each with one
   image, a plain one-colour bitmap; or, when the switch says so, onAdFailedToLoad with AdRequest.ERROR_CODE_NO_FILL. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

public final class AdLoader {
    private static int s_loadCount = 0;

    private final Context m_context;
    private final String m_adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener m_appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener m_contentListener;
    private final AdListener m_adListener;

    private AdLoader(Builder builder) {
        m_context = builder.m_context;
        m_adUnitId = builder.m_adUnitId;
        m_appInstallListener = builder.m_appInstallListener;
        m_contentListener = builder.m_contentListener;
        m_adListener = builder.m_adListener;
    }

    /**
     * The request is ignored and nothing is fetched: the answer comes after
     * StandInControl.delayMillis and depends on StandInControl.fill, unlike the SDK, which
     * requests an ad over the network.
     */
    public void loadAd(AdRequest request) {
        // The count is shared by every AdLoader in the process; odd loads give an app-install ad
        // and even loads a content ad, so the first load gives app-install, whichever listeners
        // were set, while the SDK gives the registered format that was filled.
        final int loadNumber = ++s_loadCount;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!StandInControl.fill) {
                    m_adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else if (loadNumber % 2 == 0) {
                    final List<NativeAd.Image> images = makeImages(loadNumber);
                    m_contentListener.onContentAdLoaded(new NativeContentAd() {
                        @Override
                        public List<NativeAd.Image> getImages() {
                            return images;
                        }

                        @Override
                        protected AdListener getAdListener() {
                            return m_adListener;
                        }
                    });
                } else {
                    final List<NativeAd.Image> images = makeImages(loadNumber);
                    m_appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd() {
                        @Override
                        public List<NativeAd.Image> getImages() {
                            return images;
                        }

                        @Override
                        protected AdListener getAdListener() {
                            return m_adListener;
                        }
                    });
                }
            }
        }, StandInControl.delayMillis);
    }

    // One image: a bitmap of one colour, which changes from load to load.
    private List<NativeAd.Image> makeImages(int loadNumber) {
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | ((m_adUnitId.hashCode() + loadNumber * 0x3355AA) & 0xFFFFFF));
        return Collections.<NativeAd.Image>singletonList(
                new OneColourImage(new BitmapDrawable(m_context.getResources(), bitmap)));
    }

    private static final class OneColourImage extends NativeAd.Image {
        private final Drawable m_drawable;

        OneColourImage(Drawable drawable) {
            m_drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            return m_drawable;
        }
    }

    public static final class Builder {
        private final Context m_context;
        private final String m_adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener m_appInstallListener = null;
        private NativeContentAd.OnContentAdLoadedListener m_contentListener = null;
        private AdListener m_adListener = null;

        public Builder(Context context, String adUnitId) {
            m_context = context;
            m_adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            m_appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            m_contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            m_adListener = listener;
            return this;
        }

        /**
         * The options are ignored in this stub; the SDK applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
