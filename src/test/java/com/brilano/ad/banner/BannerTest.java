/*
 * Drives the banner through the same entry points the game uses: each call is posted to the UI
 * thread and the looper then runs. Each test then checks which banner views sit in the activity's
 * content view, what the game heard through gameCalls, and the per-unit load states. pass(n) lets
 * n milliseconds of scheduled work run, so refreshes, bounces and reloads all happen inside one
 * test. The static state of FbNativeAdmobCustomBanner is reset by reflection before every test.
 * The helpers at the end find the visible banner views and build a new manager for tests that try
 * several configs in turn.
 */
package com.brilano.ad.banner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.brilano.ad.NativeAdTestBase;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.banner.fbnative.FbNativeAdmobCustomBanner;
import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;
import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandInControl;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The banner as the game drives it: the calls go the way the bridge's bodies go (posted where it posts). */
public class BannerTest extends NativeAdTestBase {
    /**
     * An admob channel with two Android units, a1 and a2; most tests prefer a1 by passing it as
     * the unit id.
     */
    private static final String ADMOB = "{\"admob\":{\"android\":[\"a1\",\"a2\"]}}";

    @Before
    public void freshBanner() throws Exception {
        // m_wrapper and m_requestCount are static, so without this they would carry one test's
        // shared ad and request count into the next.
        setStatic(FbNativeAdmobCustomBanner.class, "m_wrapper", null);
        setStatic(FbNativeAdmobCustomBanner.class, "m_requestCount", 0);
    }

    // ---- the game's calls ---------------------------------------------------------------------

    @Test
    public void hiddenBannerLeavesTheScreenAndStaysAwayButStaysReady() {
        initBanner(ADMOB, "a1");
        pass(500);
        assertTrue("nothing shows before showBanner", banners().isEmpty());
        showBanner(false, true);
        // Read only to drop the show call heard so far, so the assertion at the end sees just what
        // came after the hide.
        gameCalls();
        post(() -> manager().hideBanner());
        assertTrue(banners().isEmpty());
        // Hiding takes the view off the screen but keeps the loaded ad, so the banner still counts
        // as ready.
        assertTrue(manager().isBannerReady());
        // 25 s spans more than two of the 10 s refreshes seen in the disabling test, and none of
        // them may bring the banner back.
        pass(25_000);
        assertTrue("refreshes show nothing after a hide", banners().isEmpty());
        assertEquals(Collections.emptyList(), gameCalls());
    }

    @Test
    public void statesByChannelFollowTheLoadsInPriorityOrder() {
        // The last listed unit gets the highest priority, so the states come last-listed first.
        StandInControl.setCustomEvent("fb1", FbNativeAdmobCustomBanner.class.getName(), "p1");
        // With fill off the Facebook native request fails, so fb1 reports 0 while both AdMob units
        // load.
        com.facebook.ads.StandInControl.fill = false;
        initBanner("{\"admob\":{\"android\":[\"a1\",\"a2\",\"fb1\"]}}", "a1");
        assertArrayEquals("no answers yet", new int[]{0, 0, 0}, manager().queryBannerAdStateByChannel("admob"));
        assertNull(manager().queryBannerAdStateByChannel("nope"));
        pass(500);
        // Read last-listed first: fb1 is 0 because it failed, and a2 and a1 are 1.
        assertArrayEquals(new int[]{0, 1, 1}, manager().queryBannerAdStateByChannel("admob"));
        com.facebook.ads.StandInControl.fill = true;
        // Fill is back on, and one 10 s refresh is enough for fb1 to load on its retry.
        pass(10_000);
        assertArrayEquals("a failed unit is reloaded at the next refresh", new int[]{1, 1, 1},
                manager().queryBannerAdStateByChannel("admob"));
        // A channel that is not in the config gives null, the same as an unknown name.
        assertNull(manager().queryBannerAdStateByChannel("applovin"));
    }

