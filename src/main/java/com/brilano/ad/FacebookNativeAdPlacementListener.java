package com.brilano.ad;

/**
 * Listener of one received Facebook native ad. The ad views call destroy in their onDestroy, once
 * the view no longer shows the ad.
 */
public interface FacebookNativeAdPlacementListener {
    void destroy();
}
