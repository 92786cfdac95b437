package com.brilano.paymentsmall.utils;

import android.app.Activity;

/**
 * A channel's local store of receipts, named after its preferences file. Built when a channel is
 * initialised; the activity may still be null then (ZenPaymentChannelManager.addChannelFromConfig
 * before createChannelsFromConfig), so building it reads nothing.
 */
public class ReceiptRecords {
    private Activity m_activity;
    private String m_name;

    public ReceiptRecords(Activity activity, String name) {
        m_activity = activity;
        m_name = name;
    }
}
