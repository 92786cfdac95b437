package com.brilano.tracking;

import android.os.Bundle;

/**
 * Base of the tracking providers; a provider that needs no set-up at creation keeps this onCreate.
 */
public abstract class ZenTrackingProviderBase implements ITrackingProvider {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }
}
