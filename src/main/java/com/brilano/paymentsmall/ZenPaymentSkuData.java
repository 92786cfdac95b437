/*
 * One product as a channel reports it through ZenPaymentListener.onReceiveProducts, with the price
 * passed on as the store formatted it. The fields are final, so a product is fixed once built.
 */
package com.brilano.paymentsmall;

public class ZenPaymentSkuData {
    private final String m_productId;
    private final String m_title;
    private final String m_price;
    private final String m_description;

    public ZenPaymentSkuData(String productId, String title, String price, String description) {
        m_productId = productId;
        m_title = title;
        m_price = price;
        m_description = description;
    }

    public String getProductId() {
        return m_productId;
    }

    public String getTitle() {
        return m_title;
    }

    public String getPrice() {
        return m_price;
    }

    public String getDescription() {
        return m_description;
    }
}
