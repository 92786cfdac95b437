package com.norrolix.remotenotification;

import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Forwards each new FCM registration token to Facebook app events.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDListenerService";

    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        try {
            // Get updated InstanceID token.
            synchronized (this) {
                String token = FirebaseInstanceId.getInstance().getToken();
                Log.d(TAG, "Refreshed token received.");

                // No token may exist yet. In that case nothing is forwarded and a later refresh
                // delivers it.
                if (token != null) {
                    // Pass the FCM token to Facebook app events
                    AppEventsLogger.setPushNotificationsRegistrationId(token);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }
}
