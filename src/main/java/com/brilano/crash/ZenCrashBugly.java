/*
 * Implements ICrashProvider on the Bugly crash-report library. initAppId must run first. It stores
 * the context that the tag, user-data, channel and version calls pass to CrashReport, and it
 * starts reporting with BuglyLog upload enabled. Lifecycle callbacks do nothing.
 */
package com.brilano.crash;

import android.content.Context;
import android.os.Bundle;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class ZenCrashBugly implements ICrashProvider{

    /**
     * Set only by initAppId; context-taking CrashReport calls made before initialisation receive
     * null.
     */
    private Context mContext;


    public void initAppId(String appId, Context context, boolean isDebug) {
        mContext = context;

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setBuglyLogUpload(true);
        // Initialised with the application context and the debug flag; the strategy enables
        // upload of BuglyLog output.
        CrashReport.initCrashReport(context.getApplicationContext(), appId, isDebug, strategy);
    }

    @Override
    public void setUserId(String userId)
    {
        CrashReport.setUserId(userId);
    }

    /**
     * Bugly receives a new Exception whose message packs all four fields, e.g. level 2 and type
     * "T" give "category=2\ntype=T\nmsg=...\ntraceback=...". Its own stack trace points here, not
     * at the reported error.
     */
    @Override
    public void reportException(int level, String type, String msg, String traceback)
    {
        String errInfo = "category=" + level + "\ntype=" + type + "\nmsg=" + msg + "\ntraceback=" + traceback;
        Exception e = new Exception(errInfo) ;
        CrashReport.postCatchedException(e);
    }

    @Override
    public void setTag(int tag) {
        CrashReport.setUserSceneTag(mContext, tag);
    }

    @Override
    public void addUserValue(String key, String value) {
        CrashReport.putUserData(mContext, key, value);
    }

    @Override
    public void removeUserValue(String key) {
        CrashReport.removeUserData(mContext, key);
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Maps levels 1 to 5 to error, warn, info, debug and verbose; any other level is also logged
     * as verbose.
     */
    @Override
    public void log(int level,String tag, String log) {
        if (level == 1){
            BuglyLog.e(tag,log);
        } else if (level == 2){
            BuglyLog.w(tag,log);
        } else if (level == 3){
            BuglyLog.i(tag,log);
        } else if (level== 4){
            BuglyLog.d(tag,log);
        } else if (level == 5){
            BuglyLog.v(tag,log);
        } else{
            BuglyLog.v(tag,log);
        }
    }

    @Override
    public void setAppChannel(String channel) {
        CrashReport.setAppChannel(mContext, channel);
    }

    @Override
    public void setAppVersion(String appVersion) {
        CrashReport.setAppVersion(mContext, appVersion);
    }
}
