package com.brilano.ad;

/**
 * Like the synchronous strategy, but the chain skips units that are loading or loaded and goes on to the next unit
 * in its initial state, until every unit has been tried.
 */
class AdCacheSyncUntilAllDoneStrategy extends AdCacheSynchronouslyStrategy {
    AdCacheSyncUntilAllDoneStrategy(InterstitialViewManager manager) {
        super(manager);
    }

    @Override
    protected void visitNext(String adUnitId, InterstitialViewManager.DataItemVisitor visitor) {
        m_manager.visitNextInitialDataItem(adUnitId, visitor);
    }
}
