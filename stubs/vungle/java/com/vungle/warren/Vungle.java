/* Stand-in for the Vungle client SDK (com.vungle.warren): the static facade. */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Every answer is posted to the main looper after StandInControl.delayMillis, never given inside
 * the call.
 * init: onSuccess; then, if StandInControl.autoCachePlacementId is set and the load fills,
 * onAutoCacheAdAvailable(it) after another delay (no fill gives no callback).
 * loadAd: onAdLoad (StandInControl.fill), or onError with NO_FILL; before init, NOT_INITIALIZED.
 * playAd: a loaded placement gives onAdStart, then onAdEnd(id, true, false) after another delay;
 * the auto-cached placement then loads again by itself. Otherwise onError. A played ad is used up.
 */
public final class Vungle {
    private static final int NO_FILL = 1;
    private static final int NOT_LOADED = 2;
    private static final int NOT_INITIALIZED = 9;

    private static boolean s_initialized = false;
    private static InitCallback s_initCallback;
    private static final Set<String> s_loaded = new HashSet<String>();

    private Vungle() {
    }

    /**
     * The app ID and context are ignored in this stub, and init always succeeds after the delay,
     * unlike the real SDK, which uses the app ID to set itself up.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        later(new Runnable() {
            @Override
            public void run() {
                s_initialized = true;
                s_initCallback = callback;
                if (callback != null) {
                    callback.onSuccess();
                }
                autoCache();
            }
        });
    }

    public static boolean isInitialized() {
        return s_initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final boolean initialized = s_initialized;
        final boolean fill = StandInControl.fill;
        later(new Runnable() {
            @Override
            public void run() {
                if (initialized && fill) {
                    s_loaded.add(placementId);
                }
                if (callback == null) {
                    return;
                }
                if (!initialized) {
                    callback.onError(placementId, new VungleException(NOT_INITIALIZED, "SDK not initialized"));
                } else if (fill) {
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId,
                            new VungleException(NO_FILL, "no ad available for placement " + placementId));
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return s_loaded.contains(placementId);
    }

    /**
     * The config argument is ignored here, whereas the real SDK applies the play options given in
     * AdConfig.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!s_initialized || !s_loaded.remove(placementId)) {
            final VungleException error = s_initialized
                    ? new VungleException(NOT_LOADED, "no ad loaded for placement " + placementId)
                    : new VungleException(NOT_INITIALIZED, "SDK not initialized");
            later(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(placementId, error);
                    }
                }
            });
            return;
        }
        later(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdStart(placementId);
                }
                later(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // This stub always reports completed as true and isCTAClicked as
                            // false, while the real SDK reports whether the user watched to the
                            // end and tapped the call to action.
                            callback.onAdEnd(placementId, true, false);
                        }
                        if (placementId.equals(StandInControl.autoCachePlacementId)) {
                            autoCache();
                        }
                    }
                });
            }
        });
    }

    private static void autoCache() {
        final String placementId = StandInControl.autoCachePlacementId;
        if (placementId == null) {
            return;
        }
        final boolean fill = StandInControl.fill;
        later(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    return;
                }
                s_loaded.add(placementId);
                if (s_initCallback != null) {
                    s_initCallback.onAutoCacheAdAvailable(placementId);
                }
            }
        });
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, StandInControl.delayMillis);
    }
}
