package com.brilano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenMaxAdRequestManager;
import com.brilano.zensdk.ZenSDK;
import com.google.android.gms.ads.StandInControl;
import com.ironsource.mediationsdk.IronSource;
import com.torreno.ad.FacebookNativeAdmobCustomEventInterstitial;

import org.cocos2dx.lib.GameRecorder;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The interstitial channels as the bridge's ad bodies reach them. */
public class InterstitialChannelsTest extends NativeAdTestBase {
    /**
     * Passed for the four string arguments each floors init takes. All tests leave them empty.
     */
    private static final String NONE = "";

    static ZenSDKAdChannel channel(String name) {
        return ZenAdManager.getInstance().getAdChannel(name);
    }

    /**
     * Registers the admob channel with these unit ids, 4, and four empty strings, the same pattern
     * the other floors inits below use.
     */
    static void initAdmob(String... unitIds) {
        ZenSDK.initAdmob(unitIds, 4, NONE, NONE, NONE, NONE);
    }

    @Test
    public void eachKindRegistersLoadsAndShows() {
        initAdmob("adm");
        ZenSDK.initAdmobNoFloor("adm-nf", 1);
        ZenSDK.initFacebookAd("fb", 2);
        ZenSDK.initAolAd("site", "aol-p", 3);
        ZenSDK.initAolWithFloors("site", new String[]{"aol-f"}, 4, NONE, NONE, NONE, NONE, 4);
        ZenSDK.initAppLovinAdChannelWithUnitId("al-unit", 5);
        ZenSDK.initAppLovinWithFloors(new String[]{"zone"}, 4, NONE, NONE, NONE, NONE, 6);
        ZenSDK.initIronSource("key", false, 7);
        ZenSDK.initIronSourceWithFloors("key", new String[]{"inst"}, 4, NONE, NONE, NONE, NONE, 8);
        ZenSDK.initInmobi("account", new String[]{"1234"}, 4, NONE, NONE, NONE, NONE, 9);
        // Each row holds a channel name and the id its load calls report. ironSource reports its
        // app key, and inmobi reports the placement given in its array.
        String[][] channels = {{"admob", "adm"}, {"admob_no_floor", "adm-nf"}, {"facebook", "fb"}, {"aol", "aol-p"},
                {"aol_with_floors", "aol-f"}, {"applovin", "al-unit"}, {"applovin_with_floors", "zone"},
                {"ironSource", "key"}, {"ironSource_with_floors", "inst"}, {"inmobi", "1234"}};
        List<String> calls = gameCalls();
        for (int i = 0; i < channels.length; i++) {
            // The i-th row must be registered with number i, so registration follows the init
            // order above.
            assertCalled(calls, "OnRegisterAdChannel(" + channels[i][0] + ", " + i + ", false, false)");
        }

        ZenAdManager.getInstance().loadAdInAllChannels();
        // 500 ms is enough for all ten loads to answer.
        pass(500);
        calls = gameCalls();
        for (String[] channel : channels) {
            assertCalled(calls, "onTryLoadAd(" + channel[0] + ", " + channel[1] + ")", "onLoadAdSucceeded(" + channel[0] + ", " + channel[1] + ", ");
            assertTrue(channel[0], channel(channel[0]).isAdReady());
        }

        for (int i = 0; i < channels.length; i++) {
            // Each channel gets its own show id, 20 to 29, so the onAdFinished checks below can
            // tell them apart.
            channel(channels[i][0]).showAd(20 + i);
        }
        pass(1000);
        calls = gameCalls();
        for (int i = 0; i < channels.length; i++) {
            assertCalled(calls, "onAdFinished(" + channels[i][0] + ", " + (20 + i) + ", 0)");
        }
        // Floors channels report the unit and which of their units are loaded (after the reload started).
        assertCalled(calls, "onShowAdSucceeded(admob, 20, adm, [0])", "onShowAdSucceeded(admob_no_floor, 21, adm-nf, null)");
    }

