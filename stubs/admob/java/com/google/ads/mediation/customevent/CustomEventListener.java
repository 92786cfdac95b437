/* Stand-in for the legacy AdMob mediation API (com.google.ads.mediation.customevent): how a custom event reports. */
package com.google.ads.mediation.customevent;

public interface CustomEventListener {
    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();

    void onLeaveApplication();
}
