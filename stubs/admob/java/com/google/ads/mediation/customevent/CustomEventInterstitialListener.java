/* Stand-in for the legacy AdMob mediation API (com.google.ads.mediation.customevent): how an interstitial custom
   event reports its ad. */
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onReceivedAd();
}
