/*
 * Wraps an AdMob AdView as a banner controller. The constructor builds a hidden view for the given
 * unit and registers this object as its listener, and the AdMob callbacks are routed into the base
 * class's onAdLoadedImpl and onAdFailedToLoadImpl, which update the cache state. Showing makes the
 * view visible, while hiding also detaches it from its parent.
 */
package com.brilano.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brilano.ad.ZenAdManager;
import com.brilano.zensdk.ZenConstants;

public class AdmobBannerViewController extends BannerViewControllerBase {

    // the AD view
    private AdView
            m_bannerView = null;

    // the tag to indicate the banner-controller type
    private final String
            m_tag;

    // @construct
    public AdmobBannerViewController(Activity activity, String channelName, String unitId) {
        super(channelName, unitId);
        m_tag = ZenBannerAdUtils.getBannerAdTag(channelName);
        m_bannerView = new AdView(activity);
        m_bannerView.setAdListener(this);
        // Width is fixed at 320 and the height comes from ZenConstants, so every AdMob banner has
        // the same size.
        m_bannerView.setAdSize(new AdSize(320, ZenConstants.getBannerAdHeight()));
        m_bannerView.setAdUnitId(unitId);
        m_bannerView.setBackgroundColor(Color.TRANSPARENT);
        // Starts as GONE, so nothing is visible until showBannerAdImpl runs.
        m_bannerView.setVisibility(View.GONE);
    }


    ////////////////////////////////////////////////////////////////////////////
    // AdListener's Inherited Methods
    ////////////////////////////////////////////////////////////////////////////

    // @Implements "AdListener.onAdFailedToLoad"
    @Override
    public void onAdFailedToLoad(int error) {
        String
                errors[] = {"ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST", "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL"};
        String errorDesc = "UNKNOWN ERROR";
        // Error codes map by array index; for example, 3 becomes "ERROR_CODE_NO_FILL", while
        // negative codes or codes of 4 and above become "UNKNOWN ERROR".
        if (error >= 0 && error < errors.length) {
            errorDesc = errors[error];
        }
        super.onAdFailedToLoadImpl(errorDesc);
    }

    // @Implements "AdListener.onAdLoaded"
    @Override
    public void onAdLoaded() {
        super.onAdLoadedImpl();
    }


    ////////////////////////////////////////////////////////////////////////////
    // *** Base ***
    ////////////////////////////////////////////////////////////////////////////

    //
    // @override "BannerViewControllerBase.getTag"
    //
    @Override
    public String getTag() {
        return m_tag;
    }

    //
    // @override "BannerViewControllerBase.getBannerAdView"
    //
    @Override
    protected View getBannerAdView() {
        return m_bannerView;
    }

    //
    // @override "BannerViewControllerBase.loadBannerAdImpl"
    //
    @Override
    protected void loadBannerAdImpl() {
        // When banners are disabled no request is sent, so no callback arrives and the cache state
        // stays unchanged.
        if (ZenAdManager.getInstance().shouldDisableBanner()) {
            return;
        }

        // the request registers the test devices
        m_bannerView.loadAd(new AdRequest
                .Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("518CC31D3475CC11F4DC27A821B3C953")
                .build());
    }

    //
    // @override "BannerViewControllerBase.showBannerAdImpl"
    //
    @Override
    protected void showBannerAdImpl() {
        if (ZenAdManager.getInstance().shouldDisableBanner()) {
            return;
        }
        m_bannerView.setVisibility(View.VISIBLE);
    }

    //
    // @override "BannerViewControllerBase.hideBannerAdImpl"
    //
    @Override
    protected void hideBannerAdImpl() {
        // Native Hide Logics
        m_bannerView.setVisibility(View.GONE);

        // Fully Remove It From the View System
        ViewGroup viewGroup = (ViewGroup) (m_bannerView.getParent());
        // getParent is null when the view was never attached or was already removed, so the
        // removal is skipped in that case.
        if (viewGroup != null) {
            viewGroup.removeView(m_bannerView);
        }
    }

}
