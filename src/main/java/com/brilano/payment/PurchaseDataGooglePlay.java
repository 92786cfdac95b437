package com.brilano.payment;

import com.brilano.payment.utils.Purchase;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;

/**
 * A Google Play purchase as the game sees it: the purchase id is the order id (what consume looks
 * up), the receipt is the purchase JSON as Play signed it. Built from null for failed purchases;
 * then every value is null.
 */
public class PurchaseDataGooglePlay implements ZenPaymentPurchaseData {
    private final Purchase m_purchase;

    public PurchaseDataGooglePlay(Purchase purchase) {
        m_purchase = purchase;
    }

    @Override
    public String getPurchaseId() {
        return m_purchase == null ? null : m_purchase.getOrderId();
    }

    @Override
    public String getProductId() {
        return m_purchase == null ? null : m_purchase.getSku();
    }

    @Override
    public String getReceipt() {
        return m_purchase == null ? null : m_purchase.getOriginalJson();
    }

    @Override
    public String getSignature() {
        return m_purchase == null ? null : m_purchase.getSignature();
    }
}
