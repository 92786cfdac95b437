/*
 * Builds each rewarded-video channel class by reflection through its non-public constructors. It
 * calls their load and show methods the way native code would, and compares the callbacks the game
 * hears, in order, with the expected rv.* events. A network's fill flag in its StandInControl
 * class is turned off to force a no-fill, and the Facebook test also pushes
 * ZenMaxAdRequestManager's request counter past its cap. Vungle's class-level app id and
 * placements are set before its instances are built. The last tests use the ZenSDK entry points
 * for AppLovin and Fyber and check that Main's lifecycle reaches the manager's adapter.
 */
package com.brilano.rewardedvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.brilano.ad.NativeAdTestBase;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenMaxAdRequestManager;
import com.brilano.zensdk.ZenSDK;
import com.norrolix.cookingmadness.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game builds the channels through their private constructors and calls load() and show(), as JNI does. */
public class RewardedVideoTest extends NativeAdTestBase {
    /**
     * The three events a completed show produces, in order.
     */
    private static final String[] SHOWN = {"onAdDidOpen", "onRewarded", "onAdDidClose"};

    private static Object build(String channel, Object... args) throws Exception {
        // The class name is built from the channel: Admob gives
        // ZenRewardedVideoChannelAdmobImplAndroid.
        for (Constructor<?> c : Class.forName("com.brilano.rewardedvideo.v2.ZenRewardedVideoChannel" + channel + "ImplAndroid").getDeclaredConstructors()) {
            // Constructors are matched by argument count alone, so IronSource's two forms are
            // chosen by passing two or three arguments.
            if (c.getParameterCount() == args.length) {
                c.setAccessible(true);
                return c.newInstance(args);
            }
        }
        throw new NoSuchMethodException(channel);
    }

