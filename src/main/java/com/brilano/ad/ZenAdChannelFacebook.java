/*
 * Interstitial channel with floors for Facebook placements, whose constructors set only the base
 * state: each inserted placement becomes a FacebookInterstitialViewController. That controller is
 * given the channel's manager and loadOnce flag, and it is inserted at its priority.
 */
package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.FacebookInterstitialViewController;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelFacebook extends ZenAdChannelBase {

    /**
     * Uses no client id and loadOnce false.
     */
    public ZenAdChannelFacebook() {
        super("", ZenConstants.getAdChannelNameFacebook(), false);
    }

    /**
     * A client id "slot" makes the channel name "slot_" plus the Facebook base name, and the
     * manager gets the same name.
     */
    public ZenAdChannelFacebook(String clientId, boolean loadOnce) {
        super(clientId, ZenConstants.getAdChannelNameFacebook(), loadOnce);
    }

    @Override
    public void insertInterstitialController(Context context, String placementId, int delayToNextCache, int tryCacheTimes, final int priority) {
        ZenLog.print(
                getChannelName(),
                "facebook interstitial placement [" + placementId + "] (delayToNextCache [" + delayToNextCache + "]," +
                        " tryCacheTimes [" + tryCacheTimes + "]) with the priority " + priority + " is inserted.");
        // delayToNextCache is in seconds; with tryCacheTimes it sets how a retrying strategy
        // reloads this placement.
        FacebookInterstitialViewController controller = new FacebookInterstitialViewController(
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
        return getChannelNameImpl(ZenConstants.getAdChannelNameFacebook());
    }
}
