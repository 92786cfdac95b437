/* Stand-in for the AppLovin client SDK (com.applovin.sdk): ad sizes. */
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize("BANNER");
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTER");

    private final String m_label;

    private AppLovinAdSize(String label) {
        m_label = label;
    }

    @Override
    public String toString() {
        return m_label;
    }
}
