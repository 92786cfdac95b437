/*
 * Fans out every tracking call to all registered providers, so the app talks to one object instead
 * of each tracking SDK. A lazily created singleton holds the provider list, and each method loops
 * over it in registration order, passing the arguments unchanged. onDestroy forwards the call and
 * then drops the singleton, so the next getInstance starts with no providers.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZenTrackingManager implements ITrackingProvider {
    /**
     * Duplicates are not filtered, so a provider registered twice receives every call twice.
     */
    private List<ITrackingProvider> mTrackingInstances = new ArrayList<ITrackingProvider>();
    private static ZenTrackingManager mInstance = null;

    private ZenTrackingManager() {

    }

    public static ZenTrackingManager getInstance() {

        // Creates the instance on first use, and again after onDestroy has cleared it.
        if (mInstance == null) {
            mInstance = new ZenTrackingManager();
        }

        return mInstance;
    }

    public void RegisterTrackingProvider(ITrackingProvider provider) {
        // A provider added after onCreate has been dispatched does not get that call replayed.
        mTrackingInstances.add(provider);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onDestroy();
        }
        // Providers registered earlier are not carried over; they must be registered again on the
        // next instance.
        mInstance = null;
    }

    @Override
    public void onPause() {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onPause();
        }
    }

    @Override
    public void onResume() {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onResume();
        }
    }

    @Override
    public void setExistingUser(boolean value) {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).setExistingUser(value);
        }
    }

    @Override
    public void onEventSocialLogin(String socialUserId, String udid) {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onEventSocialLogin(socialUserId, udid);
        }
    }

    @Override
    public void onEventPurchase(String productId, String transactionId,
                                float price, String currencyCode,
                                String socialUserId, String udid) {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onEventPurchase(productId, transactionId, price, currencyCode, socialUserId, udid);
        }
    }

    @Override
    public void onEventLevelRecord(String level, String socialUserId, String udid) {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onEventLevelRecord(level, socialUserId, udid);
        }
    }

    @Override
    public void setUserProperty(String key, String value) {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).setUserProperty(key, value);
        }
    }

    @Override
    public void onEventCommon(String eventName, HashMap<String, String> params) {

        // The same params map object goes to every provider in turn.
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onEventCommon(eventName, params);
        }
    }

    @Override
    public void onStart() {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onStart();
        }
    }

    @Override
    public void onStop() {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onStop();
        }
    }


}
