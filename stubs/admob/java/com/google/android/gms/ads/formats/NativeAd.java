/* Stand-in for the AdMob client SDK (com.google.android.gms.ads.formats): the base of the native ad formats, with
   its image type, and the stand-in's hook to the AdListener the ad was loaded with. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
    /** The stand-in's own: the AdLoader's listener, whose onAdClicked() a click in the ad's view calls. */
    protected AdListener getAdListener() {
        return null;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
