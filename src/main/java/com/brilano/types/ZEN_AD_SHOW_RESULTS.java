package com.brilano.types;

/**
 * The result of an interstitial show, sent to the game as value(): the declaration order from 0
 * (SUCCEED 0, FAILED 1, NOT_READY 2).
 */
public enum ZEN_AD_SHOW_RESULTS {
    ZEN_AD_SHOW_SUCCEED,
    ZEN_AD_SHOW_FAILED,
    ZEN_AD_NOT_READY;

    public int value() {
        return ordinal();
    }
}