    @Test
    public void showWhenReadyReportsNotReadyThenShowsOrFailsAndCrossPromoteFails() {
        initAdmob("adm");
        channel("admob").showAdWhenReady(3);
        // A load starts at once because nothing is ready, and showAdWhenReady reports 2 first.
        assertCalled(gameCalls(), "onAdFinished(admob, 3, 2)", "onTryLoadAd(admob, adm)");
        pass(1000);
        // Once the load answers, the waiting show goes ahead and finishes with 0.
        assertCalled(gameCalls(), "onLoadAdSucceeded(admob, adm, ", "onAdFinished(admob, 3, 0)");

        // The game can't show it now: SHOW_FAILED, and the ad stays loaded for later.
        GameRecorder.canShowAdImmediately = false;
        ZenSDK.initFacebookAd("fb", 0);
        channel("facebook").showAdWhenReady(4);
        pass(500);
        // The 2 from the wait comes first, then 1 together with onShowAdFailed when the game
        // refuses the show.
        assertCalled(gameCalls(), "onAdFinished(facebook, 4, 2)", "onAdFinished(facebook, 4, 1)", "onShowAdFailed(facebook, 4)");
        assertTrue(channel("facebook").isAdReady());

        channel("admob").showCrossPromoteAd(5);
        // A cross-promote show on this channel fails at once and reports exactly these two calls.
        assertEquals(Arrays.asList("onAdFinished(admob, 5, 1)", "onShowAdFailed(admob, 5)"), gameCalls());
    }

    @Test
    public void failedShowReloadsAndStaleAdsReload() {
        StandInControl.fill = false;
        initAdmob("adm");
        ZenAdManager.getInstance().loadAdInAllChannels();
        pass(5000);
        // One attempt by default: no retry.
        assertEquals(Arrays.asList("OnRegisterAdChannel(admob, 0, false, false)", "onTryLoadAd(admob, adm)",
                "onLoadAdFailed(admob, adm, ERROR_CODE_NO_FILL)"), gameCalls());

        StandInControl.fill = true;
        // Reporting a failed show with 1 makes the channel load again, and the load now fills.
        ZenAdManager.getInstance().informChannelIfShowAdFailed(1);
        pass(500);
        assertCalled(gameCalls(), "onTryLoadAd(admob, adm)", "onLoadAdSucceeded(admob, adm, ");

        ZenAdManager.getInstance().reloadAllOutOfDateAds(3600);
        // An ad just loaded is within the 3600 limit, so nothing reloads.
        assertEquals(Arrays.asList(), gameCalls());
        ZenAdManager.getInstance().reloadAllOutOfDateAds(-1);
        // A limit of -1 marks the fresh ad as out of date, so it is logged and loaded again.
        assertCalled(gameCalls(), "logReloadOutOfDateAds(admob, adm, ", "onTryLoadAd(admob, adm)");
    }

    @Test
    public void ecpmShowTakesTheFirstLoadedIdAndReportsNothingLoaded() {
        // AdMob doesn't fill: only fb loads, so showAdByEcpms shows fb by eCPM and by its random pick (1 time in 100).
        StandInControl.fill = false;
        initAdmob("a1", "a2");
        ZenSDK.initFacebookAd("fb", 1);
        ZenAdManager.getInstance().loadAdInAllChannels();
        pass(500);
        gameCalls();
        // Ids are tried in the given order: missing is unknown and a2 did not fill, so fb is the
        // first loaded id.
        ZenAdManager.getInstance().showAdByEcpms(new String[]{"missing", "a2", "fb"}, 6);
        assertCalled(gameCalls(), "onShowAd(facebook, fb, ");
        assertEquals("fb", ZenAdManager.getInstance().getUnitIdOfAdShown());
        pass(1000);
        assertCalled(gameCalls(), "onAdFinished(facebook, 6, 0)");

        // Facebook loads now fail too, so the reload below leaves no ad ready anywhere.
        com.facebook.ads.StandInControl.fill = false;
        channel("facebook").reloadAd();
        pass(500);
        gameCalls();
        ZenAdManager.getInstance().showAdByEcpms(new String[]{"a1"}, 8);
        // With nothing loaded the show is reported under the name invalid: first 2, then 1 with
        // onShowAdFailed.
        assertCalled(gameCalls(), "onAdFinished(invalid, 8, 2)", "onShowAdFailed(invalid, 8)");
    }