    @Test
    public void animationIntervalSetsTheTimeBetweenBounces() {
        // The bounces themselves end at once under Robolectric; what is seen is when the next one is due.
        initBanner(ADMOB, "a1");
        // Taken right after the banner is made, so the next bounce's due time can be reckoned from
        // it.
        long start = SystemClock.uptimeMillis();
        post(() -> manager().setBannerAnimationInterval(3));
        pass(1100);   // the first bounce is 1 s after the banner was made, the next 3 s (not 30 s) later
        // Worked: the first bounce is at start + 1000, and the next is 3 * 1000 later, giving
        // start + 4000; the 100 ms delta absorbs looper slack.
        assertEquals(start + 4000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis(), 100);
    }

    @Test
    public void disablingStopsTheRefreshesButLeavesAVisibleBanner() {
        initBanner(ADMOB, "a1");
        pass(500);
        showBanner(false, true);
        // Exactly one onShowBannerAd comes from the first show.
        assertEquals(1, gameCalls().size());
        pass(10_000);
        // One 10 s pass brings exactly one refresh, and with it one more show report.
        assertEquals("each refresh shows the banner again", Arrays.asList("onShowBannerAd(admob, a1, [a1, a2], [])"), gameCalls());
        // This call is not posted; it runs on the test thread at once, before the next pass.
        manager().setShouldDisableBanner();
        pass(30_000);
        assertEquals(Collections.emptyList(), gameCalls());
        // Disabling stops the refreshes, but the banner already on screen stays visible.
        assertEquals(View.VISIBLE, theBanner().getVisibility());
        // A later initBanner is skipped.
        initBanner("{\"applovin\":{\"android\":[\"z1\"]}}", "z1");
        pass(500);
        // The states still list the two admob units, so the applovin config was not applied.
        assertArrayEquals(new int[]{1, 1}, manager().queryBannerAdStateByChannel("admob"));
    }

    @Test
    public void destroyingTheManagerStopsTheRefreshes() {
        initBanner(ADMOB, "a1");
        pass(500);
        showBanner(false, true);
        gameCalls();
        // Posted like the bridge posts it; the 30 s that follow would hold several refreshes if
        // any were still scheduled.
        post(() -> manager().onDestroy());
        pass(30_000);
        assertEquals(Collections.emptyList(), gameCalls());
    }

    @Test
    public void applovinBannersShowAndHideInPlace() throws Exception {
        initBanner("{\"applovin\":{\"android\":[\"z1\"]}}", "z1");
        pass(500);
        assertTrue(manager().isBannerReady());
        showBanner(false, true);
        View banner = theBanner();
        // An applovin channel attaches its AppLovinAdView to the content view directly, not inside
        // an AdView.
        assertTrue(banner instanceof AppLovinAdView);
        assertEquals(Arrays.asList("onShowBannerAd(applovin, z1, [z1], [])"), gameCalls());
        post(() -> manager().hideBanner());
        // AdMob's hide leaves banners() empty, while AppLovin's hide keeps the same view attached
        // and makes it INVISIBLE, which banners() still counts.
        assertSame("hidden in place", banner, theBanner());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // The plain applovin channel gives null here, although applovin_with_floors below gives an
        // array.
        assertNull(manager().queryBannerAdStateByChannel("applovin"));

        // With floors: one view per zone; with no unit ids to prefer, the channel shows its best unit.
        freshManager();
        // No unit ids are passed, so no unit is preferred.
        initBanner("{\"applovin_with_floors\":{\"android\":[\"f1\",\"f2\"]}}");
        pass(500);
        assertArrayEquals(new int[]{1, 1}, manager().queryBannerAdStateByChannel("applovin_with_floors"));
        showBanner(false, true);
        // f2 is shown: with nothing preferred the channel takes its best unit, the last listed,
        // matching the order of the admob states.
        assertEquals(Arrays.asList("onShowBannerAd(applovin_with_floors, f2, [f1, f2], [])"), gameCalls());
        assertTrue(theBanner() instanceof AppLovinAdView);
    }

