package com.brilano.ad.banner;

import android.app.Activity;

/**
 * A channel that takes one banner controller per unit id; a higher priority is tried first.
 */
interface ZenInsertBannerControllerProtocol {
    void insertBannerController(Activity activity, String unitId, int priority);
}
