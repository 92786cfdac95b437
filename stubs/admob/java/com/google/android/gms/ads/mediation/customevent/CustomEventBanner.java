/* Stand-in for the AdMob client SDK (com.google.android.gms.ads.mediation.customevent): a banner custom event,
   created by name and driven by the stand-in AdView. */
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
    void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter, AdSize size,
                         MediationAdRequest mediationAdRequest, Bundle customEventExtras);

    void onPause();

    void onResume();

    void onDestroy();
}
