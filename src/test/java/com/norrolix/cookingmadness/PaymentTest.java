package com.norrolix.cookingmadness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;

import com.brilano.paymentsmall.ZenPaymentChannelManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Google Play payment as the game reaches it (the bridge's bodies call the manager the same way). */
public class PaymentTest extends MainTestBase {
    private static final Pattern PAID = Pattern.compile("NativeDidCompletedTransaction\\(0, \\{\"purchaseId\":\"(GPA[^\"]+)\","
            + "\"productId\":\"(\\w+)\",\"receipt\":\".+\",\"signature\":\"[^\"]+\"\\}, Success \\(response: 0\\)\\)");

    private static ZenPaymentChannelManager payment() {
        return ZenPaymentChannelManager.getInstance();
    }

    @Before
    public void listProducts() throws Exception {
        billing.addProduct("gems100", "inapp", "$0.99", "100 Gems", "A pile of gems");
        billing.addProduct("vip", "subs", "$4.99", "VIP", "Weekly bonus");
    }

    /** Play's purchase screen answers, and its result goes to Main, which started it for a result. */
    private void purchaseScreenAnswers() throws Exception {
        Instrumentation.ActivityResult result = billing.purchaseScreen(shadowOf(app).getNextStartedActivity());
        ShadowActivity activity = shadowOf(main.get());
        activity.internalCallDispatchActivityResult(null, activity.getLastIntentSenderRequest().requestCode,
                result.getResultCode(), result.getResultData());
    }

    /** Buys sku on the paid screen; returns its order id. */
    private String buy(String sku) throws Exception {
        payment().purchase(sku);
        purchaseScreenAnswers();
        String done = gameCalls().get(0);
        Matcher matcher = PAID.matcher(done);
        assertTrue(done, matcher.matches());
        assertEquals(sku, matcher.group(2));
        return matcher.group(1);
    }

    @Test
    public void productsAndSubscriptionsReachTheGame() {
        payment().requestProducts(new String[] {"gems100", "vip", "unlisted"});
        List<String> calls = gameCalls();
        assertEquals(2, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("NativeOnGetProductList(0, ["));
        assertTrue(calls.get(0).contains(
                "{\"productId\":\"gems100\",\"title\":\"100 Gems\",\"description\":\"A pile of gems\",\"price\":\"$0.99\"}"));
        assertTrue(calls.get(0).contains("{\"productId\":\"vip\",\"title\":\"VIP\""));
        assertFalse(calls.get(0).contains("unlisted"));
        assertEquals("NativeOnGetSubscriptionList(0, [], )", calls.get(1));
    }

    @Test
    public void aPaidItemIsOwnedUntilConsumed() throws Exception {
        billing.setPaid(true);
        payment().requestProducts(new String[] {"gems100"});
        gameCalls();
        String orderId = buy("gems100");
        payment().purchase("gems100");
        assertEquals(Arrays.asList("NativeDidCompletedTransaction(1, {}, Unable to buy item (response: 7))"), gameCalls());
        payment().getUnverifiedReceiptList();
        String owned = gameCalls().get(0);
        assertTrue(owned, owned.startsWith("NativeOnGetUnverifiedReceiptList([{\"purchaseId\":\"" + orderId + "\",\"productId\":\"gems100\""));
        payment().consume(orderId);
        assertEquals(Arrays.asList("NativeOnConsumeTransaction(0, Successful consume of sku gems100 (response: 0))"), gameCalls());
        payment().consume(orderId);
        payment().getUnverifiedReceiptList();
        assertEquals(Arrays.asList("NativeOnConsumeTransaction(1, consume error, can not find purchaseId:" + orderId + ")",
                "NativeOnGetUnverifiedReceiptList([], )"), gameCalls());
    }

    @Test
    public void aHeldSubscriptionIsListedAndNotSoldAgain() throws Exception {
        billing.setPaid(true);
        payment().requestProducts(new String[] {"vip"});
        gameCalls();
        String orderId = buy("vip");
        payment().requestProducts(new String[] {"vip"});
        List<String> calls = gameCalls();
        assertTrue(calls.get(1), calls.get(1).startsWith("NativeOnGetSubscriptionList(0, [{\"purchaseId\":\"" + orderId + "\",\"productId\":\"vip\""));
        payment().purchase("vip");
        assertEquals(Arrays.asList("NativeDidCompletedTransaction(1, {}, repeat SKU)"), gameCalls());
    }

    @Test
    public void requestsAreRefusedWithTheirCodes() {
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
        main.pause().stop().destroy();
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        main = Robolectric.buildActivity(Main.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        gameCalls();
        payment().requestProducts(new String[] {"gems100"});
        payment().purchase("gems100");
        String reason = "google play payment is not yet setup done!Billing service unavailable on device. (response: 3)";
        assertEquals(Arrays.asList("NativeOnGetProductList(3, [], " + reason + ")",
                "NativeDidCompletedTransaction(3, {}, " + reason + ")"), gameCalls());
    }
}
