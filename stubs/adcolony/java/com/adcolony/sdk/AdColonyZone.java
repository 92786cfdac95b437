/* Stand-in for the AdColony client SDK (com.adcolony.sdk): a zone, given to onRequestNotFilled. */
package com.adcolony.sdk;

public class AdColonyZone {
    private final String m_zoneId;

    AdColonyZone(String zoneId) {
        m_zoneId = zoneId;
    }

    @Override
    public String toString() {
        return "zone " + m_zoneId;
    }
}
