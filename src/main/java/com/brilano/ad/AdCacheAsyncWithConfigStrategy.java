package com.brilano.ad;

/**
 * The default: loads every unit in its initial state at once; a failed unit is loaded again after its own delay
 * while its attempts last, and a shown unit is loaded again at once.
 */
class AdCacheAsyncWithConfigStrategy extends AdCacheAsynchronouslyStrategy {
    AdCacheAsyncWithConfigStrategy(InterstitialViewManager manager) {
        super(manager);
    }

    @Override
    public void onCacheSucceeded(String adUnitId) {
        resetTries(adUnitId);
    }

    @Override
    public void onCacheFailed(String adUnitId) {
        retryLater(adUnitId);
    }
}
