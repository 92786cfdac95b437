/*
 * Interstitial channel with floors for AppLovin zones: each inserted zone becomes an
 * ApplovinInterstitialViewController that is given the channel's manager and loadOnce flag. It is
 * then inserted at its priority, so higher priorities sort ahead. Both constructors first build
 * the base channel and its manager, then ask the ad manager to initialize the SDK with the
 * activity.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;

import com.torreno.ad.ApplovinInterstitialViewController;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelAppLovinWithFloors extends ZenAdChannelBase {

    /**
     * Uses no client id and loadOnce false. The AppLovin SDK is initialized first, once per process.
     */
    public ZenAdChannelAppLovinWithFloors(Activity activity) {
        super("", ZenConstants.getAdChannelNameAppLovinWithFloors(), false);
        ZenAdManager.getInstance().tryInitializeApplovinSdk(activity);
    }

    /**
     * clientId prefixes the channel name, and loadOnce is passed to every controller this channel
     * builds later.
     */
    public ZenAdChannelAppLovinWithFloors(Activity activity, String clientId, boolean loadOnce) {
        super(clientId, ZenConstants.getAdChannelNameAppLovinWithFloors(), loadOnce);
        ZenAdManager.getInstance().tryInitializeApplovinSdk(activity);
    }

    @Override
    public void insertInterstitialController(Context context, String zoneId, int delayToNextCache, int tryCacheTimes, final int priority) {
        ZenLog.print(
                getChannelName(),
                "applovin interstitial zone [" + zoneId + "] (delayToNextCache [" + delayToNextCache + "]," +
                        " tryCacheTimes [" + tryCacheTimes + "]) with the priority " + priority + " is inserted.");
        ApplovinInterstitialViewController controller = new ApplovinInterstitialViewController(
                context,
                zoneId,
                delayToNextCache,
                tryCacheTimes,
                super.getInterstitialViewManager(),
                m_loadOnce);
        // The manager sorts by priority, so a zone inserted with 10 comes before one inserted with
        // 5.
        super.insertInterstitialViewManager(controller, priority);
    }

    @Override
    public String getInvalidAdUnitId() {
        return ZenConstants.getInvalidAdUnitId();
    }

    @Override
    public String getChannelName() {
        return getChannelNameImpl(ZenConstants.getAdChannelNameAppLovinWithFloors());
    }
}
