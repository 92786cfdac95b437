/*
 * Stand-in for the Bugly crash-collection SDK (com.tencent.bugly.crashreport.CrashReport). Bugly's server
 * can't be reached here: the stand-in keeps what is reported (user id, scene tag, user data, channel,
 * version, caught exceptions) and logs each report under the tag "CrashReport".
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    private static String sAppId = null;
    private static String sUserId = null;
    private static int sSceneTag = 0;
    private static String sAppChannel = null;
    private static String sAppVersion = null;
    private static final Map<String, String> sUserData = new HashMap<String, String>();
    private static final List<Throwable> sCaughtExceptions = new ArrayList<Throwable>();

    public static class UserStrategy {
        private boolean mBuglyLogUpload = false;

        public UserStrategy(Context context) {
        }

        public void setBuglyLogUpload(boolean upload) {
            mBuglyLogUpload = upload;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        Log.i(TAG, "initCrashReport " + appId + " debug=" + isDebug + " logUpload=" + strategy.mBuglyLogUpload);
    }

    public static void setUserId(String userId) {
        sUserId = userId;
        Log.i(TAG, "setUserId " + userId);
    }

    public static void postCatchedException(Throwable throwable) {
        sCaughtExceptions.add(throwable);
        Log.i(TAG, "postCatchedException " + throwable.getMessage());
    }

    public static void setUserSceneTag(Context context, int tag) {
        sSceneTag = tag;
        Log.i(TAG, "setUserSceneTag " + tag);
    }

    public static void putUserData(Context context, String key, String value) {
        sUserData.put(key, value);
        Log.i(TAG, "putUserData " + key + "=" + value);
    }

    public static void removeUserData(Context context, String key) {
        sUserData.remove(key);
        Log.i(TAG, "removeUserData " + key);
    }

    public static void setAppChannel(Context context, String channel) {
        sAppChannel = channel;
        Log.i(TAG, "setAppChannel " + channel);
    }

    public static void setAppVersion(Context context, String version) {
        sAppVersion = version;
        Log.i(TAG, "setAppVersion " + version);
    }
}
