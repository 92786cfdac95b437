/* Stand-in for the AppLovin client SDK (com.applovin.sdk): the SDK entry point. */
package com.applovin.sdk;

import android.content.Context;

/** One instance per process; loads work whether or not initializeSdk was called. */
public final class AppLovinSdk {
    private static AppLovinSdk s_instance;

    private final AppLovinAdService m_adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new AppLovinSdk();
        }
        return s_instance;
    }

    public static void initializeSdk(Context context) {
    }

    public AppLovinAdService getAdService() {
        return m_adService;
    }
}
