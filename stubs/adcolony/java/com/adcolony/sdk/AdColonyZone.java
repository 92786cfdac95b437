/* Stand-in for the AdColony client SDK (com.adcolony.sdk): a zone, given to onRequestNotFilled. */
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {
    }
}
