/* Stand-in for the AdMob client SDK (com.google.android.gms.ads.formats): the base of the native ad formats, with
   its image type. */
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
    public abstract static class Image {
    }
}
