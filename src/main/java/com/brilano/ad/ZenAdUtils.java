/*
 * Reports ad load and show events to the interstitial listener and to native logging. Timing logs
 * are sent only when the manager's sampling check passes. Also maps numeric load errors to names.
 */
package com.brilano.ad;

import com.torreno.ad.ZenInterstitialAdListener;

public class ZenAdUtils {
    private static native void logAdLoadTime(String unitId, int loadMillis);
    private static native void logIntervalBetweenAdLoadedToAdShown(String unitId, int millisecondFromReady);
    private static native void logReloadOutOfDateAds(String channel, String unitId, int millisecondFromReady);

    /**
     * The listener is always told. The native load-time log is sent only for sampled calls.
     */
    public static void doOnLoadAdSucceeded(String channel, String unitId, int loadMillis) {
        ZenInterstitialAdListener.onLoadAdSucceeded(channel, unitId, loadMillis);
        if (ZenAdManager.getInstance().shouldReportTimeMatrics()) {
            logAdLoadTime(unitId, loadMillis);
        }
    }

    public static void doOnShowAd(String unitId, int millisecondFromReady) {
        if (ZenAdManager.getInstance().shouldReportTimeMatrics()) {
            logIntervalBetweenAdLoadedToAdShown(unitId, millisecondFromReady);
        }
    }

    /**
     * Not sampled: each reload is logged natively.
     */
    public static void onReloadOutOfDateAds(String channel, String unitId, int millisecondFromReady) {
        logReloadOutOfDateAds(channel, unitId, millisecondFromReady);
    }

    /**
     * Indexes the error names by code: err 2 gives "ERROR_CODE_NETWORK_ERROR". Negative codes, or
     * codes of 4 and above, give "unknown error".
     */
    public static String getAdmobLoadingAdError(int err) {
        String [] errorStrings = {"ERROR_CODE_INTERNAL_ERROR",
                "ERROR_CODE_INVALID_REQUEST",
                "ERROR_CODE_NETWORK_ERROR",
                "ERROR_CODE_NO_FILL"};
        String errorString = "unknown error";
        if (err >= 0 && err < errorStrings.length) {
            errorString = errorStrings[err];
        }
        return errorString;
    }
}
