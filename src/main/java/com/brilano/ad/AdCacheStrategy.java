package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

/**
 * How an InterstitialViewManager loads its units: the manager hands each cache request and each unit's result to
 * its current strategy. Items are in descending priority, index 0 the most valuable. Everything runs on the UI
 * thread; a load failure can arrive inside cacheInterstitial(), so retries are posted, never called directly.
 */
abstract class AdCacheStrategy {
    protected final InterstitialViewManager m_manager;

    AdCacheStrategy(InterstitialViewManager manager) {
        m_manager = manager;
    }

    public abstract void cache();

    public void onCacheSucceeded(String adUnitId) {
    }

    public void onCacheFailed(String adUnitId) {
    }

    public void onAdDisplayed(String adUnitId) {
    }

    /**
     * The game could not show a loaded ad now; it stays loaded for a later show.
     */
    public void onAdFailedToDisplay(String adUnitId) {
    }

    /**
     * Starts a load of the item's unit; a unit that is not in its initial state ignores it.
     */
    protected static void cacheItem(InterstitialViewItem item) {
        item.getController().cacheInterstitial();
    }

    protected InterstitialViewController findController(String adUnitId) {
        final InterstitialViewController[] found = {null};
        m_manager.visitDataItem(adUnitId, new InterstitialViewManager.DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem item) {
                found[0] = item.getController();
            }
        });
        return found[0];
    }

    protected boolean isAnyUnitLoading() {
        final boolean[] loading = {false};
        m_manager.visitData(new InterstitialViewManager.DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem item) {
                loading[0] |= item.getController().isInStateLoading();
            }
        });
        return loading[0];
    }

    protected void resetTries(String adUnitId) {
        InterstitialViewController controller = findController(adUnitId);
        if (controller != null) {
            controller.resetCurrentTryCacheTimes();
        }
    }

    /**
     * Counts the failed attempt of the unit. While attempts remain (tryCacheTimes counts them all, the first
     * included), the unit is loaded again after its delayToNextCache seconds and true is returned; otherwise the
     * count starts afresh for the next series and false is returned.
     */
    protected boolean retryLater(String adUnitId) {
        final InterstitialViewController controller = findController(adUnitId);
        controller.increaseCurrentTryCacheTimes();
        if (controller.getCurrentTryCacheTimes() < controller.getTryCacheTimes()) {
            ZenLog.print(m_manager.getAdChannelName(), "ad unit [" + adUnitId + "] will be cached again in "
                    + controller.getDelayToNextCache() + " seconds (attempt " + (controller.getCurrentTryCacheTimes() + 1)
                    + " of " + controller.getTryCacheTimes() + ").");
            ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.cacheInterstitial();
                }
            }, controller.getDelayToNextCache() * 1000L);
            return true;
        }
        controller.resetCurrentTryCacheTimes();
        return false;
    }
}
