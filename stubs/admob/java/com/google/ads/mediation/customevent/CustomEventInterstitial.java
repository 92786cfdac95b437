/* Stand-in for the legacy AdMob mediation API (com.google.ads.mediation.customevent): an interstitial custom event,
   created by name and driven by the stand-in InterstitialAd (com.google.android.gms.ads). */
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial extends CustomEvent {
    void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
                               String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra);

    void showInterstitial();
}