    /** Calls the private method, then lets the stand-ins answer; returns what the game heard. */
    private static List<String> call(Object target, String name, Object... args) throws Exception {
        // A Class target means a static method, invoked with a null receiver.
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            // The loop does not stop at the first match, so every declared method with this name
            // and count is invoked.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(target instanceof Class ? null : target, args);
            }
        }
        // One second lets the callbacks the call set off reach the game before they are read.
        pass(1000);
        return gameCalls();
    }

    private static List<String> events(String provider, String unitId, String... events) {
        List<String> calls = new ArrayList<>();
        for (String event : events) {
            // Worked: events("admob", "adm-rv", "onDidReceive") gives rv.onDidReceive(admob,
            // adm-rv).
            calls.add("rv." + event + "(" + provider + ", " + unitId + ")");
        }
        return calls;
    }

    /** load: received; show: opened, rewarded, closed; then a load that the network doesn't fill. */
    private void assertLoadShowNoFill(Object channel, String provider, String unitId, Runnable noFill) throws Exception {
        assertEquals(events(provider, unitId, "onDidReceive"), call(channel, "load"));
        assertEquals(events(provider, unitId, SHOWN), call(channel, "show"));
        // noFill turns that network's fill off before the second load.
        noFill.run();
        assertEquals(events(provider, unitId, "onFailedToLoad"), call(channel, "load"));
    }

    @Test
    public void admob() throws Exception {
        // Admob's constructor takes an extra string array, here empty.
        assertLoadShowNoFill(build("Admob", "admob", "adm-rv", new String[0]), "admob", "adm-rv",
                () -> com.google.android.gms.ads.StandInControl.fill = false);
    }

    @Test
    public void facebookAlsoFailsPastTheRequestCap() throws Exception {
        Object channel = build("Facebook", "facebook", "fb-rv");
        assertLoadShowNoFill(channel, "facebook", "fb-rv", () -> com.facebook.ads.StandInControl.fill = false);
        com.facebook.ads.StandInControl.fill = true;
        // The call with 58 pushes the Facebook rewarded-video counter past its cap, so the next
        // load fails although fill is back on.
        ZenMaxAdRequestManager.checkRequestAvailabilityAndUpdate(ZenConstants.getMaxAdRequestChannelFacebook(),
                ZenConstants.getMaxAdRequestAdRewardedVideo(), 58);
        assertEquals(events("facebook", "fb-rv", "onFailedToLoad"), call(channel, "load"));
    }

    @Test
    public void adcolony() throws Exception {
        // AdColony's events name the zone, not the app id.
        assertLoadShowNoFill(build("Adcolony", "adcolony", "ac-app", "ac-zone"), "adcolony", "ac-zone",
                () -> com.adcolony.sdk.StandInControl.fill = false);
    }

    @Test
    public void applovin() throws Exception {
        assertLoadShowNoFill(build("Applovin", "applovin", "al-zone", true), "applovin", "al-zone",
                () -> com.applovin.sdk.StandInControl.fill = false);
    }

    /** The default placement is auto-cached at init and again after it played; the others are loaded. */
    @Test
    public void vungle() throws Exception {
        Class<?> vungle = Class.forName("com.brilano.rewardedvideo.v2.ZenRewardedVideoChannelVungleImplAndroid");
        // The placement Vungle caches on its own, without a load call.
        com.vungle.warren.StandInControl.autoCachePlacementId = "v-auto";
        // App id, placements and the default index are set on the class, so they must come before
        // the instances are built.
        call(vungle, "setAppId", "v-app");
        call(vungle, "setPlacements", (Object) new String[]{"v-other", "v-auto"});
        // Index 1 makes v-auto the default placement.
        call(vungle, "setDefaultPlacementIndex", 1);
        // The int picks a placement by index: 1 is v-auto and 0 is v-other.
        Object auto = build("Vungle", "vungle", 1);
        Object other = build("Vungle", "vungle", 0);
        assertEquals(events("vungle", "v-auto", "onDidReceive"), call(auto, "load"));
        // The auto-cached placement adds its own will-show and did-close events, and a fresh
        // onDidReceive because it is cached again after playing.
        assertEquals(events("vungle", "v-auto", "onAutoCachedAdWillShow", "onAdDidOpen", "onRewarded",
                "onAutoCachedAdDidClose", "onDidReceive"), call(auto, "show"));
        assertEquals(events("vungle", "v-other", "onDidReceive"), call(other, "load"));
        assertEquals(events("vungle", "v-other", SHOWN), call(other, "show"));
        com.vungle.warren.StandInControl.fill = false;
        assertEquals(events("vungle", "v-other", "onFailedToLoad"), call(other, "load"));
    }

    /**
     * Mediated (keyed by the app key) and demand-only (keyed by the instance). After a show the video is no longer
     * available (heard as a load failure) and loads again: filled, or (demand-only) not filled, so a show fails.
     */
    @Test
    public void ironSource() throws Exception {
        Object mediated = build("IronSource", "ironsource", "is-key");
        assertEquals(events("ironsource", "is-key", "onDidReceive"), call(mediated, "load"));
        List<String> shown = events("ironsource", "is-key", SHOWN);
        shown.addAll(events("ironsource", "is-key", "onFailedToLoad", "onDidReceive"));
        assertEquals(shown, call(mediated, "show"));

        Object demandOnly = build("IronSource", "ironsource", "is-key", "is-inst");
        assertEquals(events("ironsource", "is-inst", "onDidReceive"), call(demandOnly, "load"));
        // Fill is off before the show, so after the spent video's load failure, the reload fails
        // too.
        com.ironsource.mediationsdk.StandInControl.fill = false;
        shown = events("ironsource", "is-inst", SHOWN);
        shown.addAll(events("ironsource", "is-inst", "onFailedToLoad", "onFailedToLoad"));
        assertEquals(shown, call(demandOnly, "show"));
        // With nothing loaded, the next show fails at once.
        assertEquals(events("ironsource", "is-inst", "onFailedToShow"), call(demandOnly, "show"));
    }

    @Test
    public void applovinBridgePreloadsAtInitAndAfterEachShow() {
        // initAppLovin preloads; the bridge reports with an empty unit id.
        ZenSDK.initAppLovin();
        pass(1000);
        assertEquals(events("applovin", "", "onDidReceive"), gameCalls());
        assertTrue(ZenSDK.IsApplovinRewardedVideoReady());
        // Fill is off before the show, so the preload after it fails and the channel is no longer
        // ready.
        com.applovin.sdk.StandInControl.fill = false;
        ZenSDK.ShowApplovinRewardedVideo();
        pass(1000);
        assertEquals(events("applovin", "", "onAdDidOpen", "onRewarded", "onAdDidClose", "onFailedToLoad"), gameCalls());
        assertFalse(ZenSDK.IsApplovinRewardedVideoReady());
        // There is no pass here: onFailedToShow is heard at once.
        ZenSDK.ShowApplovinRewardedVideo();
        assertEquals(events("applovin", "", "onFailedToShow"), gameCalls());
    }

    @Test
    public void fyberBridge() {
        ZenSDK.RequestFyberRewardedVideo();
        // Not ready until the request's callbacks run during the pass.
        assertFalse(ZenSDK.IsFyberRewardedVideoReady());
        pass(1000);
        assertEquals(events("fyber", "", "onDidReceive"), gameCalls());
        assertTrue(ZenSDK.IsFyberRewardedVideoReady());
        ZenSDK.ShowFyberRewardedVideo();
        pass(1000);
        assertEquals(events("fyber", "", SHOWN), gameCalls());
        assertFalse(ZenSDK.IsFyberRewardedVideoReady());
        ZenSDK.ShowFyberRewardedVideo();
        assertEquals(events("fyber", "", "onFailedToShow"), gameCalls());
        // Fill off, so the next request is heard as a load failure and the channel stays not
        // ready.
        com.fyber.ads.StandInControl.fill = false;
        ZenSDK.RequestFyberRewardedVideo();
        pass(1000);
        assertEquals(events("fyber", "", "onFailedToLoad"), gameCalls());
        assertFalse(ZenSDK.IsFyberRewardedVideoReady());
    }

    /** A launched Main's activity and its lifecycle reach the manager, and through it an adapter. */
    @Test
    public void lifecycleReachesTheManager() {
        final List<String> calls = new ArrayList<>();
        ZenRewardedVideoManager manager = ZenRewardedVideoManager.getInstance();
        // Tears down the base class's Main, so the activity launched below is the only live one.
        main.pause().stop().destroy();
        manager.setAdapter(new ZenRewardedVideoAdapter() {
            public void onCreate(Bundle savedInstanceState) { calls.add("create"); }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onDestory() { calls.add("destroy"); }
        });
        try {
            // setup() creates, starts and resumes the activity, yet the adapter hears create and
            // resume only; later it hears pause and destroy, but not stop.
            ActivityController<Main> second = Robolectric.buildActivity(Main.class).setup();
            // The manager holds the newest launched activity.
            assertSame(second.get(), manager.getActivity());
            second.pause().stop().destroy();
            assertEquals(Arrays.asList("create", "resume", "pause", "destroy"), calls);
        } finally {
            // Runs even when an assertion fails: it drops the adapter and gives later tests a live
            // Main again.
            manager.setAdapter(null);
            main = Robolectric.buildActivity(Main.class).setup();
        }
    }
}
