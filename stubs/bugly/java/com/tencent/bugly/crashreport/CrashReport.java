/*
 * Stand-in for the Bugly crash-collection SDK (com.tencent.bugly.crashreport.CrashReport). Bugly's server
 * can't be reached here: the stand-in logs each report (user id, scene tag, user data, channel, version,
 * caught exceptions) under the tag "CrashReport".
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static class UserStrategy {
        private boolean mBuglyLogUpload = false;

        public UserStrategy(Context context) {
        }

        public void setBuglyLogUpload(boolean upload) {
            mBuglyLogUpload = upload;
        }
    }

    /**
     * Only logs the call; unlike Bugly, it sets up no crash capture, so uncaught crashes go
     * unrecorded.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i(TAG, "initCrashReport " + appId + " debug=" + isDebug + " logUpload=" + strategy.mBuglyLogUpload);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    /**
     * Logs only the message, not the stack trace that Bugly reports with a caught exception.
     */
    public static void postCatchedException(Throwable throwable) {
        Log.i(TAG, "postCatchedException " + throwable.getMessage());
    }

    public static void setUserSceneTag(Context context, int tag) {
        Log.i(TAG, "setUserSceneTag " + tag);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, "putUserData " + key + "=" + value);
    }

    public static void removeUserData(Context context, String key) {
        Log.i(TAG, "removeUserData " + key);
    }

    public static void setAppChannel(Context context, String channel) {
        Log.i(TAG, "setAppChannel " + channel);
    }

    public static void setAppVersion(Context context, String version) {
        Log.i(TAG, "setAppVersion " + version);
    }
}
