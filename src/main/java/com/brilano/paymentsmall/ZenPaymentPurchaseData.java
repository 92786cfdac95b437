/*
 * A purchase as any store channel reports it to the game.
 */
package com.brilano.paymentsmall;

public interface ZenPaymentPurchaseData {
    String getPurchaseId();

    String getProductId();

    String getReceipt();

    String getSignature();
}
