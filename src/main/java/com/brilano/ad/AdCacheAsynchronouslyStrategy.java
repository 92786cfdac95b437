package com.brilano.ad;

/**
 * Loads every unit in its initial state at once; a failed unit waits for the next cache request, a shown one is
 * loaded again.
 */
class AdCacheAsynchronouslyStrategy extends AdCacheStrategy {
    AdCacheAsynchronouslyStrategy(InterstitialViewManager manager) {
        super(manager);
    }

    @Override
    public void cache() {
        m_manager.visitInitialData(new InterstitialViewManager.DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem item) {
                cacheItem(item);
            }
        });
    }

    @Override
    public void onAdDisplayed(String adUnitId) {
        m_manager.visitDataItem(adUnitId, new InterstitialViewManager.DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem item) {
                cacheItem(item);
            }
        });
    }
}
