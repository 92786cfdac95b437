/*
 * Reports game events to Adjust by turning each event name into an Adjust event token from a map
 * supplied at construction. onCreate reads the app token and environment from the application's
 * manifest meta-data and starts Adjust only when a token is present, and pause and resume are
 * forwarded to Adjust. Each event method looks up its token, logs and drops the event when none is
 * mapped, and otherwise attaches its arguments as callback parameters before tracking.
 */
package com.brilano.tracking;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;
import java.util.Map;

public class AdjustTrackingProvider extends ZenTrackingProviderBase {


    Activity mActivity = null;

    /**
     * Keyed by event name: common events use their own name, and the other methods use the fixed
     * keys social_login, purchase and level<level>_achieved.
     */
    Map<String, String> mEventTokens = null;

    public AdjustTrackingProvider(Activity activity, Map<String, String> eventTokens) {

        mActivity = activity;
        // A null map becomes an empty one, so every event is then dropped as unmapped; a non-null
        // map is kept by reference, so later changes by the caller affect lookups.
        if (eventTokens == null) mEventTokens = new HashMap<String, String>();
        else mEventTokens = eventTokens;
    }

    private String GetEventToken(String eventName) {
        if (mEventTokens != null) return mEventTokens.get(eventName);
        return null;
    }

    /**
     * Returns null when the package is not found, when the app has no meta-data bundle (the
     * NullPointerException path), or when the key has no string value.
     */
    private String getManifestMetaDataString(Activity activity, String key) {
        try {
            PackageManager manager = activity.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            return bundle.getString(key);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("zentracking", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e("zentracking", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appToken = getManifestMetaDataString(mActivity, "AdjustAppToken");
        // Without a token Adjust is not configured here, yet the deep-link forwarding below still
        // runs.
        if (appToken != null) {

            // Null when the key is missing; it is passed to AdjustConfig as it is.
            String environmentValue = getManifestMetaDataString(mActivity, "GameEnvironment");

            AdjustConfig config = new AdjustConfig(mActivity, appToken, environmentValue);
            Adjust.onCreate(config);
        }

        // Forwards the launching intent's data URI to Adjust; it is null when the activity was
        // started without one.
        Uri uri = mActivity.getIntent().getData();
        Adjust.appWillOpenUrl(uri);


    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        Adjust.onResume();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onEventCommon(String eventName, HashMap<String, String> params) {
        String eventToken = GetEventToken(eventName);
        if (eventToken == null) {
            ZenLog.print("zentracking", "Failed to get event token for " + eventName);
            return;
        }

        AdjustEvent event = new AdjustEvent(eventToken);

        // params must be non-null, since it is iterated directly; each entry becomes one callback
        // parameter.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            event.addCallbackParameter(entry.getKey(), entry.getValue());
        }

        Adjust.trackEvent(event);
    }

    @Override
    public void onEventSocialLogin(String socialUserId, String udid) {
        String eventToken = GetEventToken("social_login");
        if (eventToken == null) {
            ZenLog.print("zentracking", "Failed to get event token for social_login");
            return;
        }

        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("social_user_id", socialUserId);
        event.addCallbackParameter("udid", udid);
        Adjust.trackEvent(event);
    }

    @Override
    public void setUserProperty(String key, String value) {
    }

    @Override
    public void setExistingUser(boolean value) {
    }

    @Override
    public void onEventPurchase(String productId, String transactionId,
                                float price, String currencyCode,
                                String socialUserId, String udid) {

        String eventToken = GetEventToken("purchase");
        if (eventToken == null) {
            ZenLog.print("zentracking", "Failed to get event token for purchase");
            return;
        }

        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("social_user_id", socialUserId);
        event.addCallbackParameter("udid", udid);
        event.addCallbackParameter("transaction_id", transactionId);
        event.addCallbackParameter("product_id", productId);
        event.addCallbackParameter("currency_code", currencyCode);

        // Revenue is always tagged as USD; the currencyCode argument travels only as a callback
        // parameter.
        event.setRevenue(price, "USD");
        Adjust.trackEvent(event);
    }

    @Override
    public void onEventLevelRecord(String level, String socialUserId, String udid) {
        // The token key embeds the level, so level "3" looks up level3_achieved and each level
        // needs its own map entry.
        String eventName = "level" + level + "_achieved";
        String eventToken = GetEventToken(eventName);
        if (eventToken == null) {
            ZenLog.print("zentracking", "Failed to get event token for event: " + eventName);
            return;
        }

        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("social_user_id", socialUserId);
        event.addCallbackParameter("udid", udid);
        event.addCallbackParameter("level_id", level);
        Adjust.trackEvent(event);

    }

}
