package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A social network's adapter. ZenSDK forwards the activity lifecycle and activity results to it.
 */
public abstract class ZenSocialSDKAdapter {
    public abstract void init(ZenSocialSDKAdapterConfig config, Activity activity);

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
