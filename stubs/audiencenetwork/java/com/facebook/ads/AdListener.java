/* Stand-in for the Facebook Audience Network client SDK (com.facebook.ads): the base ad listener. */
package com.facebook.ads;

/** Load result, click and impression callbacks, all on the main looper. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
