/*
 * Connects a generic payment-channel interface to Google Play in-app billing through IabHelper,
 * turning its asynchronous callbacks into numbered result codes on a ZenPaymentListener: 0 for
 * success, 1 for a general failure, and 2 to 5 for specific cases. init must run before onCreate,
 * which builds the helper and starts setup. Until setup succeeds, requestProducts and purchase
 * answer with code 3, and getUnverifiedReceiptList does nothing. A successful product query fills
 * the SKU-details and owned-subscription maps and unlocks purchase. Completed purchases and
 * unverified inventory entries are stored by order id so consume can find them, and each consume
 * result removes the entry again.
 */
package com.brilano.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.brilano.payment.utils.IabHelper;
import com.brilano.payment.utils.IabResult;
import com.brilano.payment.utils.Inventory;
import com.brilano.payment.utils.Purchase;
import com.brilano.payment.utils.SkuDetails;
import com.brilano.paymentsmall.ZenPaymentChannelBase;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;
import com.brilano.paymentsmall.ZenPaymentListener;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;
import com.brilano.paymentsmall.ZenPaymentSkuData;
import com.brilano.paymentsmall.utils.ReceiptRecords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenPaymentChannelGooglePlay extends ZenPaymentChannelBase
{
    private static String KEY = "YOUR_KEY_HERE";
    public static String TAG = "ZenPaymentGooglePlay";

    // Request code for the purchase flow
    static final int RC_REQUEST = 999;
    /**
     * Handler() with no arguments binds to the looper of the thread that constructs this object,
     * so posted queries run later on that thread rather than inside the caller's call.
     */
    protected Handler m_handler = new Handler();
    protected ZenPaymentChannelConfigGooglePlay m_config;
    protected ZenPaymentListener m_listener;
    protected String m_strPublicKey;
    protected String m_strAndroidId;
    protected Activity m_activity;

    protected ReceiptRecords m_receipts = null;

    protected IabHelper mHelper = null;
    /**
     * Set only from the setup callback, so it stays false until the helper's asynchronous setup
     * reports success; requestProducts, purchase and getUnverifiedReceiptList check it first.
     */
    protected boolean mSetupDone = false;
    /**
     * Becomes true after the first successful product query and is never reset; purchase refuses
     * with code 4 until then.
     */
    protected boolean mReceivedProducts = false;
    /**
     * Empty until setup fails, then holds the helper's message, which is appended to the code 3
     * errors.
     */
    protected String mSetupFailReason = "";

    /**
     * Keyed by order id, not SKU, because consume receives an order id and looks it up here.
     * Filled by successful non-subscription purchases and by every purchase from the unverified
     * query.
     */
    private Map<String, Purchase> skuPurchaseMap = new HashMap<String, Purchase>();
    /**
     * Keyed by SKU and rebuilt from scratch on each successful product query; purchase uses it to
     * reject a second purchase of an owned subscription.
     */
    private Map<String, Purchase> skuSubscriptionMap = new HashMap<String, Purchase>();
    /**
     * Keyed by SKU and never cleared, so details from earlier product queries stay available;
     * purchase reads each item's type from here.
     */
    private Map<String, SkuDetails> skuAllMap = new HashMap<String, SkuDetails>();

    IabHelper.QueryInventoryFinishedListener mGetUnverifiedPurchaseListener = new IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            try
            {
                Log.d(TAG,"mGetUnverifiedPurchaseListener");
                // The listener is not called on failure or on an exception below, so the caller
                // gets no unverified list at all; only the log records it.
                if (result.isFailure() || inventory == null)
                {
                    Log.e(TAG, result.toString());
                    return;
                }
                List<Purchase> allPurchases = inventory.getAllPurchases();
                List<ZenPaymentPurchaseData> purchase_list = new ArrayList<ZenPaymentPurchaseData>();
                // Every owned purchase, subscriptions included, is reported and registered under
                // its order id, which lets consume act on purchases from earlier sessions.
                for(Purchase purchase:allPurchases){
                    ZenPaymentPurchaseData data = CreatePurchase(purchase);
                    purchase_list.add(data);
                    skuPurchaseMap.put(purchase.getOrderId(),purchase);
                }
                m_listener.onGetUnverifiedReceiptList(purchase_list,"");
                Log.d(TAG,"Query inventory finished, inventory has " + allPurchases.size() + " purchases");
            }
            catch(Exception e)
            {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    };

    IabHelper.QueryInventoryFinishedListener mRequestProductListener = new IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            try
            {
                Log.d(TAG,"mRequestProductFinished");
                // A failed query reports code 1 with no list and skips the subscription report
                // entirely.
                if (result.isFailure() || inventory == null)
                {
                    Log.e(TAG, result.toString());
                    m_listener.onReceiveProducts(1, null, result.toString());
                    return;
                }
                Log.d(TAG,"mRequestProductFinished: mReceivedProducts = true");
                // Set before the list is built, so an exception later in this block still leaves
                // purchase unlocked while the catch reports code 1, possibly after code 0 was
                // already sent.
                mReceivedProducts = true;
                Map<String, SkuDetails> skuDetailsMap = inventory.getAllSkuDetails();
                List<ZenPaymentSkuData> productInformationList = new ArrayList<ZenPaymentSkuData>();
                for(Map.Entry<String, SkuDetails> entry : skuDetailsMap.entrySet())
                {
                    Log.d(TAG, "onQueryInventoryFinished: sku:" + entry.getKey());
                    SkuDetails productInformation = entry.getValue();
                    productInformationList.add(new ZenPaymentSkuData(
                            productInformation.getSku(),
                            productInformation.getTitle(),
                            productInformation.getPrice(),
                            productInformation.getDescription()
                    ));
                    skuAllMap.put(productInformation.getSku(),productInformation);
                }
                m_listener.onReceiveProducts(0, productInformationList, "");

                List<Purchase> allPurchases = inventory.getAllPurchases();
                List<ZenPaymentPurchaseData> subscription_list = new ArrayList<ZenPaymentPurchaseData>();
                // Cleared before rebuilding so a subscription that is no longer owned stops
                // blocking a new purchase of its SKU.
                skuSubscriptionMap.clear();
                for(Purchase purchase:allPurchases){
                    // Only "subs" purchases are kept: with one in-app and one subscription
                    // purchase in the inventory, subscription_list and skuSubscriptionMap each get
                    // just the subscription, keyed by its SKU.
                    if (purchase.getItemType().equals("subs")){
                        ZenPaymentPurchaseData data = CreatePurchase(purchase);
                        subscription_list.add(data);
                        skuSubscriptionMap.put(purchase.getSku(),purchase);
                    }
                }
                m_listener.onGetSubscriptionList(subscription_list,"");
            }
            catch (Exception e)
            {
                m_listener.onReceiveProducts(1, null, e.getMessage());
                Log.e(TAG, e.getMessage());
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            try
            {
                // Success maps to 0 and any failure to 1, passing on the helper's message either
                // way.
                if (result.isSuccess())
                {
                    m_listener.onConsume(0, result.getMessage());
                } else
                {
                    m_listener.onConsume(1, result.getMessage());
                }
                // Removed whether or not consumption succeeded, so a failed consume cannot be
                // retried by order id until getUnverifiedReceiptList registers the purchase again.
                skuPurchaseMap.remove(purchase.getOrderId());
            }
            catch (Exception e)
            {
                Log.e(TAG, "ConsumeFinished:" + e.getMessage());
                m_listener.onConsume(1, e.getMessage());
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result,Purchase purchase){
            try{
                Log.i(TAG,"onIabPurchaseFinished result:" + result.isFailure());
                if (result.isFailure()) {
                    // -1005: user cancelled, -1011: mapped to error code 5
                    int errorcode = 1;
                    if (result.getResponse() == -1005) {
                        errorcode = 2;
                    } else if (result.getResponse() == -1011) {
                        errorcode = 5;
                    }
                    m_listener.onPurchaseFinished(errorcode, CreatePurchase(purchase), result.getMessage());
                } else {
                    m_listener.onPurchaseFinished(0, CreatePurchase(purchase), result.getMessage());
                    // Subscriptions are not added to skuSubscriptionMap here, so the
                    // owned-subscription check in purchase reflects only the last product query;
                    // other items are stored by order id so the caller can consume them.
                    if (purchase.getItemType().equals("subs")){
                        Log.i(TAG,"You have subscribe sku " + purchase.getSku());
                    }else{
                        skuPurchaseMap.put(purchase.getOrderId(),purchase);
                    }
                }
            }catch(Exception e){
                Log.e(TAG,e.getMessage());
                // An exception is reported as code 1 with a wrapper around null, which can follow
                // an earlier onPurchaseFinished call if the exception came after it.
                m_listener.onPurchaseFinished(1, CreatePurchase(null), e.getMessage());
            }
        }
    };

    public ZenPaymentChannelGooglePlay()
    {
        SetPaymentChannel(10000);
    }

    private ZenPaymentPurchaseData CreatePurchase(Purchase purchase){
        return new PurchaseDataGooglePlay(purchase);
    }

    @Override
    public String getPaymentChannelName(){
        return "GooglePlay";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "Google Play IAP plugin onCreate");
        try
        {
            // Reads m_activity and m_strPublicKey, which init sets, so init must be called first
            // or both are null here.
            mHelper = new IabHelper(m_activity, m_strPublicKey);
            // enable debug logging (for a production application, you should set
            // this to false).
            mHelper.enableDebugLogging(true);
            // Setup completes asynchronously and this method returns before the callback runs, so
            // callers have to wait for mSetupDone before querying.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
                @Override
                public void onIabSetupFinished(IabResult result)
                {
                    Log.d(TAG, "onIabSetupFinished: " + result);
                    if (!result.isSuccess())
                    {
                        // Oh noes, there was a problem.
                        Log.e(TAG, "Problem setting up in-app billing: " + result);
                        mSetupFailReason = result.getMessage();
                        return;
                    }
                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null)
                        return;
                    mSetupDone = true;
                    Log.d(TAG, "Setup successful. Querying inventory.");
                }
            });
        } catch (Exception e)
        {
            if (e != null)
                Log.e(TAG, "Error in setup Google InApp Billing: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void init(ZenPaymentChannelConfig config, Activity activity, ZenPaymentListener listener)
    {
        // The cast requires the Google Play config subclass; any other config type throws
        // ClassCastException here.
        m_config = (ZenPaymentChannelConfigGooglePlay)config;
        m_strPublicKey = m_config.google_public_key;
        m_strAndroidId = m_config.device_id;
        m_activity = activity;
        m_listener = listener;
        m_receipts = new ReceiptRecords(activity, "googleplay_receipts");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {
        if (mHelper != null)
        {
            try
            {
                mHelper.dispose();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Nulled even when dispose throws, so the setup callback's null check treats the helper as
        // gone.
        mHelper = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every activity result is passed to the helper and its answer returned; calling this
        // after onDestroy has nulled mHelper throws.
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }


    // Request products
    @Override
    public void requestProducts(final String[] sku_array)
    {
        Log.d(TAG, "RequestProducts");

        // The message ends with mSetupFailReason, which is still empty while setup is pending
        // rather than failed.
        if(!mSetupDone) {
            m_listener.onReceiveProducts(3, null,
                    "google play payment is not yet setup done!"+mSetupFailReason);
            return;
        }
        if (sku_array == null || sku_array.length == 0)
        {
            m_listener.onReceiveProducts(1, null, "sku array is null");
            return;
        }
        // The query is started from the handler's thread; any exception there is reported as code
        // 1 through onReceiveProducts.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    List<String> s = new ArrayList<String>();
                    for (int i = 0; i < sku_array.length; ++i)
                    {
                        s.add(sku_array[i]);
                    }
                    // The same list fills both SKU arguments, so each requested id is queried
                    // whatever its type; results arrive in mRequestProductListener.
                    mHelper.queryInventoryAsync(true, s, s, mRequestProductListener);
                } catch (Exception e)
                {
                    Log.e(TAG, "Error:" + e.getMessage());
                    m_listener.onReceiveProducts(1, null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void purchase(String sku)
    {
        if(!mSetupDone){
            m_listener.onPurchaseFinished(3, CreatePurchase(null), "google play payment is not yet setup done!"+mSetupFailReason);
            return;
        }

        if (!mReceivedProducts)
        {
            Log.e(TAG, "Not received products");
            m_listener.onPurchaseFinished(4, CreatePurchase(null), "no available SKU");
            return;
        }
        Log.e(TAG, "Purchase: " + sku);
        try {
            // An SKU missing from skuAllMap makes get return null and throws here, which falls
            // into the catch: a toast and code 1.
            String type = skuAllMap.get(sku).getType();
            List<String> sku_list = null;
            // For a subscription already owned the call ends with code 1 "repeat SKU"; otherwise
            // the SKUs of all owned subscriptions are gathered for launchPurchaseFlow, while for
            // in-app items sku_list stays null.
            if(type.equals("subs")){
                if(skuSubscriptionMap.get(sku) != null) {
                    Log.e(TAG,"[Purchase Error] has owned the subscription : " + sku);
                    m_listener.onPurchaseFinished(1, CreatePurchase(null), "repeat SKU");
                    return;
                }
                sku_list = new ArrayList<String>();
                for(Purchase pc : skuSubscriptionMap.values()){
                    sku_list.add(pc.getSku());
                }
            }
            mHelper.launchPurchaseFlow(
                    m_activity,
                    sku,
                    type,
                    sku_list,
                    RC_REQUEST,
                    mPurchaseFinishedListener,
                    "simple_payload");
        }catch(Exception e) {
            Toast.makeText(m_activity, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
            m_listener.onPurchaseFinished(1, CreatePurchase(null), e.getMessage());
        }
    }

    // Consume the purchased data

    @Override
    public void consume(String receipt)
    {
        try
        {
            Log.d(TAG,"consume: " + receipt);
            // receipt must be an order id, matching the key of skuPurchaseMap; an unknown id is
            // reported as code 1 without calling the helper.
            final Purchase purchase = skuPurchaseMap.get(receipt);
            if(purchase != null) {
               mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }else{
                Log.e(TAG, "consume error, can not find purchaseId:" + receipt);
                m_listener.onConsume(1, "consume error, can not find purchaseId:" + receipt);
            }
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
            m_listener.onConsume(1, e.getMessage());
        }
    }

    @Override
    public void getUnverifiedReceiptList(){
        Log.d(TAG,"getUnverifiedReceiptList");
        // Unlike requestProducts and purchase, a call before setup finishes only logs, so the
        // listener never hears back.
        if(!mSetupDone) {
            Log.d(TAG,"google play payment is not yet setup done!");
            return;
        }
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // This overload takes no SKU list; the owned purchases go to
                    // mGetUnverifiedPurchaseListener.
                    mHelper.queryInventoryAsync(mGetUnverifiedPurchaseListener);
                } catch (Exception e)
                {
                    Log.e(TAG, "getUnverifiedReceiptList Error:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public ZenPaymentChannelConfig getConfig(){
        return m_config;
    }

}
