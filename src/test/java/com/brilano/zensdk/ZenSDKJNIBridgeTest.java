/*
 * Calls the JNI bridge's static entry points by name through reflection, as native code reaches
 * them, and runs the looper after each so posted work finishes. Results are checked in three ways:
 * the values returned, the callbacks the game hears through gameCalls, and the log lines written
 * under library tags such as Adjust, AppEventsLogger, CrashReport and BuglyLog. Tests group the
 * bridge by area: device info, prefs and deep links, tracking, crash reports, billing,
 * interstitial channels, native and loading-screen ads, banners, rewarded video, cross-promotion
 * dialogs, sharing and pickers.
 */
package com.brilano.zensdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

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

/** Each group of the bridge's entry points, called by name as the game does over JNI (private methods too). */
public class ZenSDKJNIBridgeTest extends NativeAdTestBase {
    /** Calls the bridge's entry point with that many arguments, then runs the work it posted; returns its result. */
    private static Object bridge(String name, Object... args) throws Exception {
        // The first method with a matching name and argument count is called, so overloads such as
        // initFacebookAd are told apart by count alone.
        for (Method m : ZenSDKJNIBridge.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object result = m.invoke(null, args);
                // Runs what the entry point posted, so its effects can be checked right after.
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Collects just the message text of each log item under that tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        // The device's fixed test id; the same value shows up as udid in Adjust's login event.
        assertEquals("a1b2c3d4e5f60718", bridge("getAndroidId"));
        assertEquals("com.norrolix.cookingmadness", bridge("getPackageName"));
        assertEquals("com.norrolix.cookingmadness", ((ZenPackageInfo) bridge("FetchPackageInfo")).packageName);
        assertEquals("Android", bridge("getOsType"));
        // Device code and model are expected to be the same string.
        assertEquals(bridge("getDeviceModel"), bridge("getDeviceCode"));
        // 36 characters, the length of a UUID: 32 hex digits and 4 hyphens.
        assertEquals(36, ((String) bridge("generateGuid")).length());
        assertEquals(true, bridge("isNetworkConnected"));
        assertEquals(Arrays.asList("15", "en", "en", "US"),
                Arrays.asList(bridge("getOsVersion"), bridge("getLanguage"), bridge("getLanguageId"), bridge("getRegion")));
        assertTrue(((String) bridge("getIp")).matches("((\\d+\\.){3}\\d+)?"));   // empty on a machine without a network
        // Compared with what the advertising-id client itself returns for the app.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), bridge("getGaid"));
        // Exactly 32 lowercase hex digits.
        assertTrue(((String) bridge("getAdjustId")).matches("[0-9a-f]{32}"));
    }

    @Test
    public void localPrefsAndDeepLinkUrl() throws Exception {
        bridge("writeToLocalPrefs", "level", "12");
        assertEquals("12", bridge("readFromLocalPrefs", "level"));
        // A key that was never written reads as an empty string, not null.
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
        // Only trackEvent lines count; other Adjust log lines are dropped.
        adjust.removeIf(message -> !message.startsWith("trackEvent "));
        // Two events: login and purchase. The level goes to Facebook, and pie_baked has no Adjust
        // token.
        assertEquals(2, adjust.size());
        // Login carries the provider as social_user_id and the device id as udid.
        assertEquals("trackEvent ADJUST_EVENT_TOKEN_SOCIAL_LOGIN {social_user_id=facebook, udid=a1b2c3d4e5f60718}", adjust.get(0));
        assertTrue(adjust.get(1).startsWith("trackEvent ADJUST_EVENT_TOKEN_PURCHASE "));
        assertTrue(logs("AppEventsLogger").contains("logEvent fb_mobile_level_achieved Bundle[{fb_level=5}]"));
    }

    @Test
    public void crashReportsGoToBugly() throws Exception {
        bridge("setUserId", "player-42");
        // The four fields are joined into one message, one per line: category, type, msg and
        // traceback.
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
        // Bugly's log gets tag and message as "tag: message"; the level number is not in the text.
        assertEquals(Arrays.asList("Kitchen: oven on fire"), logs("BuglyLog"));
    }

    @Test
    public void productsPurchaseReceiptsAndConsume() throws Exception {
        // Registers gems100 as an in-app product with its price, title and description.
        billing.addProduct("gems100", "inapp", "$0.99", "100 Gems", "A pile of gems");
        bridge("GetProductsInfo", "[\"gems100\"]");
        // The product list comes back with code 0, followed by an empty subscription list.
        assertCalled(gameCalls(), "NativeOnGetProductList(0, [{\"productId\":\"gems100\",", "NativeOnGetSubscriptionList(0, [], )");
        bridge("GetProductsInfo", "[]");
        // An empty id array is refused with code 1.
        assertEquals(Arrays.asList("NativeOnGetProductList(1, [], sku array is null)"), gameCalls());
        bridge("GetProductsInfo", "not json");
        // Text that is not JSON gets no answer at all.
        assertEquals(Collections.emptyList(), gameCalls());

        bridge("Purchase", "gems100");
        // The purchase screen the billing flow started answers without a payment.
        Instrumentation.ActivityResult unpaid = billing.purchaseScreen(shadowOf(app).getNextStartedActivity());
        ShadowActivity activity = shadowOf(main.get());
        // The result is fed back through the activity under the request code the billing flow
        // used.
        activity.internalCallDispatchActivityResult(null, activity.getLastIntentSenderRequest().requestCode,
                unpaid.getResultCode(), unpaid.getResultData());
        // The canceled purchase reaches the game as status 2 with an empty receipt.
        assertEquals(Arrays.asList("NativeDidCompletedTransaction(2, {}, User canceled. (response: -1005))"), gameCalls());

        bridge("GetUnverifiedReceiptList");
        bridge("Consume", "GPA.1234");
        // There are no pending receipts, and consuming an unknown purchase id fails with code 1.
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
        bridge("initIronSourceWithFloors", "key", new String[]{"bridge-inst"}, 4, "", "", "", "", 8);
        bridge("initInmobi", "account", new String[]{"1234"}, 4, "", "", "", "", 9);
        bridge("initAdmobNativeAd", new String[]{"nat"}, 4, "", "", "", "", 10);
        bridge("initFacebookNativeAd", new String[]{"fbn"}, 3, 2, 11);
        bridge("initOneFacebookNativeAd", "one", 12);
        // A slot channel built from a config; it registers under its slot name, channel_main.
        bridge("initAdChannelSlot", "channel_main", "{\"admob\":{\"android\":[\"s-adm\"],\"androidParams\":[]}}");
        List<String> registered = new ArrayList<>();
        // Worked: each "name slot" entry becomes OnRegisterAdChannel(name, slot, false, false), so
        // "facebook 2" gives OnRegisterAdChannel(facebook, 2, false, false).
        for (String channel : ("admob 0, admob_no_floor 1, facebook 2, aol 3, aol_with_floors 4, applovin 5, applovin_with_floors 6, "
                + "ironSource 7, ironSource_with_floors 8, inmobi 9, admob_native_ad 10, facebook_native_ad 11, "
                + "one_facebook_native_ad 12, channel_main 0").split(", ")) {
            registered.add("OnRegisterAdChannel(" + channel.replace(" ", ", ") + ", false, false)");
        }
        assertEquals(registered, gameCalls());

        // The other forms of the facebook and applovin channels, on a new manager (a name is taken once).
        freshAds();
        // This is the string-array form of initFacebookAd, told apart from the earlier call by its
        // argument count.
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
        // One second lets both channels fill.
        pass(1000);
        assertEquals(true, bridge("isAdChannelReady", "admob"));
        // Two units are loaded: adm and fb.
        assertEquals(2, ((String[]) bridge("getLoadedAdUnitIds")).length);

        bridge("ShowAdByChannel", "facebook", 3);
        bridge("ShowAdWhenReady", "admob", 4);
        bridge("ShowCrossPromoteADByChannel", "admob", 0, 5);
        pass(1000);
        // Each show reports its own number; the cross-promote show ends in 1, where the plain
        // shows end in 0.
        assertCalled(gameCalls(), "onAdFinished(facebook, 3, 0)", "onAdFinished(admob, 4, 0)", "onAdFinished(admob, 5, 1)");
        // AdMob fills no more: only fb reloads, so showAdByEcpms shows fb by eCPM and by its random pick (1 time in 100).
        com.google.android.gms.ads.StandInControl.fill = false;
        // Both channels log the reload, but with AdMob's fill off only fb loads again.
        bridge("reloadAllOutOfDateAds", -1);
        pass(1000);
        assertCalled(gameCalls(), "logReloadOutOfDateAds(admob, adm, ", "logReloadOutOfDateAds(facebook, fb, ");
        assertArrayEquals(new String[]{"fb"}, (String[]) bridge("getLoadedAdUnitIds"));
        bridge("showAdByEcpms", new String[]{"adm", "fb"}, 6);
        pass(1000);
        assertCalled(gameCalls(), "onShowAd(facebook, fb, ", "onAdFinished(facebook, 6, 0)");
        // The unit shown last is fb, picked by showAdByEcpms.
        assertEquals("fb", bridge("getUnitIdOfAdShown"));
        bridge("informChannelIfShowAdFailed", 6);
        bridge("informChannelIfShowAdFailed", "fb", 6);
        // Both forms of informChannelIfShowAdFailed are called, yet only admob, which has no ad,
        // tries to load again.
        assertEquals(Arrays.asList("onTryLoadAd(admob, adm)"), gameCalls());   // the channel with no ad loads again

        bridge("setShouldDisableAds");
        assertEquals(true, bridge("shouldDisableAds"));
        bridge("ShowAdByChannel", "admob", 7);
        bridge("LoadAD");
        // Once ads are disabled, showing and loading tell the game nothing.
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
        // The native ad opens in its own activity, and a tap on its image is reported to the game
        // as a click.
        started(com.brilano.ad.AdmobNativeAdView.class).get().findViewById(R.id.admob_native_ad_image).performClick();
        pass(100);
        assertCalled(gameCalls(), "onClickAd(admob_native_ad, nat)");
    }

    @Test
    public void loadingScreenAdReportsDone() throws Exception {
        bridge("tryShowFbNativeLoadingAd", "fbnl_scene", "Skip", 1, true);
        pass(200);
        // The loading ad is shown in a popup window.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        bridge("informFbNativeLoadingAdLoadingDone");
        pass(3000);
        // Within 3 s of the game saying loading is done, the game is told the loading ad is done,
        // once.
        assertEquals(Arrays.asList("informFbNativeLoadingAdDone()"), gameCalls());
    }

    @Test
    public void adsTheGameDraws() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the images' download runs at once
        bridge("initFbNativeAdManager", (Object) new String[]{"gd_a", "gd_b"});
        pass(200);
        // Both placements loaded, at indices 0 and 1 in request order.
        assertArrayEquals(new int[]{0, 1}, ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded());
        assertTrue(ZenFbNativeAdManagerImplAndroid.getTitle(0).endsWith(" of gd_a"));
        assertTrue(ZenFbNativeAdManagerImplAndroid.getBody(1).endsWith(" for placement gd_b"));
        assertTrue(ZenFbNativeAdManagerImplAndroid.getCallToAction(1).startsWith("Open ad "));
        // Images are saved under the app's files dir, one folder per placement, as icon.png and
        // cover_image.png.
        String dir = app.getFilesDir().getAbsolutePath() + File.separator;
        assertEquals(dir + "gd_a" + File.separator + "icon.png", ZenFbNativeAdManagerImplAndroid.getIconUrl(0));
        assertEquals(dir + "gd_b" + File.separator + "cover_image.png", ZenFbNativeAdManagerImplAndroid.getCoverImageUrl(1));
        // The saved images are real, non-empty files.
        assertTrue(new File(ZenFbNativeAdManagerImplAndroid.getIconUrl(1)).length() > 0);
        assertTrue(new File(ZenFbNativeAdManagerImplAndroid.getCoverImageUrl(0)).length() > 0);
    }

