/* Stand-in for the AdMob client SDK (com.google.android.gms.ads.formats): the base of the native ad formats, with
   its image type. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
