/* Stand-in for the legacy AdMob mediation API (com.google.ads.mediation): the request handed to a custom event
   (opaque). */
package com.google.ads.mediation;

public class MediationAdRequest {
}
