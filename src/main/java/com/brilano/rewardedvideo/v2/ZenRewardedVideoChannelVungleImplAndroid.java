/*
 * Routes rewarded video loads and shows for one ad provider through the Vungle SDK, with one
 * instance per placement index and all configuration and progress held in static fields shared
 * across instances. The app id, placement list and default index must be set before any instance
 * is built, because the constructor compares against the default index and the callbacks read the
 * placement list. The default placement drives SDK initialization and is reported through
 * auto-cache, while other placements are loaded explicitly once the SDK is up. Show requests pass
 * through a single static gate that the play callbacks reopen when an ad ends or fails.
 */
package com.brilano.rewardedvideo.v2;

import android.app.Activity;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class ZenRewardedVideoChannelVungleImplAndroid {
    private static final String TAG = "[rv-vungle]";

    private final String m_adProvider;
    private final int m_placementIndex;
    private final Activity m_activity;

    /**
     * Indexed by placement index, and m_placements[m_defaultPlacementIndex] is how the init and
     * play callbacks identify the auto-cached placement.
     */
    private static String[] m_placements;
    private static int m_defaultPlacementIndex;
    private static String m_appId;
    /**
     * Set as soon as init is requested, not when it succeeds, so it means init has started; loads
     * for other placements also check Vungle.isInitialized().
     */
    private static boolean m_sdkInitialized;
    /**
     * Cleared when playAd is issued and set again only by the play callback's onAdEnd or onError,
     * so at most one play is in flight across all placements.
     */
    private static boolean m_canIssuePlayAd = true;

    /**
     * Static and created only by the constructor for the default placement, then shared by every
     * instance; non-default loads pass this callback, so the default-placement instance has to be
     * constructed first or it is still null.
     */
    private static ZenRewardedVideoChannelVungleLoadAdCallback m_loadAdCallback;
    private static ZenRewardedVideoChannelVunglePlayAdCallback m_playAdCallback;

    private ZenRewardedVideoChannelVungleImplAndroid(String adProvider, int placementIndex) {
        m_adProvider = adProvider;
        m_placementIndex = placementIndex;

        // Captured once here; init later receives this activity's application context.
        m_activity = ZenRewardedVideoManager.getInstance().getActivity();

        if (m_placementIndex == m_defaultPlacementIndex) {
            m_loadAdCallback = new ZenRewardedVideoChannelVungleLoadAdCallback(m_adProvider);
            m_playAdCallback = new ZenRewardedVideoChannelVunglePlayAdCallback(m_adProvider);
        }
    }

    private static void setAppId(String appId) {
        m_appId = appId;
    }

    private static void setPlacements(String[] placements) {
        m_placements = placements;
    }

    private static void setDefaultPlacementIndex(int placementIndex) {
        m_defaultPlacementIndex = placementIndex;
    }

    /**
     * Posts the work to the UI thread and returns at once; results arrive later through the helper
     * callbacks rather than a return value.
     */
    private void load() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                String logMsg = "m_defaultPlacementIndex=" + m_defaultPlacementIndex +
                        ", m_placementIndex=" + m_placementIndex;
                ZenLog.print(TAG, logMsg);

                // sdk not initialized, start to initialize sdk and load default placement.
                if (!m_sdkInitialized) {
                    // Only the default placement may start init; a non-default load arriving first
                    // does nothing, not even a failure report.
                    if (m_placementIndex == m_defaultPlacementIndex) {
                        // Set before Vungle.init so that a second default load while init is
                        // pending does not start init again.
                        m_sdkInitialized = true;

                        InitCallback initCallback = new InitCallback() {
                            @Override
                            public void onSuccess() {
                                // config is loaded and Vungle SDK is ready to load ad
                                ZenLog.print(TAG, "vungleSDKDidInitialize.");
                                // Nothing is requested here; the default placement relies on
                                // auto-cache, and its readiness is reported from
                                // onAutoCacheAdAvailable.
                                String placementId = m_placements[m_defaultPlacementIndex];
                                ZenLog.print(TAG, "[" + placementId + "]: start to load ad.");
                                // when autocached ad is loaded, OnAutoCacheAdAvailable will be invoked.
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // initialization failed
                                ZenLog.print(TAG, "vungleSDKFailedToInitializeWithError." + throwable);

                                // on error code 9, allow native init to be called again next time.
                                try {
                                    // Only error code 9 clears the flag, so a later default load
                                    // retries init; for any other code, or a throwable that is not
                                    // a VungleException, the flag stays set and later loads take
                                    // the else branch.
                                    int errorCode = ((VungleException) throwable).getExceptionCode();
                                    if (errorCode == 9) {
                                        m_sdkInitialized = false;
                                    }
                                } catch (ClassCastException e) {
                                    ZenLog.print(TAG, e.getMessage());
                                }

                                String placementId = m_placements[m_defaultPlacementIndex];
                                // Failure is reported against the default placement whatever the
                                // error was.
                                ZenRewardedVideoHelper.onFailedToLoad(m_adProvider, placementId);
                            }

                            @Override
                            public void onAutoCacheAdAvailable(String placementId) {
                                // call when auto-cache is enabled and ad is loaded
                                ZenLog.print(TAG, "[" + placementId + "]: loaded auto-cache.");
                                ZenRewardedVideoHelper.onDidReceive(m_adProvider, placementId);
                            }
                        };
                        Vungle.init(m_appId, m_activity.getApplicationContext(), initCallback);
                    }
                } else {
                    // Covers the window between the start of init and its completion: a load here
                    // returns silently and the caller gets no callback.
                    if (!Vungle.isInitialized()) return;

                    String placementId = m_placements[m_placementIndex];

                    // The default placement is skipped because it is auto-cached and reported
                    // through onAutoCacheAdAvailable instead.
                    if (m_placementIndex != m_defaultPlacementIndex) {
                        ZenLog.print(TAG, "[" + placementId + "]: start to load ad.");
                        Vungle.loadAd(placementId, m_loadAdCallback);
                    }
                }
            }
        });
    }

    /**
     * Runs on the UI thread like load; if the ad is not ready or another play is in flight, the
     * request is dropped with no callback.
     */
    private void show() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                String placementId = m_placements[m_placementIndex];

                boolean canPlayAd = Vungle.canPlayAd(placementId);

                if (canPlayAd && m_canIssuePlayAd) {
                    m_canIssuePlayAd = false;

                    if (m_placementIndex == m_defaultPlacementIndex) {
                        // Only the auto-cached placement gets this will-show notice; the others
                        // report first from onAdStart.
                        ZenRewardedVideoHelper.onAutoCachedAdWillShow(m_adProvider, placementId);
                    }

                    ZenLog.print(TAG, "[" + placementId + "]: start to show ad.");
                    Vungle.playAd(placementId, new AdConfig(), m_playAdCallback);
                }
            }
        });
    }

    /**
     * Reports the outcome of explicit loadAd calls, which are made only for non-default
     * placements.
     */
    private static class ZenRewardedVideoChannelVungleLoadAdCallback implements LoadAdCallback {
        private final String m_adProvider;

        ZenRewardedVideoChannelVungleLoadAdCallback(String adProvider) {
            m_adProvider = adProvider;
        }

        @Override
        public void onAdLoad(String placementId) {
            ZenLog.print(TAG, "[" + placementId + "]: loaded.");
            ZenRewardedVideoHelper.onDidReceive(m_adProvider, placementId);
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            ZenLog.print(TAG, "[" + placementId + "]: load error.");
            ZenRewardedVideoHelper.onFailedToLoad(m_adProvider, placementId);
        }
    }

    /**
     * Maps play events to helper calls and releases m_canIssuePlayAd, telling the default
     * placement apart by comparing ids against the static placement list.
     */
    private static class ZenRewardedVideoChannelVunglePlayAdCallback implements PlayAdCallback {
        private final String m_adProvider;

        ZenRewardedVideoChannelVunglePlayAdCallback(String adProvider) {
            m_adProvider = adProvider;
        }

        @Override
        public void onAdStart(String placementId) {
            ZenLog.print(TAG, "[" + placementId + "]: start to play.");
            ZenRewardedVideoHelper.onAdDidOpen(m_adProvider, placementId);
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            // Reward and click are independent: a completed view with a CTA click produces
            // onRewarded, then onClickAd, then a close event, in that order.
            if (completed) {
                ZenRewardedVideoHelper.onRewarded(m_adProvider, placementId);
            }
            if (isCTAClicked) {
                ZenRewardedVideoHelper.onClickAd(m_adProvider, placementId);
            }
            // The comparison is by id, so any index holding the same id as the default placement
            // is closed as auto-cached.
            if (placementId.equals(m_placements[m_defaultPlacementIndex])) {
                ZenRewardedVideoHelper.onAutoCachedAdDidClose(m_adProvider, placementId);
            } else {
                ZenRewardedVideoHelper.onAdDidClose(m_adProvider, placementId);
            }
            m_canIssuePlayAd = true;
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            // A failed play of the default placement sends no failure event; in both cases the
            // gate reopens so a later show can proceed.
            if (!placementId.equals(m_placements[m_defaultPlacementIndex])) {
                ZenRewardedVideoHelper.onFailedToShow(m_adProvider, placementId);
            }
            m_canIssuePlayAd = true;
        }
    }
}