    @Test
    public void facebookNativeAdIsTheBannerOfAnAdmobCustomEventUnit() {
        // Unit fb1 becomes an AdMob custom event run by FbNativeAdmobCustomBanner, with p1 as its
        // parameter, the placement named in the ad texts.
        StandInControl.setCustomEvent("fb1", FbNativeAdmobCustomBanner.class.getName(), "p1");
        initBanner("{\"admob\":{\"android\":[\"fb1\"]}}", "fb1");
        pass(500);
        showBanner(false, true);
        assertEquals(Arrays.asList("onShowBannerAd(admob, fb1, [fb1], [])"), gameCalls());
        // The AdView holds the custom event's native-ad view as its first child.
        View ad = ((ViewGroup) theBanner()).getChildAt(0);
        // Title, body and call-to-action come from the ad loaded for placement p1; any ad number
        // is accepted.
        assertTrue(text(ad, R.id.fbnative_banner_title_label).matches("Ad \\d+ of p1"));
        assertTrue(text(ad, R.id.fbnative_banner_body_label).matches("Body of ad \\d+ for placement p1"));
        assertTrue(text(ad, R.id.fbnative_banner_call_to_action_button_text).matches("Open ad \\d+"));
        // The AdChoices view is added inside its LinearLayout container rather than replacing it.
        assertTrue(((LinearLayout) ad.findViewById(R.id.fbnative_banner_ad_choices_view)).getChildAt(0) instanceof AdChoicesView);
        assertTrue(((ImageView) ad.findViewById(R.id.fbnative_banner_icon)).getDrawable() != null);
    }

    // ---- rules and error paths ---------------------------------------------------------------

    @Test
    public void customEventReportsToAdmobAsItsSdkExpects() {
        // Records each callback by name, and the view handed to onAdLoaded, so both order and
        // content can be checked.
        List<String> heard = new ArrayList<>();
        View[] loaded = new View[1];
        CustomEventBannerListener admob = new CustomEventBannerListener() {
            public void onAdLoaded(View view) { heard.add("loaded"); loaded[0] = view; }
            public void onAdFailedToLoad(int errorCode) { heard.add("failed " + errorCode); }
            public void onAdClicked() { heard.add("clicked"); }
            public void onAdOpened() { heard.add("opened"); }
            public void onAdLeftApplication() { heard.add("left"); }
            public void onAdClosed() { heard.add("closed"); }
        };
        FbNativeAdmobCustomBanner banner = new FbNativeAdmobCustomBanner();
        banner.onResume();   // before any request: nothing to report
        // With fill off the first request fails, heard as failed 3, AdMob's no-fill error code.
        com.facebook.ads.StandInControl.fill = false;
        banner.requestBannerAd(main.get(), admob, "p1", new AdSize(320, 50), null, null);
        pass(500);
        com.facebook.ads.StandInControl.fill = true;
        // Every instance shares one ad; the first request's placement stays.
        new FbNativeAdmobCustomBanner().requestBannerAd(main.get(), admob, "p2", new AdSize(320, 50), null, null);
        pass(500);
        // The view names p1 although p2 was asked for: the second instance got the shared ad with
        // its first placement.
        assertTrue(text(loaded[0], R.id.fbnative_banner_title_label).endsWith(" of p1"));
        // One click reports clicked, opened and left, in that order.
        loaded[0].performClick();
        banner.onResume();   // the user comes back
        // A second resume adds nothing, so closed is heard only once.
        banner.onResume();
        assertEquals(Arrays.asList("failed 3", "loaded", "clicked", "opened", "left", "closed"), heard);
    }

    @Test
    public void strategyPicksAmongReadyChannelsUnlessAListedUnitIsReady() throws Exception {
        // Both channels have one unit each; every case adds either a priority strategy or weights.
        String both = "\"admob\":{\"android\":[\"a1\"]},\"applovin\":{\"android\":[\"z1\"]}";
        String[][] cases = {
                // config, preferred unit ids, the channel shown
                {"{" + both + ",\"strategy\":\"priority\",\"priority\":[\"applovin\",\"admob\"]}", "", "applovin"},
                {"{" + both + ",\"strategy\":\"priority\",\"priority\":[\"admob\",\"applovin\"]}", "", "admob"},
                {"{" + both + ",\"strategy\":\"priority\",\"priority\":[\"applovin\",\"admob\"]}", "a1", "admob"},
                {"{" + both + ",\"weight\":{\"admob\":0,\"applovin\":3}}", "", "applovin"},
                {"{" + both + ",\"weight\":{\"admob\":2,\"applovin\":0}}", "", "admob"},
        };
        // Each case runs on a new manager, so the previous banner and its choice do not carry
        // over.
        for (String[] c : cases) {
            freshManager();
            // An empty id column means no unit is preferred.
            initBanner(c[0], c[1].isEmpty() ? new String[0] : new String[]{c[1]});
            pass(500);
            showBanner(false, true);
            List<String> calls = gameCalls();
            assertEquals(c[0], 1, calls.size());
            // Worked: with weights 0 and 3, applovin is shown every time, and with 2 and 0 admob
            // is. Under priority the first listed ready channel wins, unless the preferred a1 is
            // ready, which makes admob win over the list.
            assertTrue(c[0] + " " + calls, calls.get(0).startsWith("onShowBannerAd(" + c[2] + ", "));
            // Hidden before the next case detaches the views.
            post(() -> manager().hideBanner());
        }
    }

