/*
 * Wraps an AppLovin banner view as a banner controller. The view is created in the constructor
 * with this object as its load listener, and adReceived and failedToReceiveAd feed the base
 * class's cache state. The same disable check as the AdMob controller guards loading and showing.
 */
package com.brilano.ad.banner;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.brilano.ad.ZenAdManager;

public class ApplovinBannerViewController
        extends BannerViewControllerBase
        implements AppLovinAdLoadListener {
    private AppLovinAdView
            m_bannerView = null;

    // the tag to indicate the banner-controller type
    private final String
            m_tag;

    // @construct
    public ApplovinBannerViewController(Activity activity, String channelName, String unitId) {
        super(channelName, unitId);
        // Built at the SDK's standard BANNER size, with the unit id passed directly to the view.
        m_bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, unitId, activity);
        m_bannerView.setAdLoadListener(this);
        m_tag = ZenBannerAdUtils.getBannerAdTag(channelName);
    }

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
        if (ZenAdManager.getInstance().shouldDisableBanner()) {
            return;
        }
        // Each load asks the view for its next ad, and the result arrives through adReceived or
        // failedToReceiveAd below.
        m_bannerView.loadNextAd();
    }

    //
    // @override "BannerViewControllerBase.showBannerAdImpl"
    //
    @Override
    protected void showBannerAdImpl() {
        if (ZenAdManager.getInstance().shouldDisableBanner()) {
            return;
        }
        // For Applovin
        m_bannerView.setVisibility(View.VISIBLE);
    }

    //
    // @override "BannerViewControllerBase.hideBannerAdImpl"
    //
    @Override
    protected void hideBannerAdImpl() {
        // INVISIBLE keeps the view in the layout, unlike the AdMob controller, which hides with
        // GONE and detaches the view.
        m_bannerView.setVisibility(View.INVISIBLE);
    }

    ////////////////////////////////////////////////////////////////////////////
    // AppLovinAdLoadListener's Inherited Methods
    ////////////////////////////////////////////////////////////////////////////

    // @Implements "AppLovinAdLoadListener.adReceived"
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        super.onAdLoadedImpl();
    }

    // @Implements "AppLovinAdLoadListener.failedToReceiveAd"
    @Override
    public void failedToReceiveAd(int errorCode) {
        // Only the numeric code is kept, as text, in the failure message.
        super.onAdFailedToLoadImpl("error code: " + errorCode);
    }
}
