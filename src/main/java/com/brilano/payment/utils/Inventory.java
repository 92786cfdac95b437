/*
 * Holds the result of one inventory query, keyed by sku, so a second purchase or detail with the
 * same sku replaces the first. IabHelper fills it through the package-private adders, and callers
 * only read it.
 */
package com.brilano.payment.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query found: the owned purchases and the products' details, both keyed by sku.
 */
public class Inventory {
    private final Map<String, SkuDetails> m_skuMap = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> m_purchaseMap = new HashMap<String, Purchase>();

    public Map<String, SkuDetails> getAllSkuDetails() {
        // Returns the map itself, not a copy, unlike getAllPurchases.
        return m_skuMap;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(m_purchaseMap.values());
    }

    void addSkuDetails(SkuDetails details) {
        m_skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        m_purchaseMap.put(purchase.getSku(), purchase);
    }
}
