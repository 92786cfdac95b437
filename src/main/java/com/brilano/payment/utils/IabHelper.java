/*
 * Most calls need a finished setup: startSetup sets m_service once the service connects, and
 * queries, purchase launches and consumes throw IllegalStateException until then. Queries and
 * consumes are posted to a Handler on the main looper, so their binder calls and listeners run on
 * the main thread after the caller returns. Only one purchase can wait at a time, kept in
 * m_requestCode, m_purchasingItemType and m_purchaseListener until handleActivityResult takes it.
 * m_disposed, set by dispose, stops a late connection and any posted work from calling listeners.
 */
package com.brilano.payment.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.brilano.zensdk.ZenLog;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the Play Store's billing service on the device (In-app Billing API 3; API 5
 * to replace subscriptions). Setup binds to the service. Queries and consumes run later on the main
 * looper and call their listeners there. The purchase flow starts Play's purchase screen for a
 * result, which the activity hands to handleActivityResult. Each purchase's signature is checked
 * against the Play listing's key: a purchase that fails is refused, or left out of the inventory.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Package-private so IabResult.isSuccess compares against the same value.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Play's own code, reused here when the bind fails or the binder gives no service.
     */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // The helper's own codes, below Play's.
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_MISSING_TOKEN = -1007;
    private static final int IABHELPER_UNKNOWN_ERROR = -1008;
    private static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    private static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    private static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;

    /**
     * Sent to the service as the item type and stored in each Purchase; consume accepts only
     * ITEM_TYPE_INAPP.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";
    // Play answers the details of at most 20 products a request.
    private static final int SKU_DETAILS_BATCH = 20;

    private final Context m_context;
    private final String m_publicKey;
    /**
     * Runs the posted queries and consumes on the main thread, where their listeners are called
     * too.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private boolean m_debugLog = false;
    /**
     * Set by dispose and checked by the connection callback and by every posted runnable before
     * they do anything.
     */
    private boolean m_disposed = false;
    /**
     * Kept so dispose can unbind; null when the bind failed, so dispose then skips unbindService.
     */
    private ServiceConnection m_serviceConn = null;
    /**
     * Non-null means setup has connected; checkSetupDone tests it, and onServiceDisconnected and
     * dispose clear it.
     */
    private IInAppBillingService m_service = null;
    /**
     * Decides whether queryInventoryAsync also reads subscriptions and whether launchPurchaseFlow
     * accepts "subs".
     */
    private boolean m_subscriptionsSupported = false;
    /**
     * Set from the API 5 probe; launchPurchaseFlow needs it to replace old subscriptions.
     */
    private boolean m_subscriptionUpdateSupported = false;

    // The purchase flow waiting for its result.
    private int m_requestCode;
    /**
     * Copied into the Purchase built from the result, so consume can later tell an in-app item
     * from a subscription.
     */
    private String m_purchasingItemType;
    /**
     * Non-null only while a launched flow waits for its result; handleActivityResult and dispose
     * clear it.
     */
    private OnIabPurchaseFinishedListener m_purchaseListener = null;

    /**
     * Called from onServiceConnected, or at once inside startSetup when the bind fails.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * The inventory is null whenever the result is a failure.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * The purchase is null unless the result is a success.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** base64PublicKey is the Play listing's key (base64 of an X.509 RSA key); it verifies the signatures. */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context outlives the activity; it is used for the package name and for
        // binding and unbinding.
        m_context = ctx.getApplicationContext();
        // The key is decoded on each verification rather than here, so an unreadable key shows
        // only as failed verifications.
        m_publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        m_debugLog = enable;
    }

    /** Binds to the billing service and checks what it supports; calls the listener once. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        m_serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // dispose ran before the connection arrived: no listener is called.
                if (m_disposed) {
                    return;
                }
                m_service = IInAppBillingService.Stub.asInterface(service);
                if (m_service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                String packageName = m_context.getPackageName();
                try {
                    // In-app support at API 3 is required; any other answer ends setup with Play's
                    // code as the result.
                    int response = m_service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // The subscription probes never fail setup; a non-OK answer only leaves the
                    // flag false.
                    m_subscriptionsSupported = m_service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS)
                            == BILLING_RESPONSE_RESULT_OK;
                    m_subscriptionUpdateSupported = m_service.isBillingSupported(5, packageName, ITEM_TYPE_SUBS)
                            == BILLING_RESPONSE_RESULT_OK;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                logDebug("Billing service connected; subscriptions " + m_subscriptionsSupported);
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later operations throw from checkSetupDone until onServiceConnected sets the
                // service again.
                m_service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package makes the intent explicit; since Android 5.0, binding a service needs an
        // explicit intent.
        intent.setPackage("com.android.vending");
        // A false return calls the listener synchronously, before startSetup returns; the
        // connection is dropped so dispose won't unbind it.
        if (!m_context.bindService(intent, m_serviceConn, Context.BIND_AUTO_CREATE)) {
            m_serviceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Unbinds; listeners of work still pending are not called. */
    public void dispose() {
        // Set first, so runnables already posted and a connection still arriving see it.
        m_disposed = true;
        if (m_serviceConn != null) {
            m_context.unbindService(m_serviceConn);
        }
        m_serviceConn = null;
        m_service = null;
        // With no listener left, handleActivityResult returns false for the pending flow's result.
        m_purchaseListener = null;
    }

    /** Owned purchases of both types, and the details of the given products. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        // Throws on the caller's thread before anything is posted.
        checkSetupDone("queryInventory");
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_disposed) {
                    return;
                }
                Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // Order: in-app purchases, in-app details, then subscription purchases and
                    // details; the first non-OK code skips the rest. Example: purchases answer 0
                    // and details answer 6, so subscriptions are never read and the listener gets
                    // code 6 with no inventory.
                    int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inventory, ITEM_TYPE_INAPP, moreItemSkus);
                    }
                    if (response == BILLING_RESPONSE_RESULT_OK && m_subscriptionsSupported) {
                        response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                        if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                            response = querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                        }
                    }
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // A partly filled inventory is dropped when any step failed.
                listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
            }
        });
    }

    /** Owned purchases only. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Skips product details: only owned purchases are read.
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Starts Play's purchase screen for a result with requestCode; the listener hears when the
     * activity hands that result to handleActivityResult, or at once if the flow can't start.
     * Non-empty oldSkus are subscriptions the new one replaces.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        if (ITEM_TYPE_SUBS.equals(itemType) && !m_subscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        // Example: oldSkus ["a"] replaces "a" and needs API 5; null or an empty list is a plain
        // buy at API 3.
        boolean replacing = oldSkus != null && !oldSkus.isEmpty();
        if (replacing && !m_subscriptionUpdateSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE,
                    "Subscription updates are not available."), null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            String packageName = m_context.getPackageName();
            Bundle buyIntentBundle = replacing
                    ? m_service.getBuyIntentToReplaceSkus(5, packageName, oldSkus, sku, itemType, extraData)
                    : m_service.getBuyIntent(3, packageName, sku, itemType, extraData);
            // getResponseCode reads a missing code as OK, so a bundle without one goes on to
            // BUY_INTENT.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the screen starts so handleActivityResult can match the result; a
            // second launch overwrites the first's listener.
            m_requestCode = requestCode;
            m_purchasingItemType = itemType;
            m_purchaseListener = listener;
            // The result returns through the activity's onActivityResult, which must pass it to
            // handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so no later result with this request code is taken as the flow's.
            m_purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            // The service threw before any flow state was stored, so nothing is left to clear.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /** Takes the purchase screen's result; false for any other activity result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the activity pass the result on to other handlers.
        if (requestCode != m_requestCode || m_purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = m_purchaseListener;
        // Cleared before the listener runs, so the listener may launch another flow and a repeated
        // result is refused.
        m_purchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        IabResult result;
        Purchase purchase = null;
        // Example: RESULT_OK with code 0 goes on to verification; RESULT_OK with code 7 gives
        // result 7; RESULT_CANCELED gives -1005 whatever the code.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
            } else if (!verifyPurchase(purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(m_purchasingItemType, purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Uses up an owned in-app item, so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_disposed) {
                    return;
                }
                IabResult result;
                // Only in-app items are consumed; a subscription gives -1010 without a service
                // call.
                if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new IabResult(IABHELPER_INVALID_CONSUMPTION,
                            "Items of type '" + purchase.getItemType() + "' can't be consumed.");
                } else if (TextUtils.isEmpty(purchase.getToken())) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        int response = m_service.consumePurchase(3, m_context.getPackageName(), purchase.getToken());
                        result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
                    }
                }
                // Called after every outcome, including the service's own error codes.
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private void checkSetupDone(String operation) {
        // True before setup connects, after the service disconnects and after dispose.
        if (m_service == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Reads every page of owned purchases of one type into the inventory; returns 0, Play's code,
     * or -1002 when the lists are missing.
     */
    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        logDebug("Querying owned items, item type: " + itemType);
        String continueToken = null;
        do {
            // The first request passes a null token; later ones pass the token of the page before.
            Bundle owned = m_service.getPurchases(3, m_context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (purchaseDataList == null || signatureList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            // Data and signatures are paired by index; an entry that fails verification is skipped
            // silently and the query still succeeds.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    // The inventory keys purchases by sku, so a later entry with the same sku
                    // replaces the earlier one.
                    inventory.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inventory, String itemType, List<String> skus)
            throws RemoteException, JSONException {
        // No list means no request and success; an empty list also sends nothing, as the loop
        // never runs.
        if (skus == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // Example: 45 skus are sent as 0 to 19, 20 to 39 and 40 to 44, three requests; a failing
        // batch ends the loop with its code.
        for (int start = 0; start < skus.size(); start += SKU_DETAILS_BATCH) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<String>(skus.subList(start, Math.min(start + SKU_DETAILS_BATCH, skus.size()))));
            Bundle skuDetails = m_service.getSkuDetails(3, m_context.getPackageName(), itemType, query);
            int response = getResponseCode(skuDetails);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
            if (detailsList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (String json : detailsList) {
                // A malformed entry throws JSONException, which queryInventoryAsync turns into
                // -1002.
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Whether signature is the listing key's SHA1withRSA signature of purchaseData; false when the key can't be read. */
    private boolean verifyPurchase(String purchaseData, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // Bad base64 in the key throws IllegalArgumentException, and a key that isn't RSA
            // throws a GeneralSecurityException; both give false.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(m_publicKey, Base64.DEFAULT))));
            // Verifies the bytes of the JSON string exactly as received, so the caller must pass
            // it unchanged.
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            ZenLog.print(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    /** Play leaves the code out when it is 0, and may send it as a long. */
    private static int getResponseCode(Bundle bundle) {
        // A null bundle and a missing key both read as 0. Example: a Long 7 gives 7.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    private void logDebug(String msg) {
        // Only the debug messages are gated; verifyPurchase logs failures regardless.
        if (m_debugLog) {
            ZenLog.print(TAG, msg);
        }
    }
}