    @Test
    public void disabledAdsShowAndLoadNothing() {
        initAdmob("adm");
        channel("admob").loadAd();
        pass(500);
        assertTrue(channel("admob").isAdReady());
        // After this call a show makes no game call at all.
        ZenAdManager.getInstance().setShouldDisableAds();
        gameCalls();
        channel("admob").showAd(1);
        pass(1000);
        assertEquals(Arrays.asList(), gameCalls());
        channel("admob").reloadAd();
        pass(1000);
        // A reload still reports its try, but no success or failure follows within 1000 ms.
        assertEquals(Arrays.asList("onTryLoadAd(admob, adm)"), gameCalls());
    }

    @Test
    public void admobNativeAdViewShowsTheAdAndClosingItEndsTheShow() {
        ZenSDK.initAdmobNativeAd(new String[]{"nat"}, 4, NONE, NONE, NONE, NONE, 3);
        channel("admob_native_ad").loadAd();
        pass(500);
        assertCalled(gameCalls(), "OnRegisterAdChannel(admob_native_ad, 3, false, false)", "onLoadAdSucceeded(admob_native_ad, nat, ");

        channel("admob_native_ad").showAd(9);
        ActivityController<AdmobNativeAdView> view = started(AdmobNativeAdView.class);
        assertNotNull(((ImageView) view.get().findViewById(R.id.admob_native_ad_image)).getDrawable());
        view.get().findViewById(R.id.admob_native_ad_close_button).performClick();
        assertTrue(view.get().isFinishing());
        view.pause().stop().destroy();
        // The show is reported only when the view is destroyed, with loaded index [0], and a new
        // load starts.
        assertCalled(gameCalls(), "onShowAdSucceeded(admob_native_ad, 9, nat, [0])", "onAdFinished(admob_native_ad, 9, 0)",
                "onTryLoadAd(admob_native_ad, nat)");
    }

    @Test
    public void facebookNativeThroughAdmobMediation() {
        // Unit adm-ce is served through the Facebook native custom event. Its server parameter p1
        // : p2 names the top and bottom placements.
        StandInControl.setCustomEvent("adm-ce", FacebookNativeAdmobCustomEventInterstitial.class.getName(), "p1 : p2");
        initAdmob("adm-ce");
        channel("admob").loadAd();
        pass(1000);
        assertCalled(gameCalls(), "onLoadAdSucceeded(admob, adm-ce, ");

        channel("admob").showAd(4);
        ActivityController<FacebookNativeAdView> view = started(FacebookNativeAdView.class);
        // The server parameter names the two placements, top and bottom.
        View screen = view.get().getWindow().getDecorView();
        assertTrue(text(screen, R.id.top_ad_title_label).endsWith(" of p1"));
        assertTrue(text(screen, R.id.bottom_ad_title_label).endsWith(" of p2"));
        screen.findViewById(R.id.top_ad_call_to_action_button).performClick();
        pass(100);
        // The click is reported under the admob channel and unit that own the custom event, not
        // under a Facebook channel.
        assertCalled(gameCalls(), "onClickAd(admob, adm-ce)");
        screen.findViewById(R.id.close_button).performClick();
        view.pause().stop().destroy();
        pass(500);
        assertCalled(gameCalls(), "onAdFinished(admob, 4, 0)");
    }

