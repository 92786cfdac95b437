/*
 * Connects IronSource demand-only interstitial instances to the base state machine. All
 * controllers share one static listener. Each callback carries an instance id, which is looked up
 * in a static map filled by the constructors, and the callback is forwarded to that controller's
 * base method. Callbacks for ids with no controller are dropped. getListener exposes the shared
 * listener so it can be registered with the SDK. Loads and shows go through IronSource's static
 * methods, keyed by the instance id, and are skipped while ads are disabled.
 */
package com.torreno.ad;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;

import java.util.HashMap;

public class IronSourceInterstitialViewController extends InterstitialViewControllerBase {
    /**
     * This map is shared by every instance and keyed by instance id. Entries are never removed, so
     * each registered controller stays reachable for the life of the class.
     */
    private static HashMap<String, IronSourceInterstitialViewController> m_fromIdToController = new HashMap<String, IronSourceInterstitialViewController>();
    private static ISDemandOnlyInterstitialListener m_ISDemandOnlyInterstitialListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            IronSourceInterstitialViewController controller = getController(instanceId);
            if (controller != null) {
                // Only a controller that is LOADING reacts to a ready callback, so a stray ready
                // callback for another state does nothing.
                controller.interstitialDidLoad();
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            IronSourceInterstitialViewController controller = getController(instanceId);
            if (controller != null) {
                // Only the SDK error's message text reaches the base. The error code is dropped.
                controller.interstitialFailedToLoad(error.getErrorMessage());
            }
        }

        // Opened and show-succeeded are not forwarded. Closed and show-failed return the
        // controller to INITIAL.
        @Override
        public void onInterstitialAdOpened(String instanceId) {

        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            IronSourceInterstitialViewController controller = getController(instanceId);
            if (controller != null) {
                // The base ignores a close unless a show with a valid flag is in progress.
                controller.interstitialDidDismiss();
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded(String instanceId) {

        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            IronSourceInterstitialViewController controller = getController(instanceId);
            if (controller != null) {
                controller.interstitialFailedToShow();
            }
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            IronSourceInterstitialViewController controller = getController(instanceId);
            if (controller != null) {
                controller.interstitialDidClick();
            }
        }

        private IronSourceInterstitialViewController getController(String instanceId) {
            IronSourceInterstitialViewController controller = null;
            // An unknown id yields null, and every callback checks for null before forwarding.
            if (m_fromIdToController.containsKey(instanceId)) {
                controller = m_fromIdToController.get(instanceId);
            }

            return controller;
        }
    };

    public static ISDemandOnlyInterstitialListener getListener() {
        return m_ISDemandOnlyInterstitialListener;
    }

    private String m_instanceId = null;
    public IronSourceInterstitialViewController(Activity act, String id, int delayToNextCache, int tryCacheTimes, InterstitialViewManager manager, boolean loadOnce) {
        super(delayToNextCache, tryCacheTimes, loadOnce, manager);
        m_instanceId = id;

        // If a second controller is built with the same id, the first one stays registered and the
        // second never receives callbacks.
        if (!m_fromIdToController.containsKey(m_instanceId)) {
            m_fromIdToController.put(m_instanceId, this);
        }
    }

    @Override
    public String getAdUnitId() {
        return m_instanceId;
    }

    @Override
    public void cacheInterstitialImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }
        // The result arrives asynchronously through the shared listener under this instance id,
        // not through a return value.
        IronSource.loadISDemandOnlyInterstitial(m_instanceId);
    }

    @Override
    public void showImpl() {
        if (ZenAdManager.getInstance().shouldDisableAds()) {
            return;
        }
        // Whether the show succeeds or fails is reported later through the shared listener.
        IronSource.showISDemandOnlyInterstitial(m_instanceId);
    }
}
