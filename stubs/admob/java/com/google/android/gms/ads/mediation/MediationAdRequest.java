/* Stand-in for the AdMob client SDK (com.google.android.gms.ads.mediation): the request handed to a custom event
   (a type only). */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
