/*
 * Drives the Facebook native interstitial channels end to end under Robolectric. Each test
 * initialises a channel through ZenSDK, lets the main looper run so that loads answer, starts the
 * activity the SDK launched, and clicks its views. Results are checked against the game calls the
 * base class records, and gameCalls drains them, so a bare gameCalls() throws away everything
 * before it. StandInControl.fill chooses whether loads fill.
 */
package com.brilano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;
import com.facebook.ads.StandInControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** The Facebook native interstitial channels and their views (FacebookNativeAdView, OneFacebookNativeAdView). */
public class FacebookNativeAdViewTest extends NativeAdTestBase {
    private static final String FB_NATIVE = "facebook_native_ad";
    private static final String ONE_FB_NATIVE = "one_facebook_native_ad";

    /**
     * ZenAdManager's singleton is reset before each test, so a channel exists here only after this
     * test has made its own init call.
     */
    private static ZenSDKAdChannel channel(String name) {
        return ZenAdManager.getInstance().getAdChannel(name);
    }

    @Test
    public void twoAdsShownByEcpmThenClosed() {
        ZenSDK.initFacebookNativeAd(new String[]{"fbn_b", "fbn_a"}, 3, 2, 1);
        ZenAdManager.getInstance().loadAdInAllChannels();
        // 200 ms is enough for every load to answer, so both placements report success.
        pass(200);
        assertCalled(gameCalls(), "onLoadAdSucceeded(" + FB_NATIVE + ", fbn_a, ", "onLoadAdSucceeded(" + FB_NATIVE + ", fbn_b, ");

        // Every combination of the loaded placements is a key of this channel.
        assertEquals(Arrays.asList("fbn_a", "fbn_a:fbn_b", "fbn_b"),
                Arrays.asList(sorted(ZenAdManager.getInstance().getLoadedAdUnitIds())));
        // The combined key fbn_a:fbn_b puts both placements in one view. Show id 7 comes back in
        // onShowAdSucceeded and onAdFinished.
        ZenAdManager.getInstance().showAdByEcpms(new String[]{"fbn_a:fbn_b"}, 7);
        ActivityController<FacebookNativeAdView> view = started(FacebookNativeAdView.class);
        View screen = view.get().getWindow().getDecorView();
        assertTrue(text(screen, R.id.top_ad_title_label).endsWith(" of fbn_a"));
        assertTrue(text(screen, R.id.bottom_ad_title_label).endsWith(" of fbn_b"));
        assertTrue(text(screen, R.id.bottom_ad_call_to_action_button).startsWith("Open ad "));
        // Drains the load and show calls so the click checks below see only the calls the clicks
        // make.
        gameCalls();

        // The small clickable area (the default): only the call-to-action button clicks.
        screen.findViewById(R.id.top_ad_view).performClick();
        // A click on the ad body reports nothing while the small area is in effect.
        assertEquals(Arrays.asList(), gameCalls());
        screen.findViewById(R.id.top_ad_call_to_action_button).performClick();
        assertCalled(gameCalls(), "onClickAd(" + FB_NATIVE + ", fbn_a)");

        screen.findViewById(R.id.close_button).performClick();
        assertTrue(view.get().isFinishing());
        // The show is only reported once the activity is destroyed: one success per placement,
        // onAdFinished with 0, and a new load for each placement.
        view.pause().stop().destroy();
        List<String> calls = gameCalls();
        assertCalled(calls, "onShowAdSucceeded(" + FB_NATIVE + ", 7, fbn_a", "onShowAdSucceeded(" + FB_NATIVE + ", 7, fbn_b",
                "onAdFinished(" + FB_NATIVE + ", 7, 0)", "onTryLoadAd(" + FB_NATIVE + ", fbn_a)", "onTryLoadAd(" + FB_NATIVE + ", fbn_b)");
        // Both placements are reloading and no time has passed, so the channel is not ready.
        assertFalse(channel(FB_NATIVE).isAdReady());
    }

