/*
 * Contract of a tracking service: the six activity lifecycle callbacks, an existing-user flag,
 * string user properties, and events for social login, purchase, level record and free-form names.
 * The login, purchase and level events also carry the social user id and udid.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.HashMap;

/**
 * A tracking (attribution, analytics) service: events, user properties and the activity lifecycle.
 */
public interface ITrackingProvider {
    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void setExistingUser(boolean value);

    void setUserProperty(String key, String value);

    void onEventSocialLogin(String socialUserId, String udid);

    void onEventPurchase(String productId, String transactionId, float price, String currencyCode,
                         String socialUserId, String udid);

    void onEventLevelRecord(String level, String socialUserId, String udid);

    void onEventCommon(String eventName, HashMap<String, String> params);
}
