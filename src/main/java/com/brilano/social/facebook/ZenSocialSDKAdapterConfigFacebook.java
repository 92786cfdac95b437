/*
 * Settings type for the Facebook adapter; it adds no fields to the base.
 */
package com.brilano.social.facebook;

import com.brilano.social.ZenSocialSDKAdapterConfig;

public class ZenSocialSDKAdapterConfigFacebook extends ZenSocialSDKAdapterConfig {
}
