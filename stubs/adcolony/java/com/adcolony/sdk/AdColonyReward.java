/* Stand-in for the AdColony client SDK (com.adcolony.sdk): a reward, given to the reward listener. */
package com.adcolony.sdk;

public class AdColonyReward {
    private final String m_zoneId;
    private final boolean m_success;

    AdColonyReward(String zoneId, boolean success) {
        m_zoneId = zoneId;
        m_success = success;
    }

    @Override
    public String toString() {
        return "reward for zone " + m_zoneId + (m_success ? "" : " (not earned)");
    }
}
