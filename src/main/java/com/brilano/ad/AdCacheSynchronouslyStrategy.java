package com.brilano.ad;

/**
 * One load at a time: a cache request starts the most valuable unit in its initial state; each result then moves
 * on to the next unit (after the failed unit's retries), wrapping round, until the chain meets a unit that is not
 * in its initial state. After a failure the chain also ends where the cache request began, so a network without
 * ads is not asked round and round.
 */
class AdCacheSynchronouslyStrategy extends AdCacheStrategy {
    private String m_roundStartUnitId = null;

    AdCacheSynchronouslyStrategy(InterstitialViewManager manager) {
        super(manager);
    }

    @Override
    public void cache() {
        if (isAnyUnitLoading()) {
            return;
        }
        final InterstitialViewItem[] first = {null};
        m_manager.visitInitialData(new InterstitialViewManager.DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem item) {
                if (first[0] == null) {
                    first[0] = item;
                }
            }
        });
        if (first[0] != null) {
            m_roundStartUnitId = first[0].getController().getAdUnitId();
            cacheItem(first[0]);
        }
    }

    @Override
    public void onCacheSucceeded(String adUnitId) {
        resetTries(adUnitId);
        cacheNext(adUnitId, null);
    }

    @Override
    public void onCacheFailed(String adUnitId) {
        if (!retryLater(adUnitId)) {
            cacheNext(adUnitId, m_roundStartUnitId);
        }
    }

    @Override
    public void onAdDisplayed(String adUnitId) {
        cache();
    }

    /**
     * Visits the unit that comes after adUnitId in this strategy's order.
     */
    protected void visitNext(String adUnitId, InterstitialViewManager.DataItemVisitor visitor) {
        m_manager.visitNextDataItem(adUnitId, visitor);
    }

    private void cacheNext(String adUnitId, final String endUnitId) {
        visitNext(adUnitId, new InterstitialViewManager.DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem item) {
                if (!item.getController().getAdUnitId().equals(endUnitId)) {
                    cacheItem(item);
                }
            }
        });
    }
}
