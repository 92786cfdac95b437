/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk.AdjustConfig): the app token and environment.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final String appToken;
    final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }
}