    @Test
    public void slotBuildsItsChannelsFromJsonAndShowsTheFirstReadyByPriority() {
        // The priority entry gives facebook 101. inmobi takes its placement from the key 5678, and
        // applovin_with_floors from the key s-zone.
        ZenSDK.initAdChannelSlot("channel_main", "{\"priority\": {\"facebook\": 101},"
                + "\"admob\": {\"android\": [\"s-adm\"], \"androidParams\": [{\"interval\": 1, \"count\": 1}]},"
                + "\"facebook\": {\"android\": {\"placementIds\": [\"s-fb\"]}, \"androidParams\": []},"
                + "\"aol_with_floors\": {\"android\": {\"siteId\": \"site\", \"placementIds\": [\"s-aol\"]}, \"androidParams\": []},"
                + "\"inmobi\": {\"android\": {\"accountId\": \"acc\", \"5678\": 1}, \"androidParams\": []},"
                + "\"applovin_with_floors\": {\"android\": {\"s-zone\": 1}, \"androidParams\": [], \"cacheStrategy\": 0},"
                + "\"ironSource_with_floors\": {\"android\": {\"appKey\": \"k\", \"instanceIds\": [\"s-inst\"]}, \"androidParams\": []},"
                + "\"admob_native_ad\": {\"android\": [\"s-nat\"]}}");
        // Only the slot itself is reported as registered. The channels it builds are not
        // announced.
        assertEquals(Arrays.asList("OnRegisterAdChannel(channel_main, 0, false, false)"), gameCalls());

        channel("channel_main").loadAd();
        pass(500);
        List<String> calls = gameCalls();
        // Each built channel is named after the slot and its kind, and every one of them loads
        // when the slot's loadAd runs.
        assertCalled(calls, "onLoadAdSucceeded(channel_main_admob, s-adm, ", "onLoadAdSucceeded(channel_main_facebook, s-fb, ",
                "onLoadAdSucceeded(channel_main_aol_with_floors, s-aol, ", "onLoadAdSucceeded(channel_main_inmobi, 5678, ",
                "onLoadAdSucceeded(channel_main_applovin_with_floors, s-zone, ",
                "onLoadAdSucceeded(channel_main_ironSource_with_floors, s-inst, ");
        // Without "androidParams" the channel is left out.
        assertFalse(calls.toString().contains("s-nat"));

        channel("channel_main").showAd(2);
        pass(1000);
        // With all of them ready, facebook is shown because it has the priority entry.
        assertCalled(gameCalls(), "onAdFinished(channel_main_facebook, 2, 0)");

        // A slot that builds no channel fails a show at once.
        ZenSDK.initAdChannelSlot("channel_empty", "{}");
        gameCalls();
        channel("channel_empty").showAdWhenReady(3);
        // No loading and no waiting happen: the empty slot reports 1 and onShowAdFailed straight
        // away.
        assertEquals(Arrays.asList("onAdFinished(channel_empty, 3, 1)", "onShowAdFailed(channel_empty, 3)"), gameCalls());
    }

    @Test
    public void aShowTheNetworkFailsIsReportedAsFailed() throws Exception {
        ZenSDK.initIronSource("key", false, 0);
        ZenSDK.initIronSourceWithFloors("key", new String[]{"expiring-inst"}, 4, NONE, NONE, NONE, NONE, 1);
        ZenAdManager.getInstance().loadAdInAllChannels();
        pass(500);
        assertTrue(channel("ironSource").isAdReady());
        assertTrue(channel("ironSource_with_floors").isAdReady());
        // Both ads expire at the network before the game shows them.
        Field ready = IronSource.class.getDeclaredField("s_interstitialReady");
        ready.setAccessible(true);
        ready.set(null, false);
        Field instancesReady = IronSource.class.getDeclaredField("s_doInterstitialReady");
        instancesReady.setAccessible(true);
        ((Set<?>) instancesReady.get(null)).clear();
        gameCalls();

        channel("ironSource").showAd(5);
        channel("ironSource_with_floors").showAd(6);
        pass(500);
        // Each channel turns the network's refusal into 1 and onShowAdFailed.
        assertCalled(gameCalls(), "onAdFinished(ironSource, 5, 1)", "onShowAdFailed(ironSource, 5)",
                "onAdFinished(ironSource_with_floors, 6, 1)", "onShowAdFailed(ironSource_with_floors, 6)");
        // The game's report of the failed show loads both again.
        ZenAdManager.getInstance().informChannelIfShowAdFailed(1);
        pass(500);
        assertCalled(gameCalls(), "onTryLoadAd(ironSource, key)", "onTryLoadAd(ironSource_with_floors, expiring-inst)");
    }

    @Test
    public void aMediationRequestOverTheFacebookCapFails() {
        StandInControl.setCustomEvent("adm-ce", FacebookNativeAdmobCustomEventInterstitial.class.getName(), "p1 : p2");
        // Records Facebook interstitial use with 59 before the load. The base class clears these
        // records before each test, so the count here comes only from this call and puts the next
        // mediated Facebook request over the cap.
        ZenMaxAdRequestManager.checkRequestAvailabilityAndUpdate(ZenConstants.getMaxAdRequestChannelFacebook(),
                ZenConstants.getMaxAdRequestAdInterstitial(), 59);
        initAdmob("adm-ce");
        channel("admob").loadAd();
        pass(1000);
        // The admob load fails because the Facebook request behind adm-ce is refused.
        assertCalled(gameCalls(), "onLoadAdFailed(admob, adm-ce, ");
    }
}
