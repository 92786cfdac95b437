/* Stand-in for the Facebook Audience Network client SDK (com.facebook.ads): rewarded video listener. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
