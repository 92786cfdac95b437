package com.brilano.paymentsmall;

import java.util.List;

/**
 * Results of a payment channel. Codes: 0 succeeded, any other value failed (the channel tells which).
 */
public interface ZenPaymentListener {
    void onPurchaseFinished(int result, ZenPaymentPurchaseData info, String errorMsg);

    void onReceiveProducts(int result, List<ZenPaymentSkuData> products, String error);

    void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> list, String error);

    void onConsume(int result, String error);

    void onGetSubscriptionList(List<ZenPaymentPurchaseData> list, String error);
}
