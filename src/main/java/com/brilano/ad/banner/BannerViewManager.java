/*
 * Keeps banner controllers in a list sorted by descending priority, and uses that order to choose
 * which banner to show. Showing without a unit id picks the first controller that has finished
 * caching, while load retries go only to controllers whose cache failed. Hiding always applies to
 * every controller, and lookups by unit id scan the list linearly.
 */
package com.brilano.ad.banner;

import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class BannerViewManager {

    //
    // Logging Tag
    //
    private final String
            TAG;

    //
    // Data
    //
    private ArrayList<BannerViewItem>
            m_data = new ArrayList<BannerViewItem>();

    //
    // Creator
    //
    BannerViewManager(String tag) {
        TAG = tag;
    }

    //
    // Insert Sort.
    //
    public void insertItem(BannerViewController controller, int priority) {
        // Stops at the first item with a strictly lower priority, so equal priorities keep their
        // insertion order; for example, inserting 3 into [5,3,3,1] lands at index 3, giving
        // [5,3,3,3,1].
        BannerViewItem item = new BannerViewItem(controller, priority);
        int newIndex = 0;
        while (newIndex < m_data.size()) {
            if (m_data.get(newIndex).getPriority() < item.getPriority()) {
                break;
            }
            newIndex = newIndex + 1;
        }
        m_data.add(newIndex, item);
    }

    public void tryLoadBanner() {
        for (int i = 0; i < m_data.size(); ++i) {
            BannerViewController controller = m_data.get(i).getController();
            // Only controllers in the FAILED state are reloaded; controllers that are still
            // initial or already loaded are left alone.
            if (controller != null && controller.cacheFailed()) {
                controller.loadBannerAd();
            }
        }
    }

    public boolean isBannerAdReady() {
        return (getBestController() != null);
    }

    public boolean isBannerAdReady(String adUnitId) {
        BannerViewController controller = getController(adUnitId);
        if (controller == null) {
            return false;
        } else {
            return controller.cacheSucceeded();
        }
    }

    //
    // Show banner in the priority order.
    //
    public void showBanner() {
        // Because the list is sorted, the first loaded controller is the highest-priority one that
        // is ready.
        BannerViewController controller = getBestController();
        if (controller == null) {
            ZenLog.print(TAG, "[banner_show] the banner ad has not been loaded.");
        } else {
            controller.showBannerAd();
        }
    }

    public void showBanner(String unitId) {
        BannerViewController controller = getController(unitId);
        if (controller != null) {
            controller.showBannerAd();
        }
    }

    //
    // Just hide all banner ads.
    //
    public void hideBanner() {
        hideAllBanner();
    }

    //
    // The cache state of each unit in priority order (1: loaded, 0: not loaded)
    //
    int[] queryBannerAdStateByChannel() {
        // Each entry follows the list's priority order; for example, priorities [5,3,1] with only
        // the middle one loaded give [0,1,0].
        int[] ready = new int[m_data.size()];
        for (int ix = 0; ix < m_data.size(); ++ix) {
            ready[ix] = m_data.get(ix).getController().cacheSucceeded() ? 1 : 0;
        }
        return ready;
    }

    //
    // Position Change
    //
    public void setPosition() {
        for (int i = 0; i < m_data.size(); ++i) {
            BannerViewController controller = m_data.get(i).getController();
            if (controller != null) {
                controller.setPosition();
            }
        }
    }

    //
    // Get the loaded controller with the highest priority.
    //
    private BannerViewController getBestController() {
        for (int i = 0; i < m_data.size(); ++i) {
            BannerViewController controller = m_data.get(i).getController();
            if (controller.cacheSucceeded()) {
                // reaching here means that one unit AD has been loaded successful
                ZenLog.print(TAG, "banner unit [" + controller.getUnitId() + "] with priority (" + m_data.get(i).getPriority() + ") is chosen");
                return controller;
            }
        }
        return null;
    }

    //
    // Get the controller for the sake of some specified unit AD
    //
    private BannerViewController getController(String adUnitId) {
        for (int i = 0; i < m_data.size(); ++i) {
            BannerViewController controller = m_data.get(i).getController();
            // adUnitId must not be null because equals is called on it; the first controller with
            // a matching id wins.
            if (adUnitId.equals(controller.getUnitId())) {
                return controller;
            }
        }
        return null;
    }

    //
    // Internal tool
    //
    private void hideAllBanner() {
        for (int i = 0; i < m_data.size(); ++i) {
            BannerViewController controller = m_data.get(i).getController();
            controller.hideBannerAd();
        }
    }

}
