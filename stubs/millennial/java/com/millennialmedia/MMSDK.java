/* Stand-in for the Millennial Media / AOL client SDK (com.millennialmedia): the static SDK settings. */
package com.millennialmedia;

/**
 * Ignores the app info and the consent flag. Nothing in the stand-in depends on them.
 */
public final class MMSDK {
    private MMSDK() {
    }

    public static void setAppInfo(AppInfo appInfo) {
    }

    public static void setConsentRequired(boolean required) {
    }
}
