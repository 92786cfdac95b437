package com.brilano.zensdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilano.ad.NativeAdTestBase;
import com.brilano.ad.nativead.ZenFbNativeAdManagerImplAndroid;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.thirdparty.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Each job group of the bridge, called by name as the game does over JNI (private methods too). */
public class ZenSDKJNIBridgeTest extends NativeAdTestBase {
    /** Calls the bridge's entry point with that many arguments, then runs the work it posted; returns its result. */
    private static Object bridge(String name, Object... args) throws Exception {
        for (Method m : ZenSDKJNIBridge.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object result = m.invoke(null, args);
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        assertEquals("a1b2c3d4e5f60718", bridge("getAndroidId"));
        assertEquals("com.norrolix.cookingmadness", bridge("getPackageName"));
        assertEquals("com.norrolix.cookingmadness", ((ZenPackageInfo) bridge("FetchPackageInfo")).packageName);
        assertEquals("Android", bridge("getOsType"));
        assertEquals(bridge("getDeviceModel"), bridge("getDeviceCode"));
        assertEquals(36, ((String) bridge("generateGuid")).length());
        assertEquals(true, bridge("isNetworkConnected"));
        for (String name : "getOsVersion getLanguage getLanguageId getIp getGaid getRegion getAdjustId".split(" ")) {
            assertNotNull(name, bridge(name));
        }
    }

    @Test
    public void localPrefsAndDeepLinkUrl() throws Exception {
        bridge("writeToLocalPrefs", "level", "12");
        assertEquals("12", bridge("readFromLocalPrefs", "level"));
        assertEquals("", bridge("readFromLocalPrefs", "coins"));
        bridge("SetDeepLinkURL", "cookingmadness://open?rk=gift7");
        assertEquals("cookingmadness://open?rk=gift7", bridge("GetDeepLinkURL"));
    }

    @Test
    public void trackingGoesToAdjustAndTheLevelToFacebook() throws Exception {
        bridge("TrackEventLogin", "facebook");
        bridge("TrackEventPurchase", "0.99", "USD", "gems100", 0.99f, "true");
        bridge("TrackEventLevel", "normal", "5");
        bridge("TrackEvent", "pie_baked", new HashMap<String, String>());   // Adjust has no token for it
        bridge("setUserProperty", "campaign", "spring");
        List<String> adjust = logs("Adjust");
        adjust.removeIf(message -> !message.startsWith("trackEvent "));
        assertEquals(2, adjust.size());
        assertEquals("trackEvent ADJUST_EVENT_TOKEN_SOCIAL_LOGIN {social_user_id=facebook, udid=a1b2c3d4e5f60718}", adjust.get(0));
        assertTrue(adjust.get(1).startsWith("trackEvent ADJUST_EVENT_TOKEN_PURCHASE "));
        assertTrue(logs("AppEventsLogger").contains("logEvent fb_mobile_level_achieved Bundle[{fb_level=5}]"));
    }

    @Test
    public void crashReportsGoToBugly() throws Exception {
        bridge("setUserId", "player-42");
        bridge("reportException", 2, "LuaError", "attempt to index nil", "main.lua:12");
        bridge("setTag", 7);
        bridge("addUserValue", "stage", "kitchen");
        bridge("removeUserValue", "stage");
        bridge("setAppChannel", "googleplay");
        bridge("setAppVersion", "1.0");
        bridge("log", 1, "Kitchen", "oven on fire");
        assertTrue(logs("CrashReport").containsAll(Arrays.asList("setUserId player-42",
                "postCatchedException category=2\ntype=LuaError\nmsg=attempt to index nil\ntraceback=main.lua:12",
                "setUserSceneTag 7", "putUserData stage=kitchen", "removeUserData stage", "setAppChannel googleplay",
                "setAppVersion 1.0")));
        assertEquals(Arrays.asList("Kitchen: oven on fire"), logs("BuglyLog"));
    }

    @Test
    public void productsPurchaseReceiptsAndConsume() throws Exception {
        billing.addProduct("gems100", "inapp", "$0.99", "100 Gems", "A pile of gems");
        bridge("GetProductsInfo", "[\"gems100\"]");
        assertCalled(gameCalls(), "NativeOnGetProductList(0, [{\"productId\":\"gems100\",", "NativeOnGetSubscriptionList(0, [], )");
        bridge("GetProductsInfo", "[]");
        assertEquals(Arrays.asList("NativeOnGetProductList(1, [], sku array is null)"), gameCalls());
        bridge("GetProductsInfo", "not json");
        assertEquals(Collections.emptyList(), gameCalls());

        bridge("Purchase", "gems100");
        Instrumentation.ActivityResult unpaid = billing.purchaseScreen(shadowOf(app).getNextStartedActivity());
        ShadowActivity activity = shadowOf(main.get());
        activity.internalCallDispatchActivityResult(null, activity.getLastIntentSenderRequest().requestCode,
                unpaid.getResultCode(), unpaid.getResultData());
        assertEquals(Arrays.asList("NativeDidCompletedTransaction(2, {}, User canceled. (response: -1005))"), gameCalls());

        bridge("GetUnverifiedReceiptList");
        bridge("Consume", "GPA.1234");
        assertEquals(Arrays.asList("NativeOnGetUnverifiedReceiptList([], )",
                "NativeOnConsumeTransaction(1, consume error, can not find purchaseId:GPA.1234)"), gameCalls());
    }

    @Test
    public void everyInterstitialChannelRegisters() throws Exception {
        bridge("initAdmob", new String[]{"adm"}, 4, "", "", "", "");
        bridge("initAdmobNoFloor", "adm-nf", 1);
        bridge("initFacebookAd", "fb", 2);
        bridge("initAolAd", "site", "aol-p", 3);
        bridge("initAolWithFloors", "site", new String[]{"aol-f"}, 4, "", "", "", "", 4);
        bridge("initAppLovinAdChannel", 5);
        bridge("initAppLovinWithFloors", new String[]{"zone"}, 4, "", "", "", "", 6);
        bridge("initIronSource", "key", false, 7);
        bridge("initIronSourceWithFloors", "key", new String[]{"inst"}, 4, "", "", "", "", 8);
        bridge("initInmobi", "account", new String[]{"1234"}, 4, "", "", "", "", 9);
        bridge("initAdmobNativeAd", new String[]{"nat"}, 4, "", "", "", "", 10);
        bridge("initFacebookNativeAd", new String[]{"fbn"}, 3, 2, 11);
        bridge("initOneFacebookNativeAd", "one", 12);
        bridge("initAdChannelSlot", "channel_main", "{\"admob\":{\"android\":[\"s-adm\"],\"androidParams\":[]}}");
        List<String> registered = new ArrayList<>();
        for (String channel : ("admob 0, admob_no_floor 1, facebook 2, aol 3, aol_with_floors 4, applovin 5, applovin_with_floors 6, "
                + "ironSource 7, ironSource_with_floors 8, inmobi 9, admob_native_ad 10, facebook_native_ad 11, "
                + "one_facebook_native_ad 12, channel_main 0").split(", ")) {
            registered.add("OnRegisterAdChannel(" + channel.replace(" ", ", ") + ", false, false)");
        }
        assertEquals(registered, gameCalls());

        // The other forms of the facebook and applovin channels, on a new manager (a name is taken once).
        freshAds();
        bridge("initFacebookAd", new String[]{"fb-f"}, 4, "", "", "", "", 2);
        bridge("initAppLovinAdChannelWithUnitId", "al-unit", 5);
        assertEquals(Arrays.asList("OnRegisterAdChannel(facebook, 2, false, false)", "OnRegisterAdChannel(applovin, 5, false, false)"),
                gameCalls());
    }

    @Test
    public void interstitialsLoadAndShowUntilAdsAreDisabled() throws Exception {
        bridge("initAdmob", new String[]{"adm"}, 4, "", "", "", "");
        bridge("initFacebookAd", "fb", 2);
        bridge("setIsReadyFrom", "level_end");
        bridge("setReportTimeMatrics", false);
        bridge("setSmallClickableAreaForFacebookNativeAd", true);
        bridge("LoadAD");
        pass(1000);
        assertEquals(true, bridge("isAdChannelReady", "admob"));
        assertEquals(2, ((String[]) bridge("getLoadedAdUnitIds")).length);

        bridge("ShowAdByChannel", "facebook", 3);
        bridge("ShowAdWhenReady", "admob", 4);
        bridge("ShowCrossPromoteADByChannel", "admob", 0, 5);
        pass(1000);
        assertCalled(gameCalls(), "onAdFinished(facebook, 3, 0)", "onAdFinished(admob, 4, 0)", "onAdFinished(admob, 5, 1)");
        bridge("showAdByEcpms", new String[]{"fb", "adm"}, 6);
        pass(1000);
        assertCalled(gameCalls(), "onShowAd(facebook, fb, ", "onAdFinished(facebook, 6, 0)");
        assertEquals("fb", bridge("getUnitIdOfAdShown"));
        bridge("informChannelIfShowAdFailed", 6);
        bridge("informChannelIfShowAdFailed", "fb", 6);
        bridge("reloadAllOutOfDateAds", -1);
        assertCalled(gameCalls(), "logReloadOutOfDateAds(admob, adm, ", "logReloadOutOfDateAds(facebook, fb, ");

        bridge("setShouldDisableAds");
        assertEquals(true, bridge("shouldDisableAds"));
        bridge("ShowAdByChannel", "admob", 7);
        bridge("LoadAD");
        assertEquals(Collections.emptyList(), gameCalls());
    }

    @Test
    public void anUnknownChannelIsNotReady() throws Exception {
        assertEquals(false, bridge("isAdChannelReady", "nowhere"));
    }

    @Test
    public void aTapOnTheAdmobNativeAdIsTheGamesClick() throws Exception {
        bridge("initAdmobNativeAd", new String[]{"nat"}, 4, "", "", "", "", 3);
        bridge("LoadAD");
        pass(1000);
        bridge("ShowAdByChannel", "admob_native_ad", 8);
        started(com.brilano.ad.AdmobNativeAdView.class).get().findViewById(R.id.admob_native_ad_image).performClick();
        pass(100);
        assertCalled(gameCalls(), "onClickAd(admob_native_ad, nat)");
    }

    @Test
    public void loadingScreenAdReportsDone() throws Exception {
        bridge("tryShowFbNativeLoadingAd", "fbnl_scene", "Skip", 1, true);
        pass(200);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        bridge("informFbNativeLoadingAdLoadingDone");
        pass(3000);
        assertEquals(Arrays.asList("informFbNativeLoadingAdDone()"), gameCalls());
    }

    @Test
    public void adsTheGameDraws() throws Exception {
        bridge("initFbNativeAdManager", (Object) new String[]{"gd_a", "gd_b"});
        pass(200);
        for (int i = 0; i < 250 && ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded().length < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        assertArrayEquals(new int[]{0, 1}, ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded());
        assertTrue(ZenFbNativeAdManagerImplAndroid.getTitle(1).endsWith(" of gd_b"));
    }

    @Test
    public void bannerShowsMovesAndHides() throws Exception {
        bridge("initBanner", "{\"admob\":{\"android\":[\"a1\"]}}", new String[]{"a1"});
        pass(500);
        assertEquals(true, bridge("isBannerReady"));
        assertArrayEquals(new int[]{1}, (int[]) bridge("queryBannerAdStateByChannel", "admob"));
        assertNull(bridge("queryBannerAdStateByChannel", "facebook"));
        assertEquals(Math.round(50 * app.getResources().getDisplayMetrics().density), bridge("getBannerAdHeightInPixels"));
        bridge("showBanner", false, true);
        assertEquals(Arrays.asList("onShowBannerAd(admob, a1, [a1], [])"), gameCalls());
        bridge("setBannerPosition", 0);
        bridge("setBannerAnimationInterval", 5);
        ViewGroup content = main.get().findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        bridge("hideBanner");
        assertEquals(View.GONE, banner.getVisibility());
        bridge("setShouldDisableBanner");
        assertTrue(com.brilano.ad.ZenAdManager.getInstance().shouldDisableBanner());
    }

    @Test
    public void applovinAndFyberRewardedVideo() throws Exception {
        com.fyber.ads.StandInControl.fill = true;
        bridge("initAppLovin");
        pass(1000);
        assertEquals(true, bridge("IsApplovinRewardedVideoReady"));
        bridge("ShowApplovinRewardedVideo");
        pass(1000);
        assertEquals(Arrays.asList("rv.onDidReceive(applovin, )", "rv.onAdDidOpen(applovin, )", "rv.onRewarded(applovin, )",
                "rv.onAdDidClose(applovin, )", "rv.onDidReceive(applovin, )"), gameCalls());
        bridge("RequestFyberRewardedVideo");
        pass(1000);
        assertEquals(true, bridge("IsFyberRewardedVideoReady"));
        bridge("ShowFyberRewardedVideo");
        pass(1000);
        assertEquals(Arrays.asList("rv.onDidReceive(fyber, )", "rv.onAdDidOpen(fyber, )", "rv.onRewarded(fyber, )",
                "rv.onAdDidClose(fyber, )"), gameCalls());
    }

    @Test
    public void crossPromotionImagesDialogsAndLinks() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the downloads' background work runs at once
        File image = File.createTempFile("pie", ".png");
        String saved = Uri.fromFile(image).toString();
        bridge("downloadRecommendImages", (Object) new String[]{saved});
        bridge("downloadAllCrossPromotionImages", (Object) new String[]{saved});
        bridge("downloadSpecificCpImages", (Object) new String[]{saved});
        assertArrayEquals(new int[]{3}, (int[]) bridge("getDownloadedRecommendImageIds", new int[]{3, 5}, new String[]{saved, saved + ".gone"}));

        ZenCrossPromotionGameInfo game = new ZenCrossPromotionGameInfo();
        game.name = "Pie Shop";
        game.iconUrl = saved;
        game.link = "https://example.org/pieshop";
        bridge("showCrossPromotionMainGameDialog", true, game, saved, saved, "Download", "More games");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cp_download).performClick();
        assertEquals(Uri.parse(game.link), shadowOf(app).getNextStartedActivity().getData());
        bridge("showCrossPromotionMoreGamesDialog", new ZenCrossPromotionGameInfo[]{game, game}, saved, saved, "Get", "More games", true);
        assertTrue(dialog != ShadowDialog.getLatestDialog() && ShadowDialog.getLatestDialog().isShowing());
        bridge("openUrl", "https://example.org/news");
        assertEquals(Uri.parse("https://example.org/news"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void shareAccountsAndPickedImage() throws Exception {
        bridge("share", "I cooked 100 pies!");
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I cooked 100 pies!", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("[]", bridge("getAccounts"));
        bridge("tryAccountPicker");
        assertEquals("android.accounts.ChooseTypeAndAccountActivity",
                shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        File target = new File(app.getFilesDir(), "avatar.png");
        bridge("tryShowImagePicker", target.getPath());
        ShadowActivity.IntentForResult picker = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(main.get()).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void pushUserCallsAreEmpty() throws Exception {
        assertEquals("player-42", bridge("GetPnUserId", "player-42"));
        bridge("SetPnUserValue", "token-1", ZenSDKJNIBridge.PN_USER_FIELD.PN_USER_FIELD_IS_PAID, true, false);
        bridge("SetPnUserValueCurrentLevel", "token-1", 12, false);
        bridge("SetPnUserValueIsPaid", "token-1", true, false);
        bridge("SendPnToUser", "token-1", "Hello", "Your pies are ready", "player-42");
        bridge("SetPnValue", "vip", true, false);
        assertEquals(Collections.emptyList(), gameCalls());
    }
}
