/*
 * Keeps a channel's interstitial ad controllers in a list sorted by descending priority, picks the
 * first ready one for display, and delegates caching to one of several strategy objects. Each
 * strategy is built once with a reference to this manager and is swapped in by setStrategy; cache,
 * recache and the cache and display callbacks all go through the current one. Event callbacks
 * update the strategy first and then report outward through the listener and channel notification
 * calls. The visit methods let callers walk items by state or position without touching the list
 * directly.
 */
package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialViewManager
{
    // Define the interface for the visitor.
    public interface DataItemVisitor {
        public void visitDataItem(InterstitialViewItem item);
    }

    /**
     * Filter for visitData(asserter, visitor): only items for which it returns true are visited.
     */
    public interface DataItemAsserter {
        public boolean assertDataItem(InterstitialViewItem item);
    }

    /**
     * Kept in descending priority order by insertItem; every lookup and visit walks it from the
     * highest priority down.
     */
    private ArrayList<InterstitialViewItem> m_data = new ArrayList<InterstitialViewItem>();
    /**
     * Only changed and read through the three accessors below; no other method here consults it.
     */
    private boolean m_hasAdShownWhenReady = false;
    /**
     * Starts as the invalid flag and returns to it on unsetFlag.
     */
    private int m_flag = ZenConstants.getInvalidAdFlag();
    /**
     * Defaults come from ZenConstants until setCacheConfigs replaces both; this class only stores
     * them for the getters.
     */
    private int m_cacheRoundNum = ZenConstants.getDefaultValueCacheRoundNum();
    private int m_cacheInterval = ZenConstants.getDefaultValueCacheInterval();
    /**
     * Every strategy is created up front with this manager, so setStrategy only switches the
     * m_strategy reference.
     */
    private AdCacheSynchronouslyStrategy m_syncStrategy = new AdCacheSynchronouslyStrategy(this);
    private AdCacheAsynchronouslyStrategy m_asyncStrategy = new AdCacheAsynchronouslyStrategy(this);
    private AdCacheSyncUntilAllDoneStrategy m_syncUntilAllDoneStrategy = new AdCacheSyncUntilAllDoneStrategy(this);
    private AdCacheAsyncOnceAsWholeStrategy m_asyncOnceAsWholeStrategy = new AdCacheAsyncOnceAsWholeStrategy(this);
    private AdCacheAsyncWithConfigStrategy m_asyncWithConfigStrategy = new AdCacheAsyncWithConfigStrategy(this);
    private AdCacheSynchronouslyOnceRoundStrategy m_syncOnceRoundStrategy = new AdCacheSynchronouslyOnceRoundStrategy(this);
    private AdCacheWithConfigStrategy m_cacheWithConfigStrategy = new AdCacheWithConfigStrategy(this);
    /**
     * Used until setStrategy picks another.
     */
    private AdCacheStrategy m_strategy = m_asyncWithConfigStrategy;
    private String m_adChannelName = null;

    public InterstitialViewManager(String channelName) {
        m_adChannelName = channelName;
    }

    /**
     * Inserts before the first item with strictly lower priority, so equal priorities keep their
     * arrival order. For example, for priorities [5, 3, 1] plus a new 3: index 0 (5) and index 1
     * (3) are not lower, index 2 (1) is, so the list becomes [5, 3, 3, 1] with the new item third.
     * Duplicate controllers are not detected.
     */
    void insertItem(InterstitialViewController controller, int priority) {
        InterstitialViewItem item = new InterstitialViewItem(controller, priority);

        int location = 0;
        while (location < m_data.size()) {
            if (m_data.get(location).getPriority() < item.getPriority()) {
                break;
            }
            ++location;
        }
        m_data.add(location, item);
    }

    /**
     * Returns the highest-priority ready controller, or null when the list is empty or none is
     * ready.
     */
    public InterstitialViewController getController()
    {
        InterstitialViewController controller = null;

        for (int idx = 0; idx < m_data.size(); ++idx) {
            controller = m_data.get(idx).getController();
            if (controller.isReady()) {
                ZenLog.print(m_adChannelName, "ad interstitial unit [" + controller.getAdUnitId() +
                        "] with priority (" + m_data.get(idx).getPriority() + ") is chosen.");
                return controller;
            }
        }

        return null;
    }

    public void setHasAdShownWhenReady() {
        m_hasAdShownWhenReady = true;
    }

    public void unsetHasAdShownWhenReady() {
        m_hasAdShownWhenReady = false;
    }

    public boolean getHasAdShownWhenReady() {
        return m_hasAdShownWhenReady;
    }

    // the 0-1 array represents the loaded ad units.
    public int[] getIndicesOfLoadedUnits() {
        // Positions follow priority order; for three items where only the second is ready, the
        // result is [0, 1, 0].
        int[] indices = new int[m_data.size()];
        for (int idx = 0; idx < m_data.size(); ++idx) {
            InterstitialViewController controller = m_data.get(idx).getController();
            indices[idx] = controller.isReady() ? 1 : 0;
        }
        return indices;
    }

    public void setFlag(int flag) {
        m_flag = flag;
    }

    public void unsetFlag() {
        m_flag = ZenConstants.getInvalidAdFlag();
    }

    public int getFlag() {
        return m_flag;
    }

    /**
     * The logged name is the strategy actually selected, so ASYNC is logged as ASYNC_WITH_CONFIG.
     * An unmatched value only logs and keeps the current strategy; a null argument throws
     * NullPointerException from the switch.
     */
    public void setStrategy(AD_CACHE_STRATEGY aStrategy) {
        switch(aStrategy) {
            case AD_CACHE_STRATEGY_SYNC:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC\" is adopted.");
                m_strategy = m_syncStrategy;
                break;
            case AD_CACHE_STRATEGY_ASYNC: // fall through intended: remapped to another strategy.
            case AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE: // fall through intended: remapped to another strategy.
            case AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG\" is adopted.");
                m_strategy = m_asyncWithConfigStrategy;
                break;
            case AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE\" is adopted.");
                m_strategy = m_asyncOnceAsWholeStrategy;
                break;
            case AD_CACHE_STRATEGY_SYNC_ONCE_ROUND:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC_ONCE_ROUND\" is adopted.");
                m_strategy = m_syncOnceRoundStrategy;
                break;
            case AD_CACHE_STRATEGY_CACHE_WITH_CONFIG:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_CACHE_WITH_CONFIG\" is adopted.");
                m_strategy = m_cacheWithConfigStrategy;
                break;
            default:
                ZenLog.print(m_adChannelName, "incorrect strategy");
                break;
        }
    }

    /**
     * Passes the same reloadPeriod to each controller in priority order; what counts as out of
     * date is left to the controller.
     */
    public void reloadOutOfDateAds(final int reloadPeriod) {
        for (int idx = 0; idx < m_data.size(); ++idx) {
            InterstitialViewController controller = m_data.get(idx).getController();
            ZenLog.print(m_adChannelName, "try to reload out-of-date ads, adUnit: " + controller.getAdUnitId());
            controller.reloadOutOfDateAds(reloadPeriod);
        }
    }

    public void setCacheConfigs(int cacheRoundNum, int cacheInterval) {
        m_cacheRoundNum = cacheRoundNum;
        m_cacheInterval = cacheInterval;
    }

    public void cache() {
        m_strategy.cache();
    }

    /**
     * Every controller is reset before the current strategy's cache runs, so caching starts from
     * the reset state rather than from whatever was loaded.
     */
    public void recache() {
        visitData(new DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem item) {
                InterstitialViewController controller = item.getController();
                ZenLog.print(controller.getAdChannelName(), "ad unit (unit id: " + controller.getAdUnitId() +
                        ", priority: " + item.getPriority() + ") will be reset.");
                controller.reset();
            }
        });
        m_strategy.cache();
    }

    /**
     * Only the strategy hears of the failure; unlike onAdDisplayed, no listener or channel
     * notification is sent here.
     */
    public void onAdFailedToDisplay(String adUnitId, int flag) {
        m_strategy.onAdFailedToDisplay(adUnitId);
    }

    public void onAdDisplayed(String adUnitId, int flag) {

        m_strategy.onAdDisplayed(adUnitId);

        // Taken after the strategy's onAdDisplayed call, so any change it makes to controller
        // readiness is included in the reported array.
        int[] indices = this.getIndicesOfLoadedUnits();

        ZenInterstitialAdListener.onShowAdSucceeded(m_adChannelName, flag, adUnitId, indices);

        // The channel is told the show succeeded, with the same flag that was passed in.
        ZenSDKAdChannel.Notify_OnAdFinished(m_adChannelName,
                flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
    }

    public void onCacheStarted(String adUnitId) {
        ZenInterstitialAdListener.onTryLoadAd(m_adChannelName, adUnitId);
    }

    // Note: onCacheSucceeded indicates the INDIVIDUAL ONE is loaded in success.
    public void onCacheSucceeded(String adUnitId, int loadMillis) {
        // The strategy is updated before the load time is reported, for this one unit only.
        m_strategy.onCacheSucceeded(adUnitId);

        ZenAdUtils.doOnLoadAdSucceeded(m_adChannelName, adUnitId, loadMillis);
    }

    public void onCacheFailed(String adUnitId, String err) {
        m_strategy.onCacheFailed(adUnitId);

        ZenInterstitialAdListener.onLoadAdFailed(m_adChannelName, adUnitId, err);
    }

    public void visitData(DataItemVisitor visitor) {
        // Walks the list with its iterator, so a visitor that adds items through insertItem
        // mid-walk makes ArrayList throw ConcurrentModificationException.
        if (null == visitor) return;
        for (InterstitialViewItem item: m_data) {
            visitor.visitDataItem(item);
        }
    }

    public void visitData(DataItemAsserter asserter, DataItemVisitor visitor) {
        // A null asserter or visitor makes this a no-op.
        if (null == asserter || null == visitor) return;
        for (InterstitialViewItem item: m_data) {
            if (asserter.assertDataItem(item)) {
                visitor.visitDataItem(item);
            }
        }
    }

    /**
     * Visits only items whose controller is in the initial state, in priority order.
     */
    public void visitInitialData(DataItemVisitor visitor) {
        if (null == visitor) return;
        this.visitData(new DataItemAsserter() {
            @Override
            public boolean assertDataItem(InterstitialViewItem item) {
                return item.getController().isInStateInitial();
            }
        }, visitor);
    }

    /**
     * Same walk, but it also admits items that are still loading.
     */
    public void visitInitialOrLoadingData(DataItemVisitor visitor) {
        if (null == visitor) return;
        this.visitData(new DataItemAsserter() {
            @Override
            public boolean assertDataItem(InterstitialViewItem item) {
                InterstitialViewController controller = item.getController();
                return controller.isInStateInitial() || controller.isInStateLoading();
            }
        }, visitor);
    }

    public void visitDataItem(String adUnitId, DataItemVisitor visitor) {
        if (null == visitor) return;
        for (InterstitialViewItem item: m_data) {
            // Only the first item with a matching id is visited; adUnitId must be non-null because
            // equals is called on it.
            if (adUnitId.equals(item.getController().getAdUnitId())) {
                visitor.visitDataItem(item);
                break;
            }
        }
    }

    public void visitDataItem(int index, DataItemVisitor visitor) {
        if (null == visitor) return;
        // An out-of-range index is logged and ignored instead of throwing.
        if (index < 0 || index >= m_data.size()) {
            ZenLog.print(m_adChannelName, "the index is incorrect, check it out.");
            return;
        }
        visitor.visitDataItem(m_data.get(index));
    }

    public void visitNextDataItem(String adUnitId, DataItemVisitor visitor) {
        if (null == visitor) return;
        for (int idx = 0; idx < m_data.size(); ++idx) {
            if (adUnitId.equals(m_data.get(idx).getController().getAdUnitId())) {
                int nextIdx = idx + 1;
                // Wraps from the last item to the first: with three items and a match at index 2,
                // index 0 is visited. With one item, the match visits itself; with no match,
                // nothing is visited.
                if (nextIdx == m_data.size()) {
                    nextIdx = 0;
                }
                visitor.visitDataItem(m_data.get(nextIdx));
                break;
            }
        }
    }

    public void visitNextDataItemLinearly(String adUnitId, DataItemVisitor visitor) {
        if (null == visitor) return;
        int idx = 0;
        while (idx < m_data.size()) {
            if (adUnitId.equals(m_data.get(idx).getController().getAdUnitId())) {
                ++idx;
                // No wrap-around: a match on the last item visits nothing.
                if (idx != m_data.size()) {
                    visitor.visitDataItem(m_data.get(idx));
                }
                break;
            }
            ++idx;
        }
    }

    public void visitNextInitialDataItem(String adUnitId, DataItemVisitor visitor) {
        if (null == visitor) return;
        int idx = 0;
        while (idx < m_data.size()) {
            if (adUnitId.equals(m_data.get(idx).getController().getAdUnitId())) {
                // Starting one past the match, the loop checks every other item and then the
                // matched item last; with four items and a match at index 2, it checks 3, 0, 1,
                // then 2.
                int nextIdx = idx;
                // Walk the items circularly, at most one full round, to the first initial one.
                for (int count = 0; count < m_data.size(); ++count) {
                    nextIdx = nextIdx + 1 == m_data.size() ? 0 : nextIdx + 1;
                    InterstitialViewItem nextItem = m_data.get(nextIdx);
                    if (nextItem.getController().isInStateInitial()) {
                        visitor.visitDataItem(nextItem);
                        break;
                    }
                }
                break;
            }
            ++idx;
        }
    }

    public HashMap<String, ZenShowAdProtocal> getLoadedUnits()
    {
        // Keyed by unit id, so a repeated id keeps the lower-priority controller that is put last;
        // HashMap iteration does not follow priority order.
        HashMap<String, ZenShowAdProtocal> loadedUnits = new HashMap<String, ZenShowAdProtocal>();
        for (int idx = 0; idx < m_data.size(); ++idx) {
            InterstitialViewController controller = m_data.get(idx).getController();
            if (controller.isReady()) {
                loadedUnits.put(controller.getAdUnitId(), controller);
            }
        }

        return loadedUnits;
    }

    public ArrayList<String> getUnloadedUnitIds()
    {
        // The complement of getLoadedUnits, listed in priority order and keeping any repeated ids.
        ArrayList<String> unLoadedUnitIds = new ArrayList<String>();
        for (int idx = 0; idx < m_data.size(); ++idx) {
            InterstitialViewController controller = m_data.get(idx).getController();
            if (!controller.isReady()) {
                unLoadedUnitIds.add(controller.getAdUnitId());
            }
        }

        return unLoadedUnitIds;
    }

    public String getAdChannelName() {
        return m_adChannelName;
    }

    public int getCacheRoundNum() {
        return m_cacheRoundNum;
    }

    public int getCacheInterval() {
        return m_cacheInterval;
    }

    public int getDataItemCount() {
        return m_data.size();
    }
}
