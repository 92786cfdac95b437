/*
 * Checks the loading-screen ad, a PopupWindow shown over the game while it loads. The ad replaces
 * a placeholder once its load answers. The popup closes with one DONE report in three cases: when
 * the player skips, when the countdown runs out after the game reports that loading is done, or
 * straight after that report when no ad came. Tests start it with tryShowFbNativeLoadingAd and end
 * the game's loading with informFbNativeLoadingAdLoadingDone.
 */
package com.brilano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;
import com.facebook.ads.StandInControl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The loading-screen ad (ZenFbNativeLoadingAd), reached as the bridge's tryShowFbNativeLoadingAd and informFbNativeLoadingAdLoadingDone do. */
public class FbNativeLoadingAdTest extends NativeAdTestBase {
    /**
     * The one game call that ends the loading ad. Every test expects it exactly once, or not at
     * all.
     */
    private static final String DONE = "informFbNativeLoadingAdDone()";

    private PopupWindow popup() {
        // After a rotation this is the rebuilt popup, not the first one.
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void showsTheAdThenSkipReportsDone() {
        ZenSDK.tryShowFbNativeLoadingAd("fbnl_scene", "Skip", 5, true);
        // Only posted work runs and no time passes, so the popup is up with its placeholder before
        // the ad's load answers.
        idle();
        assertTrue(popup().isShowing());
        View content = popup().getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.fbnative_adplcaeholder).getVisibility());

        // The load answers within 200 ms. The placeholder is hidden and the ad takes its place.
        pass(200);
        assertEquals(View.INVISIBLE, content.findViewById(R.id.fbnative_adplcaeholder).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.fbnative_ad).getVisibility());
        assertTrue(text(content, R.id.fbnative_ad_title_label).endsWith(" of fbnl_scene"));
        assertTrue(text(content, R.id.fbnative_ad_call_to_action_button_text).startsWith("Open ad "));

        // The game has loaded: the skip button appears with the seconds left.
        ZenAdManager.getInstance().informFbNativeLoadingAdLoadingDone();
        pass(100);
        assertEquals(View.INVISIBLE, content.findViewById(R.id.fbnative_game_loading_hint).getVisibility());
        assertNotNull(((ImageButton) content.findViewById(R.id.fbnative_skip_imagebutton)).getDrawable());
        // Five seconds were asked for, and the rest after "loading done" is clamped to three (see
        // the test below). One tick after 100 ms, the label shows 2 or 3.
        assertTrue(text(content, R.id.fbnative_skip_button_text).matches("Skip [23]"));
        // The game is told nothing while the skip button is offered. DONE waits for a click or for
        // the end of the countdown.
        assertEquals(Collections.emptyList(), gameCalls());

        content.findViewById(R.id.fbnative_skip_imagebutton).performClick();
        assertEquals(Arrays.asList(DONE), gameCalls());
        assertFalse(popup().isShowing());
        // The skip ends the countdown too: done is not reported again.
        pass(4000);
        assertEquals(Collections.emptyList(), gameCalls());
    }

    @Test
    public void withoutAnAdTheCountdownWaitsForTheGame() {
        StandInControl.fill = false;
        ZenSDK.tryShowFbNativeLoadingAd("fbnl_scene", "Skip", 1, true);
        // The one-second countdown is long over after 3000 ms, but with no ad and no "loading
        // done" nothing ends the popup.
        pass(3000);
        View content = popup().getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.fbnative_adplcaeholder).getVisibility());
        // The skip text stays empty: the skip is not offered before the game reports that loading
        // is done.
        assertEquals("", text(content, R.id.fbnative_skip_button_text));
        assertEquals(Collections.emptyList(), gameCalls());

        ZenAdManager.getInstance().informFbNativeLoadingAdLoadingDone();
        pass(200);
        assertEquals(Arrays.asList(DONE), gameCalls());
        assertFalse(popup().isShowing());
        // The loading ad is gone: a late "loading done" does nothing.
        ZenAdManager.getInstance().informFbNativeLoadingAdLoadingDone();
        pass(3000);
        assertEquals(Collections.emptyList(), gameCalls());
    }

    @Test
    public void withTheAdInTheRestIsClampedToThreeSeconds() {
        ZenSDK.tryShowFbNativeLoadingAd("fbnl_scene", "Skip", 10, true);
        pass(200);
        ZenAdManager.getInstance().informFbNativeLoadingAdLoadingDone();
        // 10 seconds were asked for. Even so, the 2800 ms after "loading done" pass with no
        // report.
        pass(2800);
        assertEquals(Collections.emptyList(), gameCalls());
        // By 3200 ms DONE has come, so the rest was clamped to three seconds.
        pass(400);
        assertEquals(Arrays.asList(DONE), gameCalls());
        assertFalse(popup().isShowing());
    }

    @Test
    public void rotationRebuildsThePopupForTheNewOrientation() {
        ZenSDK.tryShowFbNativeLoadingAd("fbnl_scene", "Skip", 5, true);
        pass(200);
        PopupWindow portrait = popup();
        assertNotNull(portrait.getContentView().findViewById(R.id.fbnative_loading_ad_background_port));

        RuntimeEnvironment.setQualifiers("+land");
        // The new qualifier takes effect only through the main activity's configuration change,
        // which rebuilds the popup.
        main.configurationChange();
        idle();
        assertFalse(portrait.isShowing());
        View content = popup().getContentView();
        assertNull(content.findViewById(R.id.fbnative_loading_ad_background_port));
        assertNotNull(content.findViewById(R.id.fbnative_loading_ad_background_land));
        // Only idle() ran and no time passed, so the rebuilt popup shows the ad that was already
        // loaded without a second load.
        assertEquals(View.VISIBLE, content.findViewById(R.id.fbnative_ad).getVisibility());
        assertTrue(text(content, R.id.fbnative_ad_title_label).endsWith(" of fbnl_scene"));
    }
}
