/* Stand-in for the AppLovin client SDK (com.applovin.sdk): click listener. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
