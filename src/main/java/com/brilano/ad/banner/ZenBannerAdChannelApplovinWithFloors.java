/*
 * Specializes the floors channel for AppLovin: constructing it attempts AppLovin SDK
 * initialization, and each inserted unit gets an ApplovinBannerViewController tagged with this
 * channel's name, which the base class then loads and stores.
 */
package com.brilano.ad.banner;

import android.app.Activity;

import com.brilano.ad.ZenAdManager;
import com.brilano.zensdk.ZenConstants;

public class ZenBannerAdChannelApplovinWithFloors extends ZenBannerAdChannelWithFloors {
    public ZenBannerAdChannelApplovinWithFloors(Activity activity) {
        ZenAdManager.getInstance().tryInitializeApplovinSdk(activity);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getBannerAdChannelNameApplovinWithFloors();
    }

    @Override
    protected BannerViewControllerBase getViewController(Activity activity, String unitId) {
        return new ApplovinBannerViewController(activity, getChannelName(), unitId);
    }
}
