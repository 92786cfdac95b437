/* Stand-in for the IronSource client SDK (com.ironsource.mediationsdk.model): a rewarded placement. */
package com.ironsource.mediationsdk.model;

public class Placement {
    public Placement() {
    }
}
