/*
 * Three caching states of an ad: initial, caching and succeeded.
 */
package com.brilano.types;

public enum AD_CACHE_STATE {
    AD_CACHE_STATE_INITIAL,
    AD_CACHE_STATE_CACHING,
    AD_CACHE_STATE_SUCCEEDED
}
