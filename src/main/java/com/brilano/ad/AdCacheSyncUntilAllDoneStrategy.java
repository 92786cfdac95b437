package com.brilano.ad;

/**
 * The strategy InterstitialViewManager keeps for AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE; setStrategy remaps that
 * constant to another strategy, so this one is never current.
 */
class AdCacheSyncUntilAllDoneStrategy extends AdCacheSynchronouslyStrategy {
    AdCacheSyncUntilAllDoneStrategy(InterstitialViewManager manager) {
        super(manager);
    }
}
