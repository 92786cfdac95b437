package com.brilano.rewardedvideo;

import android.os.Bundle;

/**
 * The activity lifecycle calls ZenRewardedVideoManager hands on to its adapter, when one is set.
 */
public interface ZenRewardedVideoAdapter {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestory();
}
