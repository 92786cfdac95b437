/*
 * Parses one entry of Play's details list into id, type, price, title and description; an entry
 * that isn't a JSON object throws JSONException. Instances are kept in Inventory, keyed by getSku.
 */
package com.brilano.payment.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as Play lists it; the price is formatted in the user's currency.
 */
public class SkuDetails {
    private final String m_sku;
    private final String m_type;
    private final String m_price;
    private final String m_title;
    private final String m_description;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        // Missing keys become empty strings rather than null.
        m_sku = json.optString("productId");
        m_type = json.optString("type");
        m_price = json.optString("price");
        m_title = json.optString("title");
        m_description = json.optString("description");
    }

    public String getSku() {
        return m_sku;
    }

    /** "inapp" or "subs". */
    public String getType() {
        return m_type;
    }

    public String getPrice() {
        return m_price;
    }

    public String getTitle() {
        return m_title;
    }

    public String getDescription() {
        return m_description;
    }
}
