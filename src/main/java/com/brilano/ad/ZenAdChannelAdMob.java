/*
 * Plugs AdMob interstitial units into the shared channel base. Each insertInterstitialController
 * call logs the unit settings, builds an AdmobInterstitialViewController tied to the base's
 * interstitial view manager and its m_loadOnce flag, and hands it to the base at the given
 * priority.
 */
package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.AdmobInterstitialViewController;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelAdMob extends ZenAdChannelBase {

    public ZenAdChannelAdMob() {
        // The no-argument form gives an empty unit id and turns loadOnce off.
        super("", ZenConstants.getAdChannelNameAdmob(), false);
    }

    public ZenAdChannelAdMob(String unitId, boolean loadOnce) {
        super(unitId, ZenConstants.getAdChannelNameAdmob(), loadOnce);
    }

    @Override
    public void insertInterstitialController(Context context, String unitId, int delayToNextCache, int tryCacheTimes, final int priority) {
        ZenLog.print(
                getChannelName(),
                "admob interstitial unit [" + unitId + "] (delayToNextCache [" + delayToNextCache + "]," +
                        " tryCacheTimes [" + tryCacheTimes + "]) with the priority " + priority + " is inserted.");
        AdmobInterstitialViewController controller = new AdmobInterstitialViewController(
                context,
                unitId,
                delayToNextCache,
                tryCacheTimes,
                super.getInterstitialViewManager(),
                m_loadOnce);
        super.insertInterstitialViewManager(controller, priority);
    }

    @Override
    public String getInvalidAdUnitId() {
        return ZenConstants.getInvalidAdmobUnitId();
    }

    @Override
    public String getChannelName() {
        return getChannelNameImpl(ZenConstants.getAdChannelNameAdmob());
    }

    @Override
    public void onOrientationChanged() {
        // Unlike the native AdMob channel, which has no such override, this one reloads its ad
        // through the base on every orientation change.
        reloadAd();
    }
}