    @Test
    public void bannerShowsMovesAndHides() throws Exception {
        bridge("initBanner", "{\"admob\":{\"android\":[\"a1\"]}}", new String[]{"a1"});
        pass(500);
        assertEquals(true, bridge("isBannerReady"));
        assertArrayEquals(new int[]{1}, (int[]) bridge("queryBannerAdStateByChannel", "admob"));
        assertNull(bridge("queryBannerAdStateByChannel", "facebook"));
        // Worked: the banner is 50 dp, so at a density of 1.5 it is 75 pixels after rounding.
        int height = Math.round(50 * app.getResources().getDisplayMetrics().density);
        assertEquals(height, bridge("getBannerAdHeightInPixels"));
        bridge("showBanner", false, true);
        assertEquals(Arrays.asList("onShowBannerAd(admob, a1, [a1], [])"), gameCalls());
        ViewGroup content = main.get().findViewById(android.R.id.content);
        // The banner is the last child added to the content view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // It is shown at the bottom, centred, with its height in pixels.
        assertEquals(Arrays.asList(View.VISIBLE, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, height),
                Arrays.asList(banner.getVisibility(), params.gravity, params.height));
        // Position 0 moves the banner to the top by changing its gravity.
        bridge("setBannerPosition", 0);
        bridge("setBannerAnimationInterval", 5);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        bridge("hideBanner");
        // AdMob's hide sets the view GONE.
        assertEquals(View.GONE, banner.getVisibility());
        bridge("setShouldDisableBanner");
        assertTrue(com.brilano.ad.ZenAdManager.getInstance().shouldDisableBanner());
    }

