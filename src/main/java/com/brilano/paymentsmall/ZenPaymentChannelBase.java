package com.brilano.paymentsmall;

/**
 * Base of the concrete payment channels, which ZenPaymentChannelManager builds by class name with
 * the no-argument constructor. A channel names its store by id (10000 is Google Play).
 */
public abstract class ZenPaymentChannelBase implements ZenPaymentChannel {
    protected int m_payment_channel = 0;

    protected void SetPaymentChannel(int payment_channel) {
        m_payment_channel = payment_channel;
    }
}
