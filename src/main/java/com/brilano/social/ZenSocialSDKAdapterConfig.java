package com.brilano.social;

/**
 * Settings handed to a social adapter's init.
 */
public abstract class ZenSocialSDKAdapterConfig {
}
