/*
 * Sends each crash-reporting call on to every registered ICrashProvider, in registration order,
 * through a lazily created singleton. Providers are added with RegisterCrashManager and receive
 * every lifecycle, user-data, logging and exception call. With no providers registered, every call
 * does nothing. A game listener, set once, lets callers post work to the GL thread. onDestroy
 * forwards to the providers and then drops the singleton, so the next getInstance builds a fresh
 * manager with no providers or listener.
 */
package com.brilano.crash;

import android.os.Bundle;

import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.List;

public class ZenCrashManager implements ICrashProvider{

    /**
     * Created on the first getInstance call and cleared by onDestroy; getInstance takes no lock.
     */
    private static ZenCrashManager mInstance = null;

    // Crash providers
    private List<ICrashProvider> mCrashManagers = new ArrayList<ICrashProvider>();

    // Game listener
    private ZenGameListener mGameListener = null;

    /**
     * get singleton instance of ZenCrashManager.
     */
    public static ZenCrashManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZenCrashManager();
        }
        return mInstance;
    }

    /**
     * private constructor is designed for singleton pattern.
     */
    private ZenCrashManager() {
        /* do nothing */
    }

    /**
     * A provider registered late misses earlier events; for example, one added after onCreate
     * never sees onCreate.
     */
    public void RegisterCrashManager(ICrashProvider crashProvider) {
        mCrashManagers.add(crashProvider);
    }

    /**
     * set game listener.
     *
     * @param gameListener
     *            game listener
     *
     */
    public void setGameListener(ZenGameListener gameListener) {
        // Once a non-null listener is stored, any further call throws IllegalStateException, even
        // with the same listener. A null argument leaves the field unset, so a later call is still
        // accepted.
        if (mGameListener != null) {
            String error = "ZenCrashManager: you cannot call ZenCrashManager.setGameListener() more than once!";
            ZenLog.print("zencrash", error);
            throw new IllegalStateException(error);
        }
        mGameListener = gameListener;
    }

    /**
     * The runnable is silently dropped when no listener has been set.
     */
    public void runOnGLThread(Runnable runnable)
    {
        if (mGameListener != null)
        {
            mGameListener.runOnGLThread(runnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for(ICrashProvider provider: mCrashManagers) {
            provider.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for(ICrashProvider provider: mCrashManagers) {
            provider.onDestroy();
        }
        // After this, getInstance no longer reaches these providers, but callers still holding
        // this instance keep forwarding to them.
        mInstance = null;
    }

    @Override
    public void onStart() {
        for(ICrashProvider provider: mCrashManagers) {
            provider.onStart();
        }
    }

    @Override
    public void onStop() {
        for(ICrashProvider provider: mCrashManagers) {
            provider.onStop();
        }
    }

    @Override
    public void onPause() {
        for(ICrashProvider provider: mCrashManagers) {
            provider.onPause();
        }
    }

    @Override
    public void onResume() {
        for(ICrashProvider provider: mCrashManagers) {
            provider.onResume();
        }
    }

    @Override
    public void setUserId(String userId) {
        for(ICrashProvider provider: mCrashManagers) {
            provider.setUserId(userId);
        }
    }

    @Override
    public void reportException(int level, String type, String msg, String traceback) {
        // Every provider receives the same four fields and formats them itself; ZenCrashBugly, for
        // example, posts them as one exception message.
        for(ICrashProvider provider: mCrashManagers) {
            provider.reportException(level, type, msg, traceback);
        }
    }

    @Override
    public void setTag(int tag) {
        for(ICrashProvider provider: mCrashManagers) {
            provider.setTag(tag);
        }
    }

    @Override
    public void addUserValue(String key, String value) {
        for(ICrashProvider provider: mCrashManagers) {
            provider.addUserValue(key, value);
        }
    }

    @Override
    public void removeUserValue(String key) {
        for(ICrashProvider provider: mCrashManagers) {
            provider.removeUserValue(key);
        }
    }

    @Override
    public void log(int level, String tag, String log) {
        for(ICrashProvider provider: mCrashManagers) {
            provider.log(level, tag, log);
        }
    }

    @Override
    public void setAppChannel(String channel) {
        for(ICrashProvider provider: mCrashManagers) {
            provider.setAppChannel(channel);
        }
    }

    @Override
    public void setAppVersion(String appVersion) {
        for(ICrashProvider provider: mCrashManagers) {
            provider.setAppVersion(appVersion);
        }
    }
}
