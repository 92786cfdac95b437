/*
 * Stand-in for Firebase instance ids (com.google.firebase.iid.FirebaseInstanceId): the push token is made
 * on first use and kept until refresh() replaces it.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private String mToken = null;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public synchronized String getToken() {
        if (mToken == null) {
            refresh();
        }
        return mToken;
    }

    /** A new token, as when Firebase rotates it; the service then hears com.google.firebase.INSTANCE_ID_EVENT. */
    public synchronized void refresh() {
        mToken = UUID.randomUUID().toString().replace("-", "");
    }
}
