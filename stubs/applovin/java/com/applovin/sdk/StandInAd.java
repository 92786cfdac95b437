/* Stand-in for the AppLovin client SDK (com.applovin.sdk): the stand-in's ad object. */
package com.applovin.sdk;

/** An ad made by the stand-in from the request: zone id (or default zone), size and a serial number. */
final class StandInAd implements AppLovinAd {
    private final String m_zoneId;
    private final AppLovinAdSize m_size;
    private final int m_serial;

    StandInAd(String zoneId, AppLovinAdSize size, int serial) {
        m_zoneId = zoneId;
        m_size = size;
        m_serial = serial;
    }

    @Override
    public String toString() {
        return "AppLovin ad " + m_serial + " (zone " + (m_zoneId == null ? "default" : m_zoneId)
                + (m_size == null ? "" : ", size " + m_size) + ")";
    }
}
