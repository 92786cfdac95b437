package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;

/**
 * Unchanging pair of an interstitial controller and its priority. A higher priority sorts earlier in
 * InterstitialViewManager.
 */
public class InterstitialViewItem {

    private final int
            m_priority;

    private final InterstitialViewController
            m_controller;

    public InterstitialViewItem(InterstitialViewController controller, int priority) {
        m_controller = controller;
        m_priority = priority;
    }

    public InterstitialViewController getController() {
        return m_controller;
    }

    public int getPriority() {
        return m_priority;
    }
}
