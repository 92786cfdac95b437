/* Stand-in for the AppLovin client SDK (com.applovin.sdk): privacy (consent) settings. */
package com.applovin.sdk;

import android.content.Context;

/** Ignores the consent flag; the stand-in's loads do not depend on it. */
public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
