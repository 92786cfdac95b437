/*
 * Extends the base channel config with the Google Play listing's public key and a device id.
 */
package com.brilano.payment;

import com.brilano.paymentsmall.ZenPaymentChannelConfig;

public class ZenPaymentChannelConfigGooglePlay extends ZenPaymentChannelConfig {
    public String google_public_key;
    public String device_id;
}
