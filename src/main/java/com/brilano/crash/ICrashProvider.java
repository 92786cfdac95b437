package com.brilano.crash;

import android.os.Bundle;

/**
 * A crash-reporting service: user data, handled exceptions and logs, plus the activity lifecycle.
 */
public interface ICrashProvider {
    void setUserId(String userId);

    void reportException(int level, String type, String msg, String traceback);

    void setTag(int tag);

    void addUserValue(String key, String value);

    void removeUserValue(String key);

    void log(int level, String tag, String log);

    void setAppChannel(String channel);

    void setAppVersion(String appVersion);

    void onCreate(Bundle bundle);

    void onDestroy();

    void onResume();

    void onPause();

    void onStart();

    void onStop();
}
