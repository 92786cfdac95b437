/*
 * AdMob banner channel that supplies its channel name and creates an AdmobBannerViewController
 * whenever getViewController is called with an activity and a unit id.
 */
package com.brilano.ad.banner;

import android.app.Activity;

import com.brilano.zensdk.ZenConstants;

public class ZenBannerAdChannelAdmob extends ZenBannerAdChannelWithFloors {
    @Override
    public String getChannelName() {
        return ZenConstants.getBannerAdChannelNameAdmob();
    }

    @Override
    protected BannerViewControllerBase getViewController(Activity activity, String unitId) {
        return new AdmobBannerViewController(activity, getChannelName(), unitId);
    }
}
