/*
 * Lifecycle calls come first: init with config, activity and listener, then the activity's events
 * forwarded in order. Store requests come next, with results reported through the
 * ZenPaymentListener given to init.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One store's payment channel, built by class name from a ZenPaymentChannelConfig.
 */
public interface ZenPaymentChannel {
    void init(ZenPaymentChannelConfig config, Activity activity, ZenPaymentListener listener);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    /**
     * True when the channel took the result as its own.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onDestroy();

    void requestProducts(String[] product_ids);

    void purchase(String product_id);

    void getUnverifiedReceiptList();

    void consume(String purchase_data);

    String getPaymentChannelName();

    ZenPaymentChannelConfig getConfig();
}
