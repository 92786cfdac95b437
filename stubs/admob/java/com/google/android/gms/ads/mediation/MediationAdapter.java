/* Stand-in for the AdMob client SDK (com.google.android.gms.ads.mediation): a mediation adapter (a type only). */
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
}
