/* Stand-in for the IronSource client SDK (com.ironsource.mediationsdk): the static facade. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Mediated and demand-only interstitial and rewarded video. Every answer is posted to the main
 * looper after StandInControl.delayMillis, never given inside the call; listeners are read when
 * the answer runs, so the last one set gets it.
 *
 * Interstitial (mediated, and demand-only per instance id): a load gives Ready (StandInControl.fill)
 * or LoadFailed (no fill; not initialised for INTERSTITIAL). A show of a ready ad gives Opened and
 * ShowSucceeded, then Closed after another delay; otherwise ShowFailed. A shown ad is used up.
 *
 * Rewarded video has no load call: the mediated video starts loading at init (for
 * REWARDED_VIDEO or no unit), a demand-only instance when its availability is first asked. A load
 * ends with AvailabilityChanged(true) on fill, (false) on no fill; asking for availability again
 * while unavailable and idle starts a new load. A show of an available video gives Opened
 * (mediated: and Started), then after another delay (mediated: Ended,) Rewarded, Closed,
 * AvailabilityChanged(false), and a new load starts; an unavailable one gives ShowFailed.
 */
public final class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    private static String s_appKey;
    private static final EnumSet<AD_UNIT> s_units = EnumSet.noneOf(AD_UNIT.class);
    private static final EnumSet<AD_UNIT> s_demandOnlyUnits = EnumSet.noneOf(AD_UNIT.class);

    private static InterstitialListener s_interstitialListener;
    private static boolean s_interstitialReady = false;

    private static ISDemandOnlyInterstitialListener s_doInterstitialListener;
    private static final Set<String> s_doInterstitialReady = new HashSet<String>();

    private static RewardedVideoListener s_rewardedVideoListener;
    private static boolean s_rewardedVideoAvailable = false;
    private static boolean s_rewardedVideoLoading = false;

    private static ISDemandOnlyRewardedVideoListener s_doRewardedVideoListener;
    private static final Set<String> s_doRewardedVideoAvailable = new HashSet<String>();
    private static final Set<String> s_doRewardedVideoLoading = new HashSet<String>();

    private IronSource() {
    }

    /**
     * Only the app key and units are recorded; the activity is ignored and nothing is contacted
     * over the network, unlike the real SDK.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        s_appKey = appKey;
        boolean hadRewardedVideo = s_units.contains(AD_UNIT.REWARDED_VIDEO);
        addUnits(s_units, units);
        if (!hadRewardedVideo && s_units.contains(AD_UNIT.REWARDED_VIDEO)) {
            loadRewardedVideo();
        }
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... units) {
        s_appKey = appKey;
        addUnits(s_demandOnlyUnits, units);
    }

    /**
     * Empty in this stub, while the real SDK relies on these calls to follow the activity's resume
     * and pause.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    // ---- mediated interstitial

    public static void setInterstitialListener(InterstitialListener listener) {
        s_interstitialListener = listener;
    }

    /**
     * The outcome comes from whether init covered INTERSTITIAL and from StandInControl.fill, both
     * read at this call, not from a network request.
     */
    public static void loadInterstitial() {
        final boolean initialized = s_units.contains(AD_UNIT.INTERSTITIAL);
        final boolean fill = StandInControl.fill;
        later(new Runnable() {
            @Override
            public void run() {
                s_interstitialReady = initialized && fill;
                InterstitialListener listener = s_interstitialListener;
                if (listener == null) {
                    return;
                }
                if (!initialized) {
                    listener.onInterstitialAdLoadFailed(notInitialized(AD_UNIT.INTERSTITIAL));
                } else if (fill) {
                    listener.onInterstitialAdReady();
                } else {
                    listener.onInterstitialAdLoadFailed(noFill("interstitial"));
                }
            }
        });
    }

    public static void showInterstitial() {
        if (!s_interstitialReady) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (s_interstitialListener != null) {
                        s_interstitialListener.onInterstitialAdShowFailed(notReady("interstitial"));
                    }
                }
            });
            return;
        }
        s_interstitialReady = false;
        later(new Runnable() {
            @Override
            public void run() {
                if (s_interstitialListener != null) {
                    s_interstitialListener.onInterstitialAdOpened();
                    s_interstitialListener.onInterstitialAdShowSucceeded();
                }
                // Closes by itself after another StandInControl.delayMillis instead of waiting for
                // the user, and this stub never sends onInterstitialAdClicked.
                later(new Runnable() {
                    @Override
                    public void run() {
                        if (s_interstitialListener != null) {
                            s_interstitialListener.onInterstitialAdClosed();
                        }
                    }
                });
            }
        });
    }

    // ---- demand-only interstitial

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        s_doInterstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        final boolean initialized = s_demandOnlyUnits.contains(AD_UNIT.INTERSTITIAL);
        final boolean fill = StandInControl.fill;
        later(new Runnable() {
            @Override
            public void run() {
                if (initialized && fill) {
                    s_doInterstitialReady.add(instanceId);
                } else {
                    s_doInterstitialReady.remove(instanceId);
                }
                ISDemandOnlyInterstitialListener listener = s_doInterstitialListener;
                if (listener == null) {
                    return;
                }
                if (!initialized) {
                    listener.onInterstitialAdLoadFailed(instanceId, notInitialized(AD_UNIT.INTERSTITIAL));
                } else if (fill) {
                    listener.onInterstitialAdReady(instanceId);
                } else {
                    listener.onInterstitialAdLoadFailed(instanceId, noFill("interstitial instance " + instanceId));
                }
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        if (!s_doInterstitialReady.remove(instanceId)) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (s_doInterstitialListener != null) {
                        s_doInterstitialListener.onInterstitialAdShowFailed(instanceId,
                                notReady("interstitial instance " + instanceId));
                    }
                }
            });
            return;
        }
        later(new Runnable() {
            @Override
            public void run() {
                if (s_doInterstitialListener != null) {
                    s_doInterstitialListener.onInterstitialAdOpened(instanceId);
                    s_doInterstitialListener.onInterstitialAdShowSucceeded(instanceId);
                }
                later(new Runnable() {
                    @Override
                    public void run() {
                        if (s_doInterstitialListener != null) {
                            s_doInterstitialListener.onInterstitialAdClosed(instanceId);
                        }
                    }
                });
            }
        });
    }

    // ---- mediated rewarded video

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        s_rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        if (s_units.contains(AD_UNIT.REWARDED_VIDEO) && !s_rewardedVideoAvailable) {
            loadRewardedVideo();
        }
        return s_rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!s_rewardedVideoAvailable) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (s_rewardedVideoListener != null) {
                        s_rewardedVideoListener.onRewardedVideoAdShowFailed(notReady("rewarded video"));
                    }
                }
            });
            return;
        }
        s_rewardedVideoAvailable = false;
        // This stub's Placement carries no name or reward amount, unlike the real SDK's placement.
        final Placement placement = new Placement();
        later(new Runnable() {
            @Override
            public void run() {
                if (s_rewardedVideoListener != null) {
                    s_rewardedVideoListener.onRewardedVideoAdOpened();
                    s_rewardedVideoListener.onRewardedVideoAdStarted();
                }
                // Ended, Rewarded and Closed follow automatically after one delay, so every shown
                // video is rewarded, while the real SDK rewards only when the user completes the
                // video.
                later(new Runnable() {
                    @Override
                    public void run() {
                        RewardedVideoListener listener = s_rewardedVideoListener;
                        if (listener != null) {
                            listener.onRewardedVideoAdEnded();
                            listener.onRewardedVideoAdRewarded(placement);
                            listener.onRewardedVideoAdClosed();
                            listener.onRewardedVideoAvailabilityChanged(false);
                        }
                        loadRewardedVideo();
                    }
                });
            }
        });
    }

    /**
     * The real SDK keeps loading rewarded video on its own in the background; here at most one
     * load runs at a time, started by init, an availability check or a finished show, with its
     * fill read from StandInControl.fill at the start.
     */
    private static void loadRewardedVideo() {
        if (s_rewardedVideoLoading || s_rewardedVideoAvailable) {
            return;
        }
        s_rewardedVideoLoading = true;
        final boolean fill = StandInControl.fill;
        later(new Runnable() {
            @Override
            public void run() {
                s_rewardedVideoLoading = false;
                s_rewardedVideoAvailable = fill;
                if (s_rewardedVideoListener != null) {
                    s_rewardedVideoListener.onRewardedVideoAvailabilityChanged(fill);
                }
            }
        });
    }

    // ---- demand-only rewarded video

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        s_doRewardedVideoListener = listener;
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        if (s_demandOnlyUnits.contains(AD_UNIT.REWARDED_VIDEO) && !s_doRewardedVideoAvailable.contains(instanceId)) {
            loadISDemandOnlyRewardedVideo(instanceId);
        }
        return s_doRewardedVideoAvailable.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        if (!s_doRewardedVideoAvailable.remove(instanceId)) {
            later(new Runnable() {
                @Override
                public void run() {
                    if (s_doRewardedVideoListener != null) {
                        s_doRewardedVideoListener.onRewardedVideoAdShowFailed(instanceId,
                                notReady("rewarded video instance " + instanceId));
                    }
                }
            });
            return;
        }
        final Placement placement = new Placement();
        later(new Runnable() {
            @Override
            public void run() {
                if (s_doRewardedVideoListener != null) {
                    s_doRewardedVideoListener.onRewardedVideoAdOpened(instanceId);
                }
                later(new Runnable() {
                    @Override
                    public void run() {
                        ISDemandOnlyRewardedVideoListener listener = s_doRewardedVideoListener;
                        if (listener != null) {
                            listener.onRewardedVideoAdRewarded(instanceId, placement);
                            listener.onRewardedVideoAdClosed(instanceId);
                            listener.onRewardedVideoAvailabilityChanged(instanceId, false);
                        }
                        loadISDemandOnlyRewardedVideo(instanceId);
                    }
                });
            }
        });
    }

    private static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        if (s_doRewardedVideoLoading.contains(instanceId) || s_doRewardedVideoAvailable.contains(instanceId)) {
            return;
        }
        s_doRewardedVideoLoading.add(instanceId);
        final boolean fill = StandInControl.fill;
        later(new Runnable() {
            @Override
            public void run() {
                s_doRewardedVideoLoading.remove(instanceId);
                if (fill) {
                    s_doRewardedVideoAvailable.add(instanceId);
                }
                if (s_doRewardedVideoListener != null) {
                    s_doRewardedVideoListener.onRewardedVideoAvailabilityChanged(instanceId, fill);
                }
            }
        });
    }

    // ---- helpers

    private static void addUnits(EnumSet<AD_UNIT> into, AD_UNIT[] units) {
        if (units.length == 0) {
            into.addAll(EnumSet.allOf(AD_UNIT.class));
            return;
        }
        for (AD_UNIT unit : units) {
            into.add(unit);
        }
    }

    /**
     * This stub's IronSourceError carries only a message and no error code, unlike the real one.
     */
    private static IronSourceError notInitialized(AD_UNIT unit) {
        return new IronSourceError("init was not called for " + unit);
    }

    private static IronSourceError noFill(String what) {
        return new IronSourceError("no ad available for " + what + " (app key " + s_appKey + ")");
    }

    private static IronSourceError notReady(String what) {
        return new IronSourceError("no ad ready to show for " + what);
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, StandInControl.delayMillis);
    }
}
