/*
 * Loads an AdMob native app-install or content ad through an AdLoader and presents it in the
 * AdmobNativeAdView activity. Each cache clears both stored ads, registers listeners for both
 * formats and starts a load, with video muted when music is off. An accepted ad is kept in
 * m_appInstallAd or m_contentAd, and the activity, handed this controller through a static setter,
 * can read them with the public getters. Load, failure and click events reach the base class
 * through the private helpers, while dismissal comes in through the public onClosed.
 */
package com.torreno.ad;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.brilano.ad.AdmobNativeAdView;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.ZenAdUtils;
import com.brilano.zensdk.ZenSDK;

/**
 * Implement the methods of interstitial controller, which use the ‘Admob's native ad view' as the implementer.
 */
public class AdmobNativeInterstitialViewController extends InterstitialViewControllerBase {
    private Context m_context = null;
    private String m_unitId = null;
    /**
     * Both fields are cleared before each load, and whichever format's listener accepts an ad sets
     * its own field.
     */
    private NativeAppInstallAd m_appInstallAd = null;
    private NativeContentAd m_contentAd = null;

    public AdmobNativeInterstitialViewController(Context context, String unitId, int delayToNextCache,
                                                 int tryCacheTimes, InterstitialViewManager manager, boolean loadOnce) {
        super(delayToNextCache, tryCacheTimes, loadOnce, manager);
        m_context = context;
        m_unitId = unitId;
    }

    @Override
    public void cacheInterstitialImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        // Clearing first makes both getters return null until a new ad is accepted, so an ad from
        // an earlier load is not kept past a new cache.
        m_appInstallAd = null;
        m_contentAd = null;

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(m_context, m_unitId);
        adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // A native ad without images is treated as a failed load, with the internal-error
                // code and the same error mapping as AdMob failures.
                if (nativeAppInstallAd.getImages() == null || nativeAppInstallAd.getImages().size() == 0) {
                    onFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                } else {
                    m_appInstallAd = nativeAppInstallAd;
                    onLoaded();
                }
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Content ads pass the same image check; only one with at least one image is
                // stored and reported as loaded.
                if (nativeContentAd.getImages() == null || nativeContentAd.getImages().size() == 0) {
                    onFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                } else {
                    m_contentAd = nativeContentAd;
                    onLoaded();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                onFailedToLoad(errorCode);
            }

            @Override
            public void onAdClicked() {
                onClicked();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });

        // setStartMuted takes the negation of the music setting: with music off, videos start
        // muted, and with music on, they start with sound.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(!ZenSDK.getMusicOn())
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        adLoaderBuilder.withNativeAdOptions(adOptions);

        AdLoader adLoader = adLoaderBuilder.build();
        // The request is built with no network extras.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        // The controller is stored statically before the activity starts, so the new activity has
        // a controller to read from.
        AdmobNativeAdView.setController(this);
        Intent intent = new Intent(m_context, AdmobNativeAdView.class);
        m_context.startActivity(intent);
    }

    @Override
    public String getAdUnitId() {
        return m_unitId;
    }

    private void onLoaded() {
        super.interstitialDidLoad();
    }

    private void onFailedToLoad(int errorCode) {
        super.interstitialFailedToLoad(ZenAdUtils.getAdmobLoadingAdError(errorCode));
    }

    /**
     * Public, unlike the other helpers, so code outside this class can report that the native view
     * was closed.
     */
    public void onClosed() {
        super.interstitialDidDismiss();
    }

    private void onClicked() {
        super.interstitialDidClick();
    }

    /**
     * Returns null before any load, after a new cache starts, or when the loaded ad was a content
     * ad.
     */
    public NativeAppInstallAd getAppInstallAd() {
        return m_appInstallAd;
    }

    public NativeContentAd getContentAd() {
        return m_contentAd;
    }
}