    @Test
    public void applovinAndFyberRewardedVideo() throws Exception {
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
        // Local file URIs serve as the image addresses, so no download needs a network.
        String pie = Uri.fromFile(File.createTempFile("pie", ".png")).toString();
        String coin = Uri.fromFile(File.createTempFile("coin", ".png")).toString();
        String background = Uri.fromFile(File.createTempFile("background", ".png")).toString();
        bridge("downloadRecommendImages", (Object) new String[]{pie});
        bridge("downloadAllCrossPromotionImages", (Object) new String[]{pie, coin});
        bridge("downloadSpecificCpImages", (Object) new String[]{background});
        // Ids pair with names by index: 3 is returned because pie was downloaded, while 5's name
        // was never downloaded.
        assertArrayEquals(new int[]{3}, (int[]) bridge("getDownloadedRecommendImageIds", new int[]{3, 5}, new String[]{pie, pie + ".gone"}));

        bridge("showCrossPromotionMainGameDialog", false, game("Pie Shop", pie, "https://example.org/pie"), coin, background, "Download", "More games");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = dialog.getWindow().getDecorView();
        View row = ((ViewGroup) dialog.findViewById(R.id.cp_games)).getChildAt(0);
        // Background and title of the dialog, then the first row's game icon, name, reward icon
        // and button text.
        assertEquals(Arrays.asList(background, "More games", pie, "Pie Shop", coin, "Download"), Arrays.asList(image(screen, R.id.cp_background),
                text(screen, R.id.cp_title), image(row, R.id.cp_game_icon), text(row, R.id.cp_game_name), image(row, R.id.cp_reward_icon),
                text(row, R.id.cp_download)));
        // The back button is hidden on the main game dialog; the more-games dialog below uses it.
        assertEquals(View.GONE, dialog.findViewById(R.id.cp_back).getVisibility());
        row.findViewById(R.id.cp_download).performClick();
        // A tap on download opens the game's link.
        assertEquals("https://example.org/pie", shadowOf(app).getNextStartedActivity().getDataString());

        bridge("showCrossPromotionMoreGamesDialog", new ZenCrossPromotionGameInfo[]{game("Pie Shop", pie, "https://example.org/pie"),
                game("Soup Bar", coin, "https://example.org/soup")}, coin, background, "Get", "More games", true);
        // A new dialog is built and shown rather than the first one being reused.
        assertTrue(dialog != ShadowDialog.getLatestDialog() && ShadowDialog.getLatestDialog().isShowing());
        dialog = ShadowDialog.getLatestDialog();
        row = ((ViewGroup) dialog.findViewById(R.id.cp_games)).getChildAt(1);
        assertEquals(Arrays.asList(coin, "Soup Bar", "Get"), Arrays.asList(image(row, R.id.cp_game_icon), text(row, R.id.cp_game_name),
                text(row, R.id.cp_download)));
        row.findViewById(R.id.cp_download).performClick();
        assertEquals("https://example.org/soup", shadowOf(app).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.cp_back).performClick();
        // Back closes the more-games dialog.
        assertFalse(dialog.isShowing());
        bridge("openUrl", "https://example.org/news");
        assertEquals(Uri.parse("https://example.org/news"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void shareAccountsAndPickedImage() throws Exception {
        bridge("share", "I cooked 100 pies!");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // share wraps an ACTION_SEND in a chooser, and the text travels in EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I cooked 100 pies!", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(AccountManager.get(app)).addAccount(new Account("cook@example.org", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("chef", "com.example"));
        // Every account's name, of any type, in the order added, as a JSON array.
        assertEquals("[\"cook@example.org\",\"chef\"]", bridge("getAccounts"));
        bridge("tryAccountPicker");
        // The picker is the platform's account chooser, started for a result.
        assertEquals("android.accounts.ChooseTypeAndAccountActivity",
                shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        File target = new File(app.getFilesDir(), "avatar.png");
        bridge("tryShowImagePicker", target.getPath());
        ShadowActivity.IntentForResult picker = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Answers the pick with the photo; the bridge copies its bytes to the target path.
        shadowOf(main.get()).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(target.toPath()));
    }
}