    @Test
    public void badConfigsAndCallsShowNothing() throws Exception {
        // Before any initBanner the manager has no banner and no channel states.
        assertFalse("no banner before initBanner", manager().isBannerReady());
        assertNull(manager().queryBannerAdStateByChannel("admob"));
        // Each config is rejected for its own reason: it is not JSON, the unit list is empty,
        // there are units only for ios, or applovin gets two units.
        String[] configs = {
                "not json",
                "{\"admob\":{\"android\":[]}}",
                "{\"admob\":{\"ios\":[\"a1\"]}}",
                "{\"applovin\":{\"android\":[\"z1\",\"z2\"]}}",   // takes exactly one unit
        };
        for (String config : configs) {
            freshManager();
            initBanner(config, "a1", "z1");
            pass(500);
            // Both orientations are allowed, so only the config can stop the show.
            showBanner(true, true);
            assertFalse(config, manager().isBannerReady());
            assertTrue(config, banners().isEmpty());
        }
        freshManager();
        initBanner(ADMOB, "a1");
        pass(500);
        showBanner(true, false);   // landscape only, and the screen is portrait
        assertTrue(banners().isEmpty());
        // With AdMob's fill off both units fail, their states stay 0, and showBanner neither shows
        // a view nor tells the game anything.
        StandInControl.fill = false;
        freshManager();
        initBanner(ADMOB, "a1");
        pass(500);
        showBanner(false, true);
        assertFalse(manager().isBannerReady());
        assertArrayEquals(new int[]{0, 0}, manager().queryBannerAdStateByChannel("admob"));
        assertTrue(banners().isEmpty());
        assertEquals(Collections.emptyList(), gameCalls());
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static ZenAdManager manager() {
        return ZenAdManager.getInstance();
    }

    /** As the bridge does: posted to the UI thread, then the looper runs. */
    private static void post(Runnable r) {
        ZenSDK.AsyncRunOnUiThread(r);
        idle();
    }

    private static void initBanner(String config, String... unitIds) {
        // Goes through ZenSDK's static initBanner inside the posted runnable, as the bridge does.
        post(() -> ZenSDK.initBanner(config, unitIds));
    }

    private static void showBanner(boolean landscape, boolean portrait) {
        post(() -> manager().showBanner(landscape, portrait));
    }

    /** A new ZenAdManager, as after a restart; the old banner's views are taken off the screen. */
    private void freshManager() throws Exception {
        // Views are detached first because the new manager does not know them, and banners() would
        // otherwise keep finding them.
        for (View v : banners()) ((ViewGroup) v.getParent()).removeView(v);
        freshAds();
        // Drops the calls heard during the old manager's teardown.
        gameCalls();
    }

    /** The banner views attached to Main's content that are not gone. */
    private List<View> banners() {
        // Banners are looked for among the direct children of the activity's content FrameLayout.
        ViewGroup content = main.get().findViewById(android.R.id.content);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            // GONE views are left out, since AdMob's hide sets GONE; INVISIBLE AppLovin views are
            // counted.
            if ((v instanceof AdView || v instanceof AppLovinAdView) && v.getVisibility() != View.GONE) found.add(v);
        }
        return found;
    }

    private View theBanner() {
        List<View> shown = banners();
        // Fails the test unless exactly one banner is up.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField plus setAccessible reaches the private field, and the null receiver
        // works because the field is static.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
