/*
 * Keeps one shared rewarded video adapter and the activity that the ad channel classes read
 * through getActivity. Lifecycle calls go to the adapter when one is set. onResume and onPause
 * also pass the stored activity to IronSource every time, so initialize should run before them.
 */
package com.brilano.rewardedvideo;

import android.app.Activity;
import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;

public class ZenRewardedVideoManager {
    private final String TAG = getClass().getSimpleName();
    private static ZenRewardedVideoManager mInstance = null;
    private ZenRewardedVideoAdapter mAdapter = null;
    private Activity m_activity = null;

    private ZenRewardedVideoManager() {}

    public void setAdapter(ZenRewardedVideoAdapter adapter) { mAdapter = adapter;}

    public static ZenRewardedVideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZenRewardedVideoManager();
        }
        return mInstance;
    }

    public void initialize(Activity activity) {
        m_activity = activity;
    }

    public Activity getActivity() { return m_activity; }

    public void onCreate(Bundle savedInstanceState){
        if (mAdapter != null) {
            mAdapter.onCreate(savedInstanceState);
        }
    }

    public void onResume(){
        if (mAdapter != null) {
            mAdapter.onResume();
        }

        // Runs even with no adapter set, passing null if initialize was never called.
        IronSource.onResume(m_activity);
    }

    public void onPause(){
        if(mAdapter != null){
            mAdapter.onPause();
        }
        IronSource.onPause(m_activity);
    }

    public void onDestory(){
        if (mAdapter != null) {
            mAdapter.onDestory();
        }
    }
}
