package com.brilano.types;

/**
 * The state of one interstitial unit. The order must stay as it is: InterstitialViewControllerBase describes a
 * state by its ordinal.
 */
public enum AD_STATE {
    AD_STATE_INITIAL,
    AD_STATE_LOADING,
    AD_STATE_READY,
    AD_STATE_SHOWING
}