    @Test
    public void oneAdShownWhenReadyThenClosed() {
        ZenSDK.initOneFacebookNativeAd("one_a", 2);
        // Nothing is loaded yet, so showAdWhenReady reports 2 at once, starts a load, and opens
        // the view when the load answers during pass(200).
        channel(ONE_FB_NATIVE).showAdWhenReady(5);
        assertCalled(gameCalls(), "onAdFinished(" + ONE_FB_NATIVE + ", 5, 2)");

        pass(200);
        ActivityController<OneFacebookNativeAdView> view = started(OneFacebookNativeAdView.class);
        View screen = view.get().getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.native_ad_cta_hand).getVisibility());
        assertTrue(text(screen, R.id.native_ad_title).endsWith(" of one_a"));
        assertTrue(text(screen, R.id.native_ad_sub_title).startsWith("Subtitle of ad "));
        assertTrue(text(screen, R.id.native_ad_action_text).startsWith("Open ad "));
        // The hidden cover (600x314) gives the background, blurred at 1/16 size and turned in portrait.
        Bitmap background = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.native_background)).getBackground()).getBitmap();
        // 600/16 = 37.5 and 314/16 ≈ 19.6, which round to 38 and 20. Turning the image for
        // portrait swaps them, so the width is 20 and the height 38.
        assertEquals(Arrays.asList(20, 38), Arrays.asList(background.getWidth(), background.getHeight()));
        gameCalls();

        screen.findViewById(R.id.native_ad_cta_button).performClick();
        assertCalled(gameCalls(), "onClickAd(" + ONE_FB_NATIVE + ", one_a)");
        screen.findViewById(R.id.native_ad_close_button).performClick();
        view.pause().stop().destroy();
        assertCalled(gameCalls(), "onShowAdSucceeded(" + ONE_FB_NATIVE + ", 5, one_a", "onAdFinished(" + ONE_FB_NATIVE + ", 5, 0)");
    }

    @Test
    public void aSlotReleasedByASecondViewOfTheSameShowLoadsAgain() {
        ZenSDK.initOneFacebookNativeAd("one_b", 2);
        channel(ONE_FB_NATIVE).loadAd();
        pass(200);
        // The game asks twice before the first view is up: two views show the slot's ad.
        channel(ONE_FB_NATIVE).showAd(1);
        channel(ONE_FB_NATIVE).showAd(2);
        ActivityController<OneFacebookNativeAdView> first = started(OneFacebookNativeAdView.class);
        ActivityController<OneFacebookNativeAdView> second = started(OneFacebookNativeAdView.class);
        // Closing the first view frees the slot, and the next ad starts loading while the second
        // view is still up.
        first.pause().stop().destroy();
        pass(200);   // the slot's next ad loads
        // Closing the second view must not leave the slot taken, or the loadAd below could not
        // make the channel ready.
        second.pause().stop().destroy();
        channel(ONE_FB_NATIVE).loadAd();
        pass(200);
        assertTrue(channel(ONE_FB_NATIVE).isAdReady());
    }

    @Test
    public void failedLoadsRetryThenStopAndStaleAdsReloadWithTheirPlacement() {
        StandInControl.fill = false;
        ZenSDK.initFacebookNativeAd(new String[]{"fbn_x"}, 1, 2, 0);
        ZenAdManager.getInstance().loadAdInAllChannels();
        pass(200);
        assertCalled(gameCalls(), "onTryLoadAd(" + FB_NATIVE + ", fbn_x)", "onLoadAdFailed(" + FB_NATIVE + ", fbn_x, ");
        // After the first failure one retry comes within 1000 ms. After that nothing comes for
        // 5000 ms more, so this setup makes two attempts in total.
        pass(1000);
        assertCalled(gameCalls(), "onTryLoadAd(" + FB_NATIVE + ", fbn_x)", "onLoadAdFailed(" + FB_NATIVE + ", fbn_x, ");
        pass(5000);
        assertEquals(Arrays.asList(), gameCalls());

        // Nothing ready: a show does nothing.
        channel(FB_NATIVE).showAd(3);
        idle();
        // No activity is started when no ad is ready.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList(), gameCalls());

        StandInControl.fill = true;
        channel(FB_NATIVE).loadAd();
        pass(200);
        assertTrue(channel(FB_NATIVE).isAdReady());
        gameCalls();
        // An age limit of -1 makes the loaded ad out of date. It is logged and loaded again with
        // the same placement.
        ZenAdManager.getInstance().reloadAllOutOfDateAds(-1);
        assertCalled(gameCalls(), "logReloadOutOfDateAds(" + FB_NATIVE + ", fbn_x, ", "onTryLoadAd(" + FB_NATIVE + ", fbn_x)");
    }

    @Test
    public void largeClickableAreaAndOneAdInTheTwoAdView() {
        FacebookNativeAdView.setListener(null);
        // With no listener set, the view finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(FacebookNativeAdView.class).setup().get().isFinishing());

        ZenSDK.initFacebookNativeAd(new String[]{"fbn_c"}, 3, 1, 0);
        ZenAdManager.getInstance().loadAdInAllChannels();
        pass(200);
        ZenAdManager.getInstance().setSmallClickableAreaForFacebookNativeAd(false);
        channel(FB_NATIVE).showAd(4);
        View screen = started(FacebookNativeAdView.class).get().getWindow().getDecorView();
        // With a single placement the bottom half stays invisible.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bottom_ad_view).getVisibility());
        gameCalls();
        screen.findViewById(R.id.top_ad_view).performClick();
        assertCalled(gameCalls(), "onClickAd(" + FB_NATIVE + ", fbn_c)");
    }

    /**
     * Sorts the array in place and returns that same array, so the order getLoadedAdUnitIds
     * returns does not matter to the assertion.
     */
    private static String[] sorted(String[] values) {
        Arrays.sort(values);
        return values;
    }
}
