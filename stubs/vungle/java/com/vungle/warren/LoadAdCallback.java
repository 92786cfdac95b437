/* Stand-in for the Vungle client SDK (com.vungle.warren): load events. */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
