/* Stand-in for the AppLovin client SDK (com.applovin.sdk): a loaded ad (opaque to the callers). */
package com.applovin.sdk;

public interface AppLovinAd {
}
