/*
 * Social-network adapter contract: init receives its settings and the host activity.
 */
package com.brilano.social;

import android.app.Activity;

/**
 * A social network's adapter.
 */
public abstract class ZenSocialSDKAdapter {
    public abstract void init(ZenSocialSDKAdapterConfig config, Activity activity);
}
