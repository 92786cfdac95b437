/*
 * Keeps one shared set of payment channels, builds them by reflection from configuration, and
 * routes purchase, receipt and consume requests to a single selected channel. Android lifecycle
 * events and product requests go to every channel. Channels report back through the
 * ZenPaymentListener callbacks, which move to the GL thread through ZenSDK, turn the data into
 * JSON strings and pass them to the native methods. createChannelsFromConfig sets the activity
 * context and the enable flag that purchase reads, so it must run first; until then CanPurchase
 * returns false. onDestory clears the shared instance, so the next getInstance call builds an
 * empty manager.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenPaymentChannelManager implements ZenPaymentListener{
    private static String                 TAG = "zenpaymentchannelmanager";
    /**
     * Gate read by CanPurchase and purchase; it starts false and changes only through setEnable.
     */
    private Boolean                       m_enable = false;
    /**
     * Activity taken from the manager config; channels are initialised with it and the no-channel
     * dialog is built on it, and it stays null until createChannelsFromConfig runs.
     */
    private Activity                      m_context;

    /**
     * The one channel that purchase, getUnverifiedReceiptList and consume use, unlike the
     * lifecycle calls, which reach every registered channel.
     */
    private ZenPaymentChannel             m_selected_channel = null;
    private static ZenPaymentChannelManager s_instance = null;
    /**
     * Kept in registration order, which decides which channel gets the first chance in
     * onActivityResult.
     */
    private  List<ZenPaymentChannel>      m_channels = new ArrayList<>();

    // private constructor for the singleton; use getInstance().
    private ZenPaymentChannelManager(){
        m_enable = false;
    }

    /**
     * Creates the manager on the first call and returns that same object until onDestory sets it
     * back to null.
     */
    public static ZenPaymentChannelManager getInstance(){
        if(s_instance == null){
            s_instance = new ZenPaymentChannelManager();
        }
        return s_instance;

    }

    /**
     * For each channel config, loads the class named by channel_class_name, which needs a public
     * no-argument constructor, then initialises it with the context and this manager as its
     * listener. An exception for one config is printed and the loop goes on, so a bad class name
     * skips only that channel. Example: configs A(default) and B(selected) select B; configs
     * A(default) and C(default) select C, because the later default overwrites the fallback.
     */
    public void createChannelsFromConfig(ZenPaymentChannelManagerConfig config){
        this.m_context = config.context;
        ZenPaymentChannel     payment_channel = null;
        ZenPaymentChannel     fallback_payment_channel = null;
        for (ZenPaymentChannelConfig channel_config : config.channel_configs){
            try {
                payment_channel = (ZenPaymentChannel)Class.forName(channel_config.channel_class_name).newInstance();
                // If init throws, the catch runs before registration, so that channel never joins
                // m_channels.
                payment_channel.init(channel_config, m_context, this);
                registerNewPaymentChannel(payment_channel);
                // selected is checked before is_default, so a config with both flags counts as
                // selected, and the last selected config wins.
                if (channel_config.selected){
                    m_selected_channel = payment_channel;
                }else if (channel_config.is_default){
                    fallback_payment_channel = payment_channel;
                }
            }catch (Exception e){
                if(e != null){
                    e.printStackTrace();
                }
            }
        }
        // The selection is not reset at the start of this method, so a channel selected by an
        // earlier call keeps priority over this call's default.
        if (m_selected_channel == null){
            m_selected_channel = fallback_payment_channel;
        }
        // The enable flag is applied even if every channel failed to load.
        setEnable(config.enable);
    }


    /**
     * Needs m_context from an earlier createChannelsFromConfig call. A selected config replaces
     * the current choice, while a default one is taken only when nothing is selected yet.
     */
    public void addChannelFromConfig(ZenPaymentChannelConfig channel_config){
        ZenPaymentChannel     payment_channel = null;
        try{
            payment_channel = (ZenPaymentChannel)Class.forName(channel_config.channel_class_name).newInstance();
            payment_channel.init(channel_config, m_context, this);
            registerNewPaymentChannel(payment_channel);
            if (channel_config.selected){
                m_selected_channel = payment_channel;
            }else if (channel_config.is_default){
                if (m_selected_channel == null){
                    m_selected_channel = payment_channel;
                }
            }
        }catch (Exception e) {
            if(e != null){
                e.printStackTrace();
            }
        }
    }

    /**
     * No duplicate check, so a channel registered twice gets every lifecycle event twice.
     */
    public void registerNewPaymentChannel(ZenPaymentChannel _channel){
        m_channels.add(_channel);

    }

    /**
     * Reports only the enable flag; a missing selected channel is handled separately inside
     * purchase.
     */
    public boolean CanPurchase(){
        return m_enable;
    }

    public void setEnable(Boolean _enable){
        m_enable = _enable;
    }

    public void onCreate(Bundle savedInstanceState){
        for(ZenPaymentChannel channel : m_channels){
            channel.onCreate(savedInstanceState);
        }
    }

    public void onStart(){
        for(ZenPaymentChannel channel : m_channels){
            channel.onStart();
        }
    }

    public void onStop(){
        for(ZenPaymentChannel channel : m_channels){
            channel.onStop();
        }
    }

    public void onPause(){
        for(ZenPaymentChannel channel : m_channels){
            channel.onPause();
        }
    }

    public void onResume(){
        for(ZenPaymentChannel channel : m_channels){
            channel.onResume();
        }
    }

    /**
     * Channels are asked in registration order and the loop stops at the first that returns true,
     * so later channels never see that result. With no channels, or none claiming it, the result
     * is false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        for(ZenPaymentChannel channel : m_channels){
            result = channel.onActivityResult(requestCode, resultCode, data);
            if (result){
                break;
            }
        }
        return result;
    }

    public void onNewIntent(Intent intent){
        for(ZenPaymentChannel channel : m_channels){
            channel.onNewIntent(intent);
        }
    }

    public void onDestory(){
        for(ZenPaymentChannel channel : m_channels){
            channel.onDestroy();
        }
        // The channels stay on this object, but getInstance will now build a new manager with an
        // empty list.
        s_instance = null;
    }

    /**
     * Goes to every channel, not just the selected one, and each answers through
     * onReceiveProducts, so the native side can get one product list per channel.
     */
    public void requestProducts(String[] product_ids){
        for(ZenPaymentChannel channel : m_channels){
            channel.requestProducts(product_ids);
        }
    }

    /**
     * Failures are reported with code 1 when payment is disabled and code 2 when no channel is
     * selected. On the normal path the result arrives later, when the channel calls
     * onPurchaseFinished.
     */
    public void purchase(String product_id){
        if (!CanPurchase()){
            onPurchaseFinished(1, null, "payment is not enabled");

            return;
        }
        if (m_selected_channel == null){
            Log.e(TAG, "Cannot find suitable payment channel");
            // Building the dialog needs a non-null context and the listed string resources; if
            // either is missing, the exception is only logged.
            try {
                AlertDialog.Builder adb = new AlertDialog.Builder(m_context);
                String errorStr = m_context.getString(R.string.error_iap);
                adb.setMessage("zenpayment: no payment channel\n");
                adb.setTitle(m_context.getString(R.string.error_title));
                adb.setPositiveButton(m_context.getString(R.string.error_button), null);
                adb.setCancelable(true);
                final AlertDialog alertDialog = adb.create();
                alertDialog.show();
            } catch (Exception ee) {
                Log.e(TAG, ee.getMessage());
            } finally {
                // In finally, so the code-2 callback reaches native code whether or not the dialog
                // could be shown.
                onPurchaseFinished(2, null, "no payment channel");
            }
        }else{

            m_selected_channel.purchase(product_id);
            Log.i(TAG, "Buy using " + m_selected_channel.getPaymentChannelName());
        }
    }

    public void getUnverifiedReceiptList(){
        if (m_selected_channel == null){
            Log.e(TAG, "Cannot find suitable payment channel");
        }else{

            m_selected_channel.getUnverifiedReceiptList();
            Log.i(TAG, "getUnverifiedReceiptList using " + m_selected_channel.getPaymentChannelName());
        }
    }

    public void consume(String purchase_data){
        if (m_selected_channel == null){
            Log.e(TAG, "Cannot find suitable payment channel");
        }else {

            m_selected_channel.consume(purchase_data);
            Log.i(TAG, "consume using " + m_selected_channel.getPaymentChannelName());
        }
    }

    /**
     * On the GL thread, result 0 sends a JSON object with purchaseId, productId, receipt and
     * signature. Any other result sends "{}" with errorMsg. Example: purchase with no channel ends
     * in NativeDidCompletedTransaction(2, "{}", "no payment channel").
     */
    @Override
    public void onPurchaseFinished(final int result, final ZenPaymentPurchaseData purchaseInfo,
                                   final String errorMsg){
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                if(result == 0) {
                    JSONObject object = new JSONObject();
                    try{
                        object.put("purchaseId", purchaseInfo.getPurchaseId());
                        object.put("productId", purchaseInfo.getProductId());
                        object.put("receipt", purchaseInfo.getReceipt());
                        object.put("signature", purchaseInfo.getSignature());
                        NativeDidCompletedTransaction(result, object.toString(), errorMsg);
                    }catch (JSONException e){
                        e.printStackTrace();
                        // A JSON failure turns a success into result 1 carrying the exception
                        // message.
                        NativeDidCompletedTransaction(1, "{}", e.getMessage());
                    }
                }
                else{
                    NativeDidCompletedTransaction(result, "{}", errorMsg);
                }
            }
        });
    }
    protected static native void NativeDidCompletedTransaction(final int result,
                                                               final String purchaseJson,
                                                               final String errorMsg);

    /**
     * On success, each product becomes an object with productId, title, description and price
     * inside one array. Any other result sends "[]" with the given error.
     */
    @Override
    public void onReceiveProducts(final int result,
                                  final List<ZenPaymentSkuData> products,
                                  final String error) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                JSONArray productList = new JSONArray();
                if (result == 0) {
                    try {
                        for (ZenPaymentSkuData product : products) {
                            JSONObject productFromNative = new JSONObject();
                            productFromNative.put("productId", product.getProductId());
                            productFromNative.put("title", product.getTitle());
                            productFromNative.put("description", product.getDescription());
                            productFromNative.put("price", product.getPrice());
                            productList.put(productFromNative);
                        }
                        NativeOnGetProductList(result, productList.toString(), error);
                    } catch (JSONException e) {
                        // On this path a JSON error is only printed, and no native call follows.
                        e.printStackTrace();
                    }
                } else {
                    NativeOnGetProductList(result, productList.toString(), error);
                }
            }
        });
    }
    protected static native void NativeOnGetProductList(final int result, final String productList, final String error);

    /**
     * Carries no result code. A null or empty list sends "[]" with the error exactly as received.
     */
    @Override
    public void onGetUnverifiedReceiptList(final List<ZenPaymentPurchaseData> list_data,
                                           final String error) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                JSONArray purchaseList = new JSONArray();
                if (list_data != null && list_data.size() > 0) {
                    try {
                        for (ZenPaymentPurchaseData item : list_data) {
                            JSONObject purchaseData = new JSONObject();
                            purchaseData.put("purchaseId", item.getPurchaseId());
                            purchaseData.put("productId", item.getProductId());
                            purchaseData.put("receipt", item.getReceipt());
                            purchaseData.put("signature", item.getSignature());
                            purchaseList.put(purchaseData);
                        }
                        NativeOnGetUnverifiedReceiptList(purchaseList.toString(), error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The array sent here holds only the entries added before the exception.
                        NativeOnGetUnverifiedReceiptList(purchaseList.toString(), e.getMessage());
                    }
                } else {
                    NativeOnGetUnverifiedReceiptList(purchaseList.toString(), error);
                }
            }
        });
    }
    protected static native void NativeOnGetUnverifiedReceiptList(final String purchases, final String error);

    @Override
    public void onConsume(final int result, final String error) {
        // Only moves the consume result to the GL thread; nothing is changed along the way.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                NativeOnConsumeTransaction(result, error);
            }
        });
    }
    protected static native void NativeOnConsumeTransaction(final int result, final String error);

    @Override
    public void onGetSubscriptionList(final List<ZenPaymentPurchaseData> list_data,
                                      final String error) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                JSONArray purchaseList = new JSONArray();
                // A failed query, a null list or an error, reports result 1 with "[]" and the error.
                if (list_data == null || (error != null && error.length() > 0)) {
                    NativeOnGetSubscriptionList(1, purchaseList.toString(), error);
                    return;
                }
                try {
                    for (ZenPaymentPurchaseData item : list_data) {
                        JSONObject purchaseData = new JSONObject();
                        purchaseData.put("purchaseId", item.getPurchaseId());
                        purchaseData.put("productId", item.getProductId());
                        purchaseData.put("receipt", item.getReceipt());
                        purchaseData.put("signature", item.getSignature());
                        purchaseList.put(purchaseData);
                    }
                    // Success always sends result 0 and an empty error string; an empty list gives
                    // "[]".
                    NativeOnGetSubscriptionList(0, purchaseList.toString(), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This failure sends "{}" rather than an array.
                    NativeOnGetSubscriptionList(1, "{}", e.getMessage());
                }
            }
        });
    }
    protected static native void NativeOnGetSubscriptionList(final int result,
                                                             final String purchases,
                                                             final String error);
}
