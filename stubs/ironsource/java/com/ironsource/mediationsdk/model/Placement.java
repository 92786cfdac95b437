/* Stand-in for the IronSource client SDK (com.ironsource.mediationsdk.model): a rewarded placement. */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String m_placementName;

    public Placement(String placementName) {
        m_placementName = placementName;
    }

    @Override
    public String toString() {
        return "placement " + m_placementName;
    }
}
