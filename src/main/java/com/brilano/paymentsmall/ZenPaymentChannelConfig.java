package com.brilano.paymentsmall;

/**
 * Names the channel class to build; public fields, so that a config can also be filled from JSON.
 */
public class ZenPaymentChannelConfig {
    public String channel_class_name;
    public boolean selected = false;
    public boolean is_default = false;
}
