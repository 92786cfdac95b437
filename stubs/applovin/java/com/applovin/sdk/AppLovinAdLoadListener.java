/* Stand-in for the AppLovin client SDK (com.applovin.sdk): load listener. */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
