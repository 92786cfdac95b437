/*
 * Checks two ways out of the game. The feedback mail intent gets the platform and version code
 * added to its subject. The store link is given to the game as a web address but is opened with
 * the market scheme.
 */
package com.norrolix.cookingmadness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrolix.ZNativeUtil;
import com.norrolix.platform.PlatformController;

import org.junit.Test;

public class MailAndStoreTest extends MainTestBase {
    @Test
    public void feedbackMailCarriesTheVersionCode() {
        ZNativeUtil.sendEmail("help@example.org", "Feedback", "Great game");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@example.org", mail.getDataString());
        // The suffix holds the platform name and the version code, which is 1 here.
        assertEquals("Feedback(Android 1)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Great game", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeLinkIsGooglePlays() {
        assertEquals("https://play.google.com/store/apps/details?id=com.norrolix.cookingmadness", PlatformController.getAppHttplink());
        PlatformController.openAppLink();
        // idle() runs any work openAppLink posted to the main looper before the started intent is
        // read.
        idle();
        assertEquals("market://details?id=com.norrolix.cookingmadness", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
