/*
 * Immutable pairing of a banner controller with its priority, which is the element type that
 * BannerViewManager keeps sorted by priority; both fields are set only in the constructor.
 */
package com.brilano.ad.banner;

class BannerViewItem {

    //
    // Priority
    //
    private final int
            m_priority;

    //
    // Data
    //
    private final BannerViewController
            m_controller;

    //
    // Constructor
    //
    public BannerViewItem(BannerViewController controller, int priority) {
        m_controller = controller;
        m_priority = priority;
    }

    //
    // Getter
    //
    public BannerViewController getController() {
        return m_controller;
    }

    public int getPriority() {
        return m_priority;
    }


}
