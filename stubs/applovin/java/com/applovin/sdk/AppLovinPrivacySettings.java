/* Stand-in for the AppLovin client SDK (com.applovin.sdk): privacy (consent) settings. */
package com.applovin.sdk;

import android.content.Context;

/** Keeps the consent flag; the stand-in's loads do not depend on it. */
public final class AppLovinPrivacySettings {
    private static boolean s_hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        s_hasUserConsent = hasUserConsent;
    }
}
