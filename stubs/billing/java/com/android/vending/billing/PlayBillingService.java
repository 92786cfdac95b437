/*
 * Stand-in for the Google Play Store's in-app billing service on the device (bound with the action
 * com.android.vending.billing.InAppBillingService.BIND, package com.android.vending), and for its purchase screen.
 * It keeps a catalogue of products (added by the start's "product" line and by tests), the purchases owned, and
 * answers the billing calls from them. A buy intent opens the purchase screen, whose result purchaseScreen()
 * gives: unpaid (the user cancelled) unless a test has set it to paid; a paid purchase is owned from then on and
 * its purchase data is signed with the stand-in's own key.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayBillingService extends IInAppBillingService.Stub {
    /** The action of the purchase screen's intent. */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final String TAG = "PlayStore";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context mContext;
    /** sku -> product JSON as getSkuDetails lists it. */
    private final Map<String, JSONObject> mCatalogue = new LinkedHashMap<String, JSONObject>();
    /** purchase token -> {type, sku, purchase data, signature}. */
    private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>();
    private boolean mPaid = false;
    private int mOrders = 0;
    private KeyPair mKey = null;

    public PlayBillingService(Context context) {
        mContext = context;
    }

    /** Lists a product; type is "inapp" or "subs", price as shown to the user. */
    public void addProduct(String sku, String type, String price, String title, String description) throws JSONException {
        mCatalogue.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price)
                .put("title", title).put("description", description));
    }

    /** Only tests call this: the purchase screen then answers paid. */
    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        boolean known = "inapp".equals(type) || "subs".equals(type);
        return apiVersion >= 3 && apiVersion <= 5 && known ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = mCatalogue.get(sku);
            if (product != null && type.equals(product.optString("type"))) {
                details.add(product.toString());
            }
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return buyIntent(packageName, sku, type, developerPayload, new ArrayList<String>());
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        return buyIntent(packageName, newSku, type, developerPayload, new ArrayList<String>(oldSkus));
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] owned : mOwned.values()) {
            if (owned[0].equals(type)) {
                data.add(owned[2]);
                signatures.add(owned[3]);
            }
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        String[] owned = mOwned.get(purchaseToken);
        if (owned == null || !owned[0].equals("inapp")) {
            return ITEM_NOT_OWNED;
        }
        mOwned.remove(purchaseToken);
        Log.i(TAG, "consumed " + purchaseToken);
        return OK;
    }

    /** The purchase screen opened by a buy intent: what it returns to the activity that started it. */
    public Instrumentation.ActivityResult purchaseScreen(Intent intent) throws GeneralSecurityException, JSONException {
        String sku = intent.getStringExtra("sku");
        Intent data = new Intent();
        if (!mPaid) {
            Log.i(TAG, "purchase screen " + sku + ": unpaid, cancelled");
            data.putExtra("RESPONSE_CODE", USER_CANCELED);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        String token = UUID.randomUUID().toString();
        String purchase = new JSONObject()
                .put("orderId", String.format("GPA.0000-0000-0000-%05d", ++mOrders))
                .put("packageName", intent.getStringExtra("packageName")).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", intent.getStringExtra("developerPayload")).put("purchaseToken", token)
                .toString();
        if (mKey == null) {
            mKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(mKey.getPrivate());
        signer.update(purchase.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        // A new subscription replaces the ones it names.
        List<String> oldSkus = intent.getStringArrayListExtra("oldSkus");
        for (Iterator<String[]> it = mOwned.values().iterator(); it.hasNext(); ) {
            if (oldSkus.contains(it.next()[1])) {
                it.remove();
            }
        }
        mOwned.put(token, new String[] {intent.getStringExtra("type"), sku, purchase, signature});
        Log.i(TAG, "purchase screen " + sku + ": paid");
        data.putExtra("RESPONSE_CODE", OK);
        data.putExtra("INAPP_PURCHASE_DATA", purchase);
        data.putExtra("INAPP_DATA_SIGNATURE", signature);
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    private Bundle buyIntent(String packageName, String sku, String type, String developerPayload, ArrayList<String> oldSkus) {
        JSONObject product = mCatalogue.get(sku);
        if (product == null || !type.equals(product.optString("type"))) {
            return response(ITEM_UNAVAILABLE);
        }
        for (String[] owned : mOwned.values()) {
            if (owned[1].equals(sku)) {
                return response(ITEM_ALREADY_OWNED);
            }
        }
        Intent screen = new Intent(ACTION_PURCHASE).setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type)
                .putExtra("developerPayload", developerPayload).putStringArrayListExtra("oldSkus", oldSkus);
        Bundle answer = response(OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
