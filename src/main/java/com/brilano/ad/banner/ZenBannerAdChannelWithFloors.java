/*
 * Runs several prioritized banner units for one network and forwards every load, readiness, show,
 * hide, position and state query to a single BannerViewManager. Units arrive through
 * insertBannerController, which builds a controller via the overridable getViewController, starts
 * its load and animation, then hands it to the manager with its priority. Subclasses override
 * getChannelName and getViewController; the defaults only log an error, and the default null
 * controller makes insertion do nothing.
 */
package com.brilano.ad.banner;

import android.app.Activity;

import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenBannerAdChannelWithFloors extends ZenSdkBannerAdChannel implements ZenInsertBannerControllerProtocol {
    private final String m_tag;
    private final BannerViewManager m_bannerViewManager;

    ZenBannerAdChannelWithFloors() {
        // getChannelName runs here, before any subclass constructor body, so an override must not
        // read subclass fields; the AppLovin subclass returns a constant.
        m_tag = ZenBannerAdUtils.getBannerAdTag(getChannelName());
        m_bannerViewManager = new BannerViewManager(m_tag);
    }

    public String getChannelName() {
        // Fallback that logs and returns the base name; without an override it also becomes the
        // tag used for all logging.
        ZenLog.print(ZenBannerAdUtils.getBannerAdTag(ZenConstants.getBannerAdChannelNameBase()), "[Something Wrong] ZenBannerAdChannelWithFloors.getChannelName should be implemented in the derived class.");
        return ZenConstants.getBannerAdChannelNameBase();
    }


    public void tryLoadBanner() {
        m_bannerViewManager.tryLoadBanner();
    }

    public boolean isBannerAdReady() {
        return m_bannerViewManager.isBannerAdReady();
    }

    @Override
    public boolean isBannerAdReady(String unitId) {
        return m_bannerViewManager.isBannerAdReady(unitId);
    }

    public void showBannerAd() {
        m_bannerViewManager.showBanner();
    }

    @Override
    public void showBannerAd(String unitId) {
        m_bannerViewManager.showBanner(unitId);
    }

    public void hideBannerAd() {
        m_bannerViewManager.hideBanner();
    }

    public int[] queryBannerAdStateByChannel() {
        return m_bannerViewManager.queryBannerAdStateByChannel();
    }

    @Override
    public void setPosition() {
        m_bannerViewManager.setPosition();
    }

    @Override
    public void insertBannerController(Activity activity, String unitId, int priority) {
        ZenLog.print(m_tag, "banner unit [" + unitId + "] with the priority " + priority + " is inserted.");
        BannerViewControllerBase viewController = getViewController(activity, unitId);
        // A null controller, as from the default getViewController, means the unit is logged but
        // never loaded or added.
        if (viewController == null) {
            return;
        }

        // Loading and animation start before insertItem, so the controller is already loading when
        // the manager receives it.
        viewController.loadBannerAd();
        viewController.playAnimation();
        m_bannerViewManager.insertItem(viewController, priority);
    }

    protected BannerViewControllerBase getViewController(Activity activity, String unitId) {
        ZenLog.print(m_tag, "[Something Wrong] ZenBannerAdChannelWithFloors.getViewController should be implemented in the derived class.");
        return null;
    }
}
