/*
 * Sends Facebook app events for the tracking interface, but only level records are logged; every
 * other event, user setting and lifecycle hook is an empty override.
 */
package com.brilano.social.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.brilano.tracking.ZenTrackingProviderBase;

import java.util.HashMap;

public class ZenFacebookTracking extends ZenTrackingProviderBase {

    private AppEventsLogger m_logger = null;

    /**
     * The logger is created once from the given activity and reused for every level event.
     */
    public ZenFacebookTracking(Activity activity) {
        m_logger = AppEventsLogger.newLogger(activity);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onEventCommon(String eventName, HashMap<String, String> params) {

    }

    @Override
    public void onEventPurchase(String productId, String transactionId, float price, String currencyCode,
                                String socialUserId, String udid) {

    }

    @Override
    public void onEventLevelRecord(String level, String socialUserId, String udid) {

        Bundle parameters = new Bundle();
        // The level string is sent unchanged under fb_level with the standard level-achieved event
        // name; socialUserId and udid are not sent.
        parameters.putString("fb_level", level);
        m_logger.logEvent("fb_mobile_level_achieved", parameters);

    }

    @Override
    public void onEventSocialLogin(String socialUserId, String udid) {

    }

    @Override
    public void setUserProperty(String key, String value) {

    }

    @Override
    public void setExistingUser(boolean value) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }


}
