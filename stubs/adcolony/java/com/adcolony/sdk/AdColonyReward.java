/* Stand-in for the AdColony client SDK (com.adcolony.sdk): a reward, given to the reward listener. */
package com.adcolony.sdk;

public class AdColonyReward {
    AdColonyReward() {
    }
}
