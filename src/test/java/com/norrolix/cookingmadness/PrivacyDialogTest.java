/*
 * Shows the native privacy dialog and checks its texts, what each of its three buttons does, and
 * the event each one sends to the game. The last argument labels the negative button, and a blank
 * label hides that button. A null required text shows no dialog at all.
 */
package com.norrolix.cookingmadness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norrolix.ZNativeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class PrivacyDialogTest extends MainTestBase {
    private MaterialDialog show(String btnRight) {
        // Clears the recorded dialogs, so getLatestDialog returns only this call's dialog, or null
        // when none was shown.
        ShadowDialog.reset();
        ZNativeUtil.showNativePrivacy("Privacy", "We keep your data safe.", "Read", "https://example.org/privacy", "Accept", btnRight);
        // Runs anything posted to the main looper before the dialog is read.
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogButtonsOpenTheLinkAndSendTheEvents() {
        MaterialDialog dialog = show("Cancel");
        assertEquals("Privacy", dialog.getTitleView().getText().toString());
        assertEquals("We keep your data safe.", dialog.getContentView().getText().toString());

        // The positive button opens the link but leaves the dialog showing.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/privacy", link.getDataString());
        assertTrue(dialog.isShowing());
        assertEquals(Collections.singletonList("SendJsEvent(game.privacy.open.url, {})"), gameCalls());

        // The negative button closes the dialog and sends the cancel event.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("SendJsEvent(game.privacy.cancel, {})"), gameCalls());

        // A new dialog is shown because the last one was dismissed; its neutral button sends the
        // accepted event.
        show("Cancel").getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(Collections.singletonList("SendJsEvent(game.privacy.accepted, {})"), gameCalls());
    }

    @Test
    public void blankRightButtonLeavesNoCancel() {
        // A label of only spaces counts as blank, so the negative button is GONE.
        assertEquals(View.GONE, show("  ").getActionButton(DialogAction.NEGATIVE).getVisibility());
    }

    @Test
    public void missingRequiredTextShowsNoDialog() {
        ShadowDialog.reset();
        ZNativeUtil.showNativePrivacy("Privacy", null, "Read", "https://example.org/privacy", "Accept", "Cancel");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
