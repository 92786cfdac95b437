/*
 * Wraps a Google AdMob InterstitialAd as an interstitial controller. The constructor binds the ad
 * unit and makes this object the ad's listener. cacheInterstitialImpl builds a request carrying
 * every registered network extras bundle, and showImpl shows the ad and schedules a fallback
 * dismissal. AdMob callbacks go to the base class's interstitialDidLoad, interstitialFailedToLoad,
 * interstitialDidDismiss and interstitialDidClick, which keep the shared ad state. isReady
 * combines the SDK's own loaded flag with that base state, following the manager's isReadyFrom
 * setting.
 */
package com.torreno.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.ZenAdUtils;
import com.brilano.types.AD_STATE;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Implement the methods of interstitial controller, which use the ‘GoogleAdMob’ as the implementer.
 */
public class AdmobInterstitialViewController extends InterstitialViewControllerBase {
    private static final String TAG = "AdmobInterstitial";
    private InterstitialAd m_interstitial = null;
    private String m_admobUnitId = null;
    /**
     * Static and mutable, so it is shared by every instance; each entry attaches one mediation
     * adapter's extras to every request built in cacheInterstitialImpl.
     */
    public static Map<Class<? extends MediationAdapter>, Bundle> NetworkExtrasBundleMap = new HashMap<>();

    public AdmobInterstitialViewController(Context context, String unitId,
                                           int delayToNextCache, int tryCacheTimes, InterstitialViewManager manager, boolean loadOnce) {
        super(delayToNextCache, tryCacheTimes, loadOnce, manager);
        m_admobUnitId = unitId;
        m_interstitial = new InterstitialAd(context);
        m_interstitial.setAdUnitId(m_admobUnitId);
        // With this object as listener, the onAd* overrides below receive this ad's load, failure,
        // close and click events.
        m_interstitial.setAdListener(this);
    }

    @Override
    public boolean isReady() {
        boolean admobSdkIsReady = true;
        boolean runOnUiThread = true;
        // isLoaded is only queried on the main looper; on any other thread admobSdkIsReady keeps
        // its default of true and runOnUiThread becomes false.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread = false;
        }
        if (runOnUiThread) {
            admobSdkIsReady = m_interstitial.isLoaded();
        }

        // InterstitialViewControllerBase
        boolean zenIsReady = super.isReady();

        ZenLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] isReady from admob sdk: " + admobSdkIsReady
                + ", isReady from zensdk: " + zenIsReady + ", runOnUiThread: " + runOnUiThread);

        // When the base state says ready but AdMob reports nothing loaded, the state goes back to
        // initial. Off the main thread admobSdkIsReady is true, so no reset happens there.
        if (!admobSdkIsReady && zenIsReady) {
            m_adState = AD_STATE.AD_STATE_INITIAL;
        }

        // "sdk" uses the SDK flag, but only on the main thread, and otherwise falls back to the
        // base state. "callback" uses the base state, and "both" requires both. Any other value
        // also uses the base state; for example, "both" off the main thread gives true &&
        // zenIsReady, which is just zenIsReady.
        String isReadyFrom = ZenAdManager.getInstance().getIsReadyFrom();
        boolean ready = zenIsReady;
        if (isReadyFrom.equals("sdk")) {
            if (runOnUiThread) {
                ready = admobSdkIsReady;
            }
        } else if (isReadyFrom.equals("callback")) {
            ready = zenIsReady;
        } else if (isReadyFrom.equals("both")) {
            ready = admobSdkIsReady && zenIsReady;
        }

        return ready;
    }

    @Override
    public void cacheInterstitialImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        AdRequest.Builder builder_admob = new AdRequest.Builder();
        for (Map.Entry<Class<? extends MediationAdapter>, Bundle> entry : NetworkExtrasBundleMap.entrySet()) {
            builder_admob = builder_admob.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
        }
        AdRequest adRequest = builder_admob.build();

        m_interstitial.loadAd(adRequest);
    }

    @Override
    public void showImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }

        m_interstitial.show();
        // Thirty seconds after show, dismissal is reported on the UI thread whether or not
        // onAdClosed has already reported it.
        ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialDidDismiss();
            }
        }, 30000);
    }

    @Override
    public void onAdLoaded() {
        // The isLoaded value here only feeds the log line.
        boolean admobSdkIsReady = m_interstitial.isLoaded();
        ZenLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] [onAdLoaded] isLoaded: " + admobSdkIsReady);
        super.interstitialDidLoad();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The numeric AdMob code is turned into the base class's error text by ZenAdUtils.
        super.interstitialFailedToLoad(ZenAdUtils.getAdmobLoadingAdError(errorCode));
    }

    @Override
    public void onAdClosed() {
        super.interstitialDidDismiss();
    }

    @Override
    public void onAdClicked() {
        super.interstitialDidClick();
    }

    @Override
    public String getAdUnitId() {
        return m_admobUnitId;
    }
}
