/* Stand-in for the AppLovin client SDK (com.applovin.sdk): display listener. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    /** The ad was closed. */
    void adHidden(AppLovinAd ad);
}
