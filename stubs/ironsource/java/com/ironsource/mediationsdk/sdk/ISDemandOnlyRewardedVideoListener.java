/* Stand-in for the IronSource client SDK (com.ironsource.mediationsdk.sdk): demand-only rewarded video events. */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface ISDemandOnlyRewardedVideoListener {
    void onRewardedVideoAvailabilityChanged(String instanceId, boolean available);

    void onRewardedVideoAdOpened(String instanceId);

    void onRewardedVideoAdClosed(String instanceId);

    void onRewardedVideoAdRewarded(String instanceId, Placement placement);

    void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);

    /**
     * This stub never calls it, while the real SDK calls it when the user taps the video.
     */
    void onRewardedVideoAdClicked(String instanceId, Placement placement);
}
