/*
 * Facebook social adapter whose init ignores its settings and hands a new ZenFacebookTracking,
 * built for the given activity, to the tracking manager's RegisterTrackingProvider.
 */
package com.brilano.social.facebook;

import android.app.Activity;

import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.ZenSocialSDKAdapterConfig;
import com.brilano.tracking.ZenTrackingManager;

/**
 * Facebook adapter: registers the Facebook app-events tracking for the activity.
 */
public class ZenSocialSDKFacebook extends ZenSocialSDKAdapter {
    @Override
    public void init(ZenSocialSDKAdapterConfig config, Activity activity) {
        ZenTrackingManager.getInstance().RegisterTrackingProvider(new ZenFacebookTracking(activity));
    }
}
