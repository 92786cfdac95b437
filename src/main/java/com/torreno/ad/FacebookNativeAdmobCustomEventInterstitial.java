/*
 * An AdMob custom event interstitial that fills one AdMob request with one or more Facebook native
 * ads. requestInterstitialAd splits the server parameter into placement ids, checks the quota for
 * all of them together, then starts one NativeAd per id, each with its own indexed listener. AdMob
 * hears onReceivedAd once every ad has loaded, and onFailedToReceiveAd on the first error.
 * showInterstitial opens a one-ad or multi-ad view activity with this object as its listener, and
 * getNativeAdData gives back the ads that loaded. Parallel arrays indexed by placement hold the
 * state shared by the outer object and its inner listeners.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.brilano.ad.FacebookNativeAdData;
import com.brilano.ad.FacebookNativeAdPlacementListener;
import com.brilano.ad.FacebookNativeAdView;
import com.brilano.ad.FacebookNativeAdViewListener;
import com.brilano.ad.OneFacebookNativeAdView;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenMaxAdRequestManager;

import java.util.ArrayList;

public class FacebookNativeAdmobCustomEventInterstitial implements
        CustomEventInterstitial, FacebookNativeAdViewListener {
    private static final String TAG = "FacebookNativeAdmobCustomEventInterstitial";
    /**
     * Every array below has length m_adNum, and index i always refers to the same placement.
     */
    private String[] m_placementIds = null;
    private NativeAd[] m_nativeAds = null;
    private FacebookNativeAdListenerForAdmobCustomEvent[] m_nativeAdListeners = null;
    private boolean[] m_nativeAdsLoaded = null;
    private boolean[] m_nativeAdsDestroyed = null;
    private int m_adNum;

    private CustomEventInterstitialListener m_listener = null;
    private boolean m_failedToLoad = false;
    private Activity m_activity = null;

    @Override
    public void requestInterstitialAd(
            CustomEventInterstitialListener interstitialListener, Activity activity,
            String label, String serverParameter,
            MediationAdRequest mediationAdRequest, Object customEventExtra) {
        m_activity = activity;
        m_listener = interstitialListener;

        // the server parameter holds one or more placement ids separated by ':'
        m_placementIds = serverParameter.split(":");
        // For example, "a : b" splits to ["a ", " b"], so m_adNum is 2, and the loop below trims
        // each id. A parameter with no ':' gives a single id.
        m_adNum = m_placementIds.length;

        // The quota is checked for all m_adNum requests at once; when it is refused, no arrays are
        // allocated and no ad is started.
        if (ZenMaxAdRequestManager.checkRequestAvailabilityAndUpdate(ZenConstants.getMaxAdRequestChannelFacebook(), ZenConstants.getMaxAdRequestAdInterstitial(), m_adNum)) {
            m_nativeAds = new NativeAd[m_adNum];
            m_nativeAdListeners = new FacebookNativeAdListenerForAdmobCustomEvent[m_adNum];
            m_nativeAdsLoaded = new boolean[m_adNum];
            m_nativeAdsDestroyed = new boolean[m_adNum];
            for (int i = 0; i < m_adNum; i++) {
                m_nativeAdsLoaded[i] = false;
                m_nativeAdsDestroyed[i] = false;
                m_placementIds[i] = m_placementIds[i].trim();

                // Each listener keeps its placement index, so its callbacks update only that slot
                // of the shared arrays.
                m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdmobCustomEvent(i);
                m_nativeAds[i] = new NativeAd(m_activity, m_placementIds[i]);
                m_nativeAds[i].setAdListener(m_nativeAdListeners[i]);
                // MediaCacheFlag.ALL asks the Facebook SDK to cache all of the ad's media as part
                // of the load.
                m_nativeAds[i].loadAd(NativeAd.MediaCacheFlag.ALL);
            }
        } else {
            // When the quota is refused, AdMob is told the request failed.
            ZenLog.print(TAG, "[the facebook native ad (admob)]: the number of requests reached the limit");
            m_listener.onFailedToReceiveAd();
            return;
        }

        // Resetting the flag arms the once-only failure report for this request.
        m_failedToLoad = false;
    }

    @Override
    public void showInterstitial() {
        ZenLog.print(TAG, "the facebook native ad (admob) will display.");
        // AdMob is told the screen is presented before the view activity is started.
        m_listener.onPresentScreen();
        // A single placement uses OneFacebookNativeAdView and several use FacebookNativeAdView; in
        // both cases the listener is set statically before the activity starts.
        if (m_adNum == 1) {
            OneFacebookNativeAdView.setListener(this);
            Intent intent = new Intent(m_activity, OneFacebookNativeAdView.class);
            m_activity.startActivity(intent);
        } else {
            FacebookNativeAdView.setListener(this);
            Intent intent = new Intent(m_activity, FacebookNativeAdView.class);
            m_activity.startActivity(intent);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public ArrayList<FacebookNativeAdData> getNativeAdData() {
        // Only loaded ads are returned, in placement order, so a caller may get fewer entries than
        // m_adNum.
        ArrayList<FacebookNativeAdData> data_array = new ArrayList<FacebookNativeAdData>();
        for (int i = 0; i < m_adNum; i++) {
            if (m_nativeAdsLoaded[i]) {
                data_array.add(new FacebookNativeAdData(m_nativeAdListeners[i], m_nativeAds[i], 0L));
            }
        }
        return data_array;
    }

    @Override
    public void onViewClosed() {
    }

    @Override
    public void unsetFlag() {
    }

    private final class FacebookNativeAdListenerForAdmobCustomEvent implements
            AdListener, FacebookNativeAdPlacementListener {

        private int m_adIndex = 0;

        public FacebookNativeAdListenerForAdmobCustomEvent(int index) {
            m_adIndex = index;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            ZenLog.print(
                    TAG,
                    "[" + m_placementIds[m_adIndex]
                            + "] succeeded in loading native ad");
            m_nativeAdsLoaded[m_adIndex] = true;
            // The load is reported to AdMob only when this callback completes the set; for
            // example, flags [true, false, true] give false, and onReceivedAd fires once the
            // second ad loads.
            boolean all_ad_loaded = true;
            for (int i = 0; i < m_adNum; i++) {
                all_ad_loaded = all_ad_loaded && m_nativeAdsLoaded[i];
            }
            if (all_ad_loaded) {
                m_listener.onReceivedAd();
            }
        }

        @Override
        public void onError(Ad ad, AdError e) {
            ZenLog.print(
                    TAG,
                    "[" + m_placementIds[m_adIndex]
                            + "] failed to load native ad (" + "Error: "
                            + e.getErrorMessage() + ")");
            // Only the first error reaches AdMob, and one failed placement fails the whole request
            // even if others loaded.
            if (!m_failedToLoad) {
                m_failedToLoad = true;
                m_listener.onFailedToReceiveAd();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            ZenLog.print(TAG,
                    "[" + m_placementIds[m_adIndex] + "] onAdClicked is called");
            // A click on any placement is reported to AdMob as leaving the application.
            m_listener.onLeaveApplication();
        }

        @Override
        public void destroy() {
            ZenLog.print(TAG,
                    "[" + m_placementIds[m_adIndex] + "] native ad is destroyed");
            // Dismissal is reported only after every placement's listener has been destroyed; with
            // two placements, the first destroy does nothing and the second calls onDismissScreen.
            m_nativeAdsDestroyed[m_adIndex] = true;
            boolean all_destroyed = true;
            for (int i = 0; i < m_adNum; i++) {
                all_destroyed = all_destroyed && m_nativeAdsDestroyed[i];
            }
            if (all_destroyed) {
                m_listener.onDismissScreen();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {}
    }
}
