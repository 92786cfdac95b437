/*
 * Plugs AdMob native units into the shared channel base: insertInterstitialController logs the
 * unit settings, builds an AdmobNativeInterstitialViewController with the base's interstitial view
 * manager and m_loadOnce, and inserts it at the given priority. The no-argument constructor uses
 * an empty unit id with loadOnce off, and the invalid unit id and channel name come from the
 * native entries in ZenConstants.
 */
package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.AdmobNativeInterstitialViewController;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelAdmobNative extends ZenAdChannelBase {
    public ZenAdChannelAdmobNative() {
        super("", ZenConstants.getAdChannelNameAdmobNativeAd(), false);
    }

    public ZenAdChannelAdmobNative(String unitId, boolean loadOnce) {
        super(unitId, ZenConstants.getAdChannelNameAdmobNativeAd(), loadOnce);
    }

    @Override
    public void insertInterstitialController(Context context, String unitId, int delayToNextCache, int tryCacheTimes, final int priority) {
        ZenLog.print(
                getChannelName(),
                "admob native unit [" + unitId + "] (delayToNextCache [" + delayToNextCache + "]," +
                        " tryCacheTimes [" + tryCacheTimes + "]) with the priority " + priority + " is inserted.");
        AdmobNativeInterstitialViewController controller = new AdmobNativeInterstitialViewController(
                context,
                unitId,
                delayToNextCache,
                tryCacheTimes,
                super.getInterstitialViewManager(),
                m_loadOnce
        );
        super.insertInterstitialViewManager(controller, priority);
    }

    @Override
    public String getInvalidAdUnitId() {
        // Reports the native-specific invalid id, kept apart from the one the interstitial AdMob
        // channel returns.
        return ZenConstants.getInvalidAdmobNativeUnitId();
    }

    @Override
    public String getChannelName() {
        return getChannelNameImpl(ZenConstants.getAdChannelNameAdmobNativeAd());
    }
}
