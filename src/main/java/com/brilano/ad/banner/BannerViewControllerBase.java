package com.brilano.ad.banner;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.brilano.ad.ZenAdManager;
import com.brilano.types.BANNER_CACHE_STATE;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

/**
 * Shared cache state and show/hide flow for banner controllers. It extends AdMob's AdListener so
 * the AdMob view can report straight to it; other SDKs forward to onAdLoadedImpl and
 * onAdFailedToLoadImpl. The state leaves INITIAL only through those two hooks.
 */
public class BannerViewControllerBase
        extends AdListener
        implements BannerViewController {

    // the cache state
    private BANNER_CACHE_STATE
            m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;

    // the channel name
    private String
            m_channelName = null;

    // the ad unit id
    private String
            m_unitId = null;

    public BannerViewControllerBase(String channelName, String unitId) {
        m_channelName = channelName;
        m_unitId = unitId;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Estimate the Cache State
    ////////////////////////////////////////////////////////////////////////////

    //
    // On Estimating the State
    //
    @Override
    public boolean cacheSucceeded() {
        // INITIAL, meaning no answer yet, counts as neither succeeded nor failed.
        // BannerViewManager.tryLoadBanner therefore does not retry it.
        return (m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED);
    }

    @Override
    public boolean cacheFailed() {
        return (m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED);
    }


    ////////////////////////////////////////////////////////////////////////////
    // Interface: Play Animation
    ////////////////////////////////////////////////////////////////////////////

    //
    // @Implements "BannerViewController.playAnimation"
    //
    @Override
    public void playAnimation() {
        // All channels have the same animation for the appearance of its banner AD
        ZenAdManager.getInstance().playBannerAnimation(getBannerAdView());
    }

    ////////////////////////////////////////////////////////////////////////////
    // Interface: Load Banner AD
    ////////////////////////////////////////////////////////////////////////////

    //
    // @Implements "BannerViewController.loadBannerAd"
    //
    @Override
    public void loadBannerAd() {
        //
        // Execute the request in UI thread
        //
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            // The load runs later on the UI thread, so view calls happen there whichever thread
            // calls loadBannerAd. The method returns before the request is made.
            @Override
            public void run() {
                loadBannerAdImpl();
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////
    // Interface: Show Banner AD
    ////////////////////////////////////////////////////////////////////////////

    //
    // @Implements "BannerViewController.showBannerAd"
    //
    @Override
    public void showBannerAd() {
        ZenLog.print(getTag(), "[" + m_unitId + "] the banner ad will be shown");
        // Positioned before the view is made visible, so it appears in place.
        setPosition();
        showBannerAdImpl();
        // Reported even when showBannerAdImpl returned early because banners are disabled.
        ZenAdManager.getInstance().onShowBannerAd(m_channelName, m_unitId);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Interface: Hide Banner AD
    ////////////////////////////////////////////////////////////////////////////

    //
    // @Implements "BannerViewController.hideBannerAd"
    //
    @Override
    public void hideBannerAd() {
        ZenLog.print(getTag(), "[" + m_unitId + "] the banner ad will be hidden");
        hideBannerAdImpl();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Interface: Set Banner AD Position
    ////////////////////////////////////////////////////////////////////////////

    //
    // @Implements "BannerViewController.setPosition"
    //
    @Override
    public void setPosition() {
        // Every channel's view is placed by the same manager logic.
        ZenAdManager.getInstance().setBannerAdPosition(getBannerAdView());
    }

    ////////////////////////////////////////////////////////////////////////////
    // Interface: Get Unit Id
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public String getUnitId() {
        return m_unitId;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Suggested Interface Implementations
    ////////////////////////////////////////////////////////////////////////////

    //
    // To Be Implemented In Derived
    //
    public String getTag() {
        // Only a suggestion; the fallback tag keeps logging working.
        ZenLog.print("banner_base", "[Suggestion] it's recommended that BannerViewControllerBase.getTag should be implemented in the derived class.");
        return "banner_base";
    }

    protected View getBannerAdView() {
        ZenLog.print(getTag(), "[Something Wrong] BannerViewControllerBase.getBannerAdView should be implemented in the derived class.");
        // This null reaches the manager through playAnimation and setPosition.
        return null;
    }

    protected void loadBannerAdImpl() {
        ZenLog.print(getTag(), "[Something Wrong] BannerViewControllerBase.loadBannerAdImpl should be implemented in the derived class.");
    }

    protected void showBannerAdImpl() {
        ZenLog.print(getTag(), "[Something Wrong] BannerViewControllerBase.showBannerAdImpl should be implemented in the derived class.");
    }

    protected void hideBannerAdImpl() {
        ZenLog.print(getTag(), "[Something Wrong] BannerViewControllerBase.hideBannerAdImpl should be implemented in the derived class.");
    }

    ////////////////////////////////////////////////////////////////////////////
    // General AdListener's Inherited Methods
    ////////////////////////////////////////////////////////////////////////////

    //
    // Called by the derived controllers once their SDK reports the loading result.
    //
    protected final void onAdFailedToLoadImpl(String error) {
        ZenLog.print(getTag(), "[" + m_unitId + "] the banner ad is failed to load (error: " + error + ")");
        // FAILED makes this controller eligible for the retries in
        // BannerViewManager.tryLoadBanner.
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
    }

    protected final void onAdLoadedImpl() {
        ZenLog.print(getTag(), "[" + m_unitId + "] the banner ad is loaded");
        // Set before showBannerImpl, so this controller already counts as loaded when the manager
        // picks the best banner.
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
        // try to show the banner ad first !!!
        // in case there is a banner AD that's ready to show prior to this one !!!
        ZenAdManager.getInstance().showBannerImpl();
    }

}
