/* Stand-in for the AdColony client SDK (com.adcolony.sdk): a filled interstitial (rewarded) ad. */
package com.adcolony.sdk;

/**
 * show: the first call returns true and gives onOpened, then after another delay the app-wide
 * reward listener's onReward and onClosed (all posted to the main looper). The ad is then used
 * up: a later show returns false and gives nothing.
 */
public class AdColonyInterstitial {
    private final AdColonyInterstitialListener m_listener;
    private boolean m_shown = false;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        m_listener = listener;
    }

    public boolean show() {
        if (m_shown) {
            return false;
        }
        m_shown = true;
        AdColony.later(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onOpened(AdColonyInterstitial.this);
                }
                AdColony.later(new Runnable() {
                    @Override
                    public void run() {
                        AdColonyRewardListener rewardListener = AdColony.rewardListener();
                        if (rewardListener != null) {
                            rewardListener.onReward(new AdColonyReward());
                        }
                        if (m_listener != null) {
                            m_listener.onClosed(AdColonyInterstitial.this);
                        }
                    }
                });
            }
        });
        return true;
    }
}
