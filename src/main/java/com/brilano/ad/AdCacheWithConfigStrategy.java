package com.brilano.ad;

import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Rounds over all units: a round loads every unit in its initial state at once and ends when an ad is loaded (no
 * more rounds) or when all its units have failed; then the next round follows after the manager's cacheInterval
 * seconds, up to cacheRoundNum rounds. Every cache request starts the count afresh.
 */
class AdCacheWithConfigStrategy extends AdCacheStrategy {
    private int m_roundCount = 0;
    // Counts the cache requests, so that a round scheduled by an earlier one is dropped.
    private int m_generation = 0;
    // The units of the current round whose result is still awaited.
    private final HashSet<String> m_pendingUnitIds = new HashSet<>();

    AdCacheWithConfigStrategy(InterstitialViewManager manager) {
        super(manager);
    }

    @Override
    public void cache() {
        m_generation++;
        m_roundCount = 0;
        startRound();
    }

    @Override
    public void onCacheSucceeded(String adUnitId) {
        // An ad is loaded: the round and the rounds end.
        m_pendingUnitIds.clear();
    }

    @Override
    public void onCacheFailed(String adUnitId) {
        if (!m_pendingUnitIds.remove(adUnitId) || !m_pendingUnitIds.isEmpty()) {
            return;
        }
        if (m_roundCount >= m_manager.getCacheRoundNum()) {
            ZenLog.print(m_manager.getAdChannelName(), "all " + m_roundCount + " rounds of caching failed.");
            return;
        }
        final int generation = m_generation;
        ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation == m_generation) {
                    startRound();
                }
            }
        }, m_manager.getCacheInterval() * 1000L);
    }

    @Override
    public void onAdDisplayed(String adUnitId) {
        cache();
    }

    private void startRound() {
        m_pendingUnitIds.clear();
        if (m_manager.getController() != null) {
            return;
        }
        final ArrayList<InterstitialViewItem> initialItems = new ArrayList<>();
        m_manager.visitInitialOrLoadingData(new InterstitialViewManager.DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem item) {
                m_pendingUnitIds.add(item.getController().getAdUnitId());
                if (item.getController().isInStateInitial()) {
                    initialItems.add(item);
                }
            }
        });
        if (m_pendingUnitIds.isEmpty()) {
            return;
        }
        m_roundCount++;
        ZenLog.print(m_manager.getAdChannelName(), "caching round " + m_roundCount + " of " + m_manager.getCacheRoundNum()
                + " over " + m_pendingUnitIds.size() + " of " + m_manager.getDataItemCount() + " units.");
        for (InterstitialViewItem item : initialItems) {
            cacheItem(item);
        }
    }
}
