/*
 * Wraps one AppLovin banner view for a single unit id: building the channel requests the first ad
 * at once and keeps the view invisible until a show call. The SDK's load callbacks record the
 * outcome in a cache state. Success calls the ad manager's showBannerImpl, and failure leaves a
 * retry to tryLoadBanner. Showing positions the view through the ad manager, makes it visible and
 * reports the display, while hiding only makes it invisible again. The unit-id overloads act only
 * when the given id equals this channel's own.
 */
package com.brilano.ad.banner;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.brilano.ad.ZenAdManager;
import com.brilano.types.BANNER_CACHE_STATE;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenBannerAdChannelApplovin extends ZenSdkBannerAdChannel implements AppLovinAdLoadListener {
    private static final String TAG = ZenBannerAdUtils.getBannerAdTag(ZenConstants.getBannerAdChannelNameApplovin());
    /**
     * Starts INITIAL, so isBannerAdReady is false and tryLoadBanner does not retry until the first
     * load reports back; adReceived sets SUCCEEDED and failedToReceiveAd sets FAILED.
     */
    private BANNER_CACHE_STATE m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;
    private AppLovinAdView m_bannerView = null;
    private final Activity m_activity;
    private final String m_unitId;

    public ZenBannerAdChannelApplovin(Activity activity, final String unitId) {
        m_activity = activity;
        m_unitId = unitId;
        ZenAdManager.getInstance().tryInitializeApplovinSdk(m_activity);
        m_bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, m_activity);
        // The listener is registered before loadNextAd so that the result of the first request
        // reaches adReceived or failedToReceiveAd.
        m_bannerView.setAdLoadListener(this);
        // make the first request
        m_bannerView.loadNextAd();
        ZenAdManager.getInstance().playBannerAnimation(m_bannerView);

        // make the banner invisible
        m_bannerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        ZenLog.print(TAG, "unit [" + m_unitId + "] received ad.");
        // The state is set before showBannerImpl runs, so isBannerAdReady already returns true
        // during that call.
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
        ZenAdManager.getInstance().showBannerImpl();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        ZenLog.print(TAG, "[" + m_unitId + "]  banner ad is failed to load (error code: " + errorCode + ")");
        // No retry is started here; a new request is made only when tryLoadBanner is later called
        // while the state is FAILED.
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
    }

    public String getChannelName() {
        return ZenConstants.getBannerAdChannelNameApplovin();
    }


    /**
     * Requests again only after a failure. In INITIAL the constructor's request has not reported
     * yet, and in SUCCEEDED the view already holds an ad, so neither state triggers a request;
     * nothing loads while the manager disables banners.
     */
    public void tryLoadBanner() {
        if( ZenAdManager.getInstance().shouldDisableBanner() ) {
            return;
        }

        if( m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED) {
            m_bannerView.loadNextAd();
        }
    }

    public boolean isBannerAdReady() {
        return m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
    }

    @Override
    public boolean isBannerAdReady(String unitId) {
        // An id from another unit gives false rather than an error, e.g. asking a channel built
        // for "a" about "b".
        if(m_unitId.equals(unitId)) {
            return isBannerAdReady();
        } else {
            return false;
        }
    }

    /**
     * Does not check isBannerAdReady; when the manager disables banners the view stays as it is
     * and onShowBannerAd is not called.
     */
    private void showBannerAdImpl() {
        if( ZenAdManager.getInstance().shouldDisableBanner() ) {
            return;
        }

        setPosition();
        m_bannerView.setVisibility( View.VISIBLE );
        ZenAdManager.getInstance().onShowBannerAd( getChannelName(), m_unitId );
    }

    public void showBannerAd() {
        ZenLog.print(TAG, "[" + m_unitId + "] showBannerAd is called.");
        showBannerAdImpl();
    }

    @Override
    public void showBannerAd(String unitId) {
        // A call for a different unit id is ignored without logging.
        if(m_unitId.equals(unitId)) {
            showBannerAd();
        }
    }

    /**
     * The cache state is left unchanged, so a later show redisplays the same view without a new
     * load.
     */
    private void hideBannerImpl() {
        m_bannerView.setVisibility(View.INVISIBLE);
    }

    public void hideBannerAd() {
        ZenLog.print(TAG, "[" + m_unitId + "] the banner ad will be hidden");
        hideBannerImpl();
    }

    @Override
    public void setPosition() {
        ZenAdManager.getInstance().setBannerAdPosition( m_bannerView );
    }

    @Override
    public int[] queryBannerAdStateByChannel() {
        return null;
    }
}
