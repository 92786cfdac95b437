/* Stand-in for the legacy AdMob mediation API (com.google.ads.mediation.customevent): a custom event. */
package com.google.ads.mediation.customevent;

public interface CustomEvent {
    void destroy();
}
