package com.brilano.ad;

/**
 * Like the synchronous strategy, but one pass: the chain moves on in priority order and ends after the least
 * valuable unit, without wrapping round.
 */
class AdCacheSynchronouslyOnceRoundStrategy extends AdCacheSynchronouslyStrategy {
    AdCacheSynchronouslyOnceRoundStrategy(InterstitialViewManager manager) {
        super(manager);
    }

    @Override
    protected void visitNext(String adUnitId, InterstitialViewManager.DataItemVisitor visitor) {
        m_manager.visitNextDataItemLinearly(adUnitId, visitor);
    }
}
