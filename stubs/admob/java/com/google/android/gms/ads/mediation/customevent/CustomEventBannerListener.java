/* Stand-in for the AdMob client SDK (com.google.android.gms.ads.mediation.customevent): how a banner custom event
   reports to the AdView. */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
