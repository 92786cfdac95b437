/*
 * Exercises Google Play billing through ZenPaymentChannelManager against the billing service bound
 * in the base class, and reads every result as a call the game receives. One in-app product and
 * one subscription are registered before each test. Purchases go through the service's purchase
 * screen, and its result is routed back into Main as an activity result. Failures reach the game
 * as a response code followed by a reason.
 */
package com.norrolix.cookingmadness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;

import com.brilano.paymentsmall.ZenPaymentChannelManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Google Play payment as the game reaches it (the bridge's bodies call the manager the same way). */
public class PaymentTest extends MainTestBase {
    /**
     * Every call goes through the one shared manager instance.
     */
    private static ZenPaymentChannelManager payment() {
        return ZenPaymentChannelManager.getInstance();
    }

    @Before
    public void listProducts() throws Exception {
        // The arguments are the id, the type ("inapp" or "subs"), the price, the title and the
        // description, as the JSON asserted below shows.
        billing.addProduct("gems100", "inapp", "$0.99", "100 Gems", "A pile of gems");
        billing.addProduct("vip", "subs", "$4.99", "VIP", "Weekly bonus");
    }

    /** Play's purchase screen answers, and its result goes to Main, which started it for a result. */
    private void purchaseScreenAnswers() throws Exception {
        // Takes the purchase intent Main started and lets the billing service produce the result,
        // paid or not according to setPaid.
        Instrumentation.ActivityResult result = billing.purchaseScreen(shadowOf(app).getNextStartedActivity());
        ShadowActivity activity = shadowOf(main.get());
        // The request code comes from Main's last IntentSender request, so the result matches the
        // request Main is waiting on.
        activity.internalCallDispatchActivityResult(null, activity.getLastIntentSenderRequest().requestCode,
                result.getResultCode(), result.getResultData());
    }

    @Test
    public void productsAndSubscriptionsReachTheGame() {
        payment().requestProducts(new String[] {"gems100", "vip", "unlisted"});
        List<String> calls = gameCalls();
        // There is one callback for the product list and one for the subscription list, in that
        // order.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("NativeOnGetProductList(0, ["));
        assertTrue(calls.get(0).contains(
                "{\"productId\":\"gems100\",\"title\":\"100 Gems\",\"description\":\"A pile of gems\",\"price\":\"$0.99\"}"));
        assertTrue(calls.get(0).contains("{\"productId\":\"vip\",\"title\":\"VIP\""));
        // The unknown id is dropped from the list without failing the request.
        assertFalse(calls.get(0).contains("unlisted"));
        // vip is listed among the products above, while the subscription callback carries code 0,
        // an empty list and an empty message.
        assertEquals("NativeOnGetSubscriptionList(0, [], )", calls.get(1));
    }

    /** The listing's key is a placeholder here, so even a purchase that Play reports paid is not accepted. */
    @Test
    public void aPaidPurchaseIsRefusedForItsSignature() throws Exception {
        billing.setPaid(true);
        payment().requestProducts(new String[] {"gems100"});
        // Discards the product-list calls so the next assertion sees only the purchase result.
        gameCalls();
        payment().purchase("gems100");
        purchaseScreenAnswers();
        // The game gets code 1, with the billing layer's -1003 response in the message.
        assertEquals(Arrays.asList("NativeDidCompletedTransaction(1, {}, Signature verification failed. (response: -1003))"),
                gameCalls());
        // Play still records the purchase as owned; the version-3 query returns its purchase JSON,
        // and the order id is read from it.
        String owned = billing.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0);
        String orderId = new JSONObject(owned).getString("orderId");
        payment().getUnverifiedReceiptList();
        payment().consume(orderId);
        // The refused purchase was not kept by the manager, so consume finds no purchase with that
        // order id and the unverified-receipt list is empty.
        assertEquals(Arrays.asList("NativeOnConsumeTransaction(1, consume error, can not find purchaseId:" + orderId + ")",
                "NativeOnGetUnverifiedReceiptList([], )"), gameCalls());
    }

    @Test
    public void requestsAreRefusedWithTheirCodes() {
        // Each refusal has its own code: 4 before the product was ever listed, 1 for an empty id
        // array, and 1 again once payment is disabled.
        payment().purchase("gems100");
        payment().requestProducts(new String[0]);
        payment().setEnable(false);
        payment().purchase("gems100");
        assertEquals(Arrays.asList("NativeDidCompletedTransaction(4, {}, no available SKU)",
                "NativeOnGetProductList(1, [], sku array is null)",
                "NativeDidCompletedTransaction(1, {}, payment is not enabled)"), gameCalls());
    }

    @Test
    public void withoutPlaysBillingServiceSetupIsNotDone() {
        // Main is torn down and relaunched, so the payment channel binds again, this time to an
        // action declared unbindable.
        main.pause().stop().destroy();
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        main = Robolectric.buildActivity(Main.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Discards the calls made during the relaunch.
        gameCalls();
        payment().requestProducts(new String[] {"gems100"});
        payment().purchase("gems100");
        // Both requests report code 3 with the same reason, the channel's not-set-up text joined
        // to the billing result's message.
        String reason = "google play payment is not yet setup done!Billing service unavailable on device. (response: 3)";
        assertEquals(Arrays.asList("NativeOnGetProductList(3, [], " + reason + ")",
                "NativeDidCompletedTransaction(3, {}, " + reason + ")"), gameCalls());
    }
}
