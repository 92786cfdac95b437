/*
 * Drives ironSource rewarded video in one of two modes, chosen by which constructor is used. The
 * app-key constructor uses the standard rewarded-video API. It initializes ironSource lazily on
 * its first load and keys every report by the app key. The instance-id constructor uses the
 * demand-only API, which it starts in the constructor, and keys reports by instance id. load and
 * show send each call to the matching mode, always on the UI thread. In neither mode does load
 * request an ad. It only reports an ad that is already available, and all other results arrive
 * through the registered listener.
 */
package com.brilano.rewardedvideo.v2;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.brilano.ad.ZenAdManager;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class ZenRewardedVideoChannelIronSourceImplAndroid {
    private static final String TAG = "[rv-ironSource]";
    /**
     * This flag is static, so it covers every object of this class. Only the first instance-id
     * object starts demand-only ironSource and registers a listener.
     */
    private static boolean m_sdkInitialized = false;

    private Activity m_activity;
    /**
     * This flag belongs to each object, so every app-key object runs the init block on its own
     * first load.
     */
    private boolean m_initialized = false;
    private String m_adProvider;
    private String m_appKey;
    private String m_instanceId;
    private boolean m_multiFloorsSupported;

    private ZenRewardedVideoChannelIronSourceImplAndroid(String adProvider, String appKey) {
        m_adProvider = adProvider;
        m_appKey = appKey;
        // In app-key mode there is no instance id, and every log line and report uses m_appKey.
        m_instanceId = null;
        m_multiFloorsSupported = false;

        m_activity = ZenRewardedVideoManager.getInstance().getActivity();
    }

    private ZenRewardedVideoChannelIronSourceImplAndroid(String adProvider, String appKey, String instanceId) {
        m_adProvider = adProvider;
        m_appKey = appKey;
        m_instanceId = instanceId;
        m_multiFloorsSupported = true;

        m_activity = ZenRewardedVideoManager.getInstance().getActivity();

        // This runs in the constructor on the caller's thread, not through AsyncRunOnUiThread. The
        // single listener is built with this first object's m_adProvider, so events for instance
        // ids of later objects are reported under that same provider name.
        if (!m_sdkInitialized) {
            m_sdkInitialized = true;
            // The listener is set before init so that availability changes raised after init reach
            // it.
            IronSource.setISDemandOnlyRewardedVideoListener(new ZenRewardedVideoChannelIronSourceWithFloorsImplAndroidListener(m_adProvider));
            IronSource.initISDemandOnly(m_activity, m_appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        }
    }

    private void load() {
        if (m_multiFloorsSupported) {
            loadWhenMultiFloorsSupported();
        } else {
            loadWhenMultiFloorsNotSupported();
        }
    }

    private void show() {
        if (m_multiFloorsSupported) {
            showWhenMultiFloorsSupported();
        } else {
            showWhenMultiFloorsNotSupported();
        }
    }

    private void loadWhenMultiFloorsSupported() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenLog.print(TAG, "[" + m_instanceId + "]: start to load ad.");
                // If no ad is available yet, nothing is reported here. A later availability change
                // reaches the static listener, which reports it by instance id.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(m_instanceId)) {
                    ZenRewardedVideoHelper.onDidReceive(m_adProvider, m_instanceId);
                }
            }
        });
    }

    private void loadWhenMultiFloorsNotSupported() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is registered before init. ZenAdManager is told that ironSource is
                // initialized once init has been called.
                if (!m_initialized) {
                    m_initialized = true;
                    IronSource.setRewardedVideoListener(new ZenRewardedVideoChannelIronSourceImplAndroidListener());
                    IronSource.init(m_activity, m_appKey);
                    ZenAdManager.getInstance().setIronSourceSdkInitialized();
                }
                ZenLog.print(TAG, "[" + m_appKey + "]: start to load ad.");
                // This reports only an ad that is already available. Availability changes after
                // this point come through onRewardedVideoAvailabilityChanged.
                if (IronSource.isRewardedVideoAvailable()) {
                    ZenRewardedVideoHelper.onDidReceive(m_adProvider, m_appKey);
                }
            }
        });
    }

    private void showWhenMultiFloorsSupported() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenLog.print(TAG, "[" + m_instanceId + "]: start to show ad.");
                // Show failures and open, close and reward events come back through the static
                // demand-only listener, not from this call.
                IronSource.showISDemandOnlyRewardedVideo(m_instanceId);
            }
        });
    }

    private void showWhenMultiFloorsNotSupported() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenLog.print(TAG, "[" + m_appKey + "]: start to show ad.");
                // The result of this show comes back through the app-key listener.
                IronSource.showRewardedVideo();
            }
        });
    }

    /**
     * Every event is reported under m_appKey. A change to unavailable counts as a load failure.
     */
    private class ZenRewardedVideoChannelIronSourceImplAndroidListener implements RewardedVideoListener {

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            if (available) {
                ZenRewardedVideoHelper.onDidReceive(m_adProvider, m_appKey);
            } else {
                ZenRewardedVideoHelper.onFailedToLoad(m_adProvider, m_appKey);
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {}

        @Override
        public void onRewardedVideoAdEnded() {}

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            ZenRewardedVideoHelper.onRewarded(m_adProvider, m_appKey);
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            ZenRewardedVideoHelper.onFailedToShow(m_adProvider, m_appKey);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            ZenRewardedVideoHelper.onAdDidOpen(m_adProvider, m_appKey);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            ZenRewardedVideoHelper.onAdDidClose(m_adProvider, m_appKey);
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            ZenRewardedVideoHelper.onClickAd(m_adProvider, m_appKey);
        }
    }

    /**
     * The class is static, so it holds no outer object and receives the provider name explicitly.
     * Each callback returns early when instanceId is null, because reports are keyed by it.
     */
    private static class ZenRewardedVideoChannelIronSourceWithFloorsImplAndroidListener implements ISDemandOnlyRewardedVideoListener {
        private final String m_adProvider;

        public ZenRewardedVideoChannelIronSourceWithFloorsImplAndroidListener(String adProvider) {
            this.m_adProvider = adProvider;
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(String instanceId, boolean available) {
            if (instanceId == null) {
                return;
            }
            if (available) {
                ZenRewardedVideoHelper.onDidReceive(m_adProvider, instanceId);
            } else {
                ZenRewardedVideoHelper.onFailedToLoad(m_adProvider, instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            if (instanceId == null) {
                return;
            }
            ZenRewardedVideoHelper.onAdDidOpen(m_adProvider, instanceId);
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            if (instanceId == null) {
                return;
            }
            ZenRewardedVideoHelper.onAdDidClose(m_adProvider, instanceId);
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId, Placement placement) {
            if (instanceId == null) {
                return;
            }
            ZenRewardedVideoHelper.onRewarded(m_adProvider, instanceId);
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            if (instanceId == null) {
                return;
            }
            ZenRewardedVideoHelper.onFailedToShow(m_adProvider, instanceId);
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
            if (instanceId == null) {
                return;
            }
            ZenRewardedVideoHelper.onClickAd(m_adProvider, instanceId);
        }
    }
}
