/* Stand-in for the AdMob client SDK (com.google.android.gms.ads.formats): the view an app-install native ad is
   shown in. */
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }
}
