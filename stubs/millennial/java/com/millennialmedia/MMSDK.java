/* Stand-in for the Millennial Media / AOL client SDK (com.millennialmedia): the static SDK settings. */
package com.millennialmedia;

/**
 * Keeps the app info and the consent flag. Nothing in the stand-in depends on them.
 */
public final class MMSDK {
    private static AppInfo s_appInfo;
    private static boolean s_consentRequired;

    private MMSDK() {
    }

    public static void setAppInfo(AppInfo appInfo) {
        s_appInfo = appInfo;
    }

    public static void setConsentRequired(boolean required) {
        s_consentRequired = required;
    }
}
