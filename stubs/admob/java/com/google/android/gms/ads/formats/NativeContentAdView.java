/* Stand-in for the AdMob client SDK (com.google.android.gms.ads.formats): the view a content native ad is shown in. */
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }
}
