/*
 * Stand-in for the Bugly SDK's log (com.tencent.bugly.crashreport.BuglyLog): Bugly keeps these lines to
 * upload with a crash; the stand-in writes them to the Android log under the tag "BuglyLog".
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    private static final String TAG = "BuglyLog";

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void v(String tag, String msg) {
        Log.v(TAG, tag + ": " + msg);
    }
}
