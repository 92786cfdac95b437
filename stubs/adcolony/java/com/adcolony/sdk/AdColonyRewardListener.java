/* Stand-in for the AdColony client SDK (com.adcolony.sdk): the app-wide reward listener. */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
