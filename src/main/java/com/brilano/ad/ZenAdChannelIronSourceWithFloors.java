/*
 * Initializes ironSource in demand-only interstitial mode once per process, guarded by a static
 * flag, with the controller class's shared listener registered before init. As in the InMobi
 * channel, each inserted instance id becomes an ironSource interstitial controller, added to the
 * base's view manager at its priority.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.torreno.ad.InterstitialViewControllerBase;
import com.torreno.ad.IronSourceInterstitialViewController;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelIronSourceWithFloors extends ZenAdChannelBase {

    /**
     * Static, so every instance of this class shares it and sees it once the first constructor has
     * run.
     */
    private static boolean m_initialized = false;

    public ZenAdChannelIronSourceWithFloors(Activity activity, String appKey) {
        super("", ZenConstants.getAdChannelNameIronSourceWithFloors(), false);

        // Only the first instance built initializes the SDK; later instances skip it, so the first
        // app key is the one the SDK uses.
        if (!m_initialized) {
            m_initialized = true;
            IronSource.setISDemandOnlyInterstitialListener(IronSourceInterstitialViewController.getListener());
            IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        }
    }

	public ZenAdChannelIronSourceWithFloors(Activity activity, String appKey,
                                            String instanceId, boolean loadOnce) {
		// The instance id and loadOnce go to the base; the short constructor fixes loadOnce to
		// false instead.
		super(instanceId, ZenConstants.getAdChannelNameIronSourceWithFloors(), loadOnce);

		if (!m_initialized) {
		    m_initialized = true;
            IronSource.setISDemandOnlyInterstitialListener(IronSourceInterstitialViewController.getListener());
            IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        }
	}

	@Override
	public void insertInterstitialController(Context context,
			String adUnitId, int delayToNextCache, int tryCacheTimes, int priority) {
		ZenLog.print(getChannelName(), "ironSource instance [" + adUnitId + "] "
				+ "(delayToNextCache [" + delayToNextCache + "], "
				+ "tryCacheTimes [" + tryCacheTimes + "]) with the priority "
				+ priority + " is inserted.");

		// The context must be an Activity, because the cast here fails for any other Context type.
		InterstitialViewControllerBase adController = new IronSourceInterstitialViewController(
				(Activity)context, adUnitId, delayToNextCache, tryCacheTimes,
				super.getInterstitialViewManager(), m_loadOnce);
		super.insertInterstitialViewManager(adController, priority);
	}

	@Override
	public String getChannelName() {
		return getChannelNameImpl(ZenConstants.getAdChannelNameIronSourceWithFloors());
	}

	@Override
	public String getInvalidAdUnitId() {
		return ZenConstants.getInvalidIronSourceInstanceId();
	}
}
