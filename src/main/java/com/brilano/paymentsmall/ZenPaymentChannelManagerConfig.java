/*
 * Carries the activity and the channel configs the manager reads, plus an enable flag, false by
 * default.
 */
package com.brilano.paymentsmall;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ZenPaymentChannelManagerConfig {
    public Activity context;
    public List<ZenPaymentChannelConfig> channel_configs = new ArrayList<ZenPaymentChannelConfig>();
    public Boolean enable = false;
}
