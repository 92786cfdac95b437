/* Stand-in for the InMobi client SDK (com.inmobi.sdk): SDK initialisation. */
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Ignores the account id and the consent object. Nothing in the stand-in depends on them.
 */
public final class InMobiSdk {
    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
        init(context, accountId, null);
    }

    public static void init(Context context, String accountId, JSONObject consentObject) {
    }
}
