/*
 * Parses one purchase's JSON into its order id, sku and token, and keeps the JSON string and
 * signature exactly as given for verification and receipts. The item type comes from the caller,
 * not from the JSON. A string that isn't a JSON object throws JSONException.
 */
package com.brilano.payment.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Play reports it: the purchase JSON it signed, with its signature.
 */
public class Purchase {
    private final String m_itemType;
    private final String m_originalJson;
    private final String m_signature;
    private final String m_orderId;
    private final String m_sku;
    private final String m_token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        m_itemType = itemType;
        m_originalJson = jsonPurchaseInfo;
        m_signature = signature;
        // optString gives "" for a missing key, so an absent token becomes empty and consume
        // refuses it with -1007.
        m_orderId = json.optString("orderId");
        m_sku = json.optString("productId");
        m_token = json.optString("purchaseToken");
    }

    /** "inapp" or "subs". */
    public String getItemType() {
        return m_itemType;
    }

    public String getOrderId() {
        return m_orderId;
    }

    public String getSku() {
        return m_sku;
    }

    public String getToken() {
        return m_token;
    }

    public String getOriginalJson() {
        return m_originalJson;
    }

    public String getSignature() {
        return m_signature;
    }
}
