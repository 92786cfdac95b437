/*
 * Interstitial channel with floors for AOL placements: each inserted placement becomes an
 * AolInterstitialViewController that is given the channel's manager and loadOnce flag. It is then
 * inserted into that manager by priority, so loading and showing follow the manager's order. Both
 * constructors pass the site id to the ad manager only after the base constructor has built the
 * manager and name.
 */
package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.AolInterstitialViewController;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelAolWithFloors extends ZenAdChannelBase {

    /**
     * Uses no client id and loadOnce false. The site id goes to the manager, which sets up the SDK once.
     */
    public ZenAdChannelAolWithFloors(String siteId) {
        super("", ZenConstants.getAdChannelNameAolWithFloors(), false);
        ZenAdManager.getInstance().setAolSiteId(siteId);
    }

    public ZenAdChannelAolWithFloors(String siteId, String clientId, boolean loadOnce) {
        super(clientId, ZenConstants.getAdChannelNameAolWithFloors(), loadOnce);
        ZenAdManager.getInstance().setAolSiteId(siteId);
    }

    @Override
    public void insertInterstitialController(Context context, String placementId, int delayToNextCache, int tryCacheTimes, final int priority) {
        ZenLog.print(
                getChannelName(),
                "aol interstitial placement [" + placementId + "] (delayToNextCache [" + delayToNextCache + "]," +
                        " tryCacheTimes [" + tryCacheTimes + "]) with the priority " + priority + " is inserted.");
        // delayToNextCache is in seconds and tryCacheTimes counts every attempt, the first
        // included. With 3 and 5, a retrying strategy makes a first load, then at most two more,
        // each 5 seconds after a failure.
        AolInterstitialViewController controller = new AolInterstitialViewController(
                context,
                placementId,
                delayToNextCache,
                tryCacheTimes,
                super.getInterstitialViewManager(),
                m_loadOnce);
        super.insertInterstitialViewManager(controller, priority);
    }

    @Override
    public String getInvalidAdUnitId() {
        return ZenConstants.getInvalidAdUnitId();
    }

    @Override
    public String getChannelName() {
        // A client id "slot" gives "slot_" plus the base name; an empty one gives the base name
        // alone.
        return getChannelNameImpl(ZenConstants.getAdChannelNameAolWithFloors());
    }
}
