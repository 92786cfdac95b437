/* Stand-in for the AdMob client SDK (com.google.android.gms.ads): a banner size in dp. */
package com.google.android.gms.ads;

public final class AdSize {
    final int m_widthDp;
    final int m_heightDp;

    public AdSize(int widthDp, int heightDp) {
        m_widthDp = widthDp;
        m_heightDp = heightDp;
    }
}
