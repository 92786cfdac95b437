package com.brilano.ad;

/**
 * Loads every unit in its initial state at once, as one batch: a cache request while any unit of the batch is still
 * loading is ignored, and failures are not retried (the batch was the attempt).
 */
class AdCacheAsyncOnceAsWholeStrategy extends AdCacheAsynchronouslyStrategy {
    AdCacheAsyncOnceAsWholeStrategy(InterstitialViewManager manager) {
        super(manager);
    }

    @Override
    public void cache() {
        if (isAnyUnitLoading()) {
            return;
        }
        super.cache();
    }

    @Override
    public void onAdDisplayed(String adUnitId) {
        cache();
    }
}
