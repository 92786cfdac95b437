/*
 * Checks what launching Main leaves behind: the notice dialogs shown during start-up, the log
 * lines the Adjust and crash-report setup write, and a level event passed to Facebook's event
 * logger by the tracking manager. The launch runs in the base class before each test, so this test
 * only inspects the state that launch produced.
 */
package com.norrolix.cookingmadness;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.brilano.zensdk.ZenSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends MainTestBase {
    /**
     * True when any log entry under the tag contains the text; it is a substring match, so other
     * words around the text in the message still count.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void startShowsTheSandboxAndDebugNoticesAndRegistersTheProviders() {
        List<String> messages = new ArrayList<String>();
        // Reads the message text of every dialog shown since the launch; each one must have a
        // TextView under android.R.id.message, or the cast or the getText call fails.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
        assertTrue(messages.contains("Adjust is in SandBox"));
        assertTrue(messages.contains("Deubg Flag is true"));
        // Adjust from the manifest, Bugly with the app's id, Facebook tracking through the social adapter.
        assertTrue(logged("Adjust", "onCreate token=adjustapptoken environment=sandbox"));
        assertTrue(logged("CrashReport", "initCrashReport buglyappid"));
        assertTrue(ZenSDK.getAdjustId() != null);
        // Level "3" is recorded directly, and the next assertion expects it to turn into the
        // level-achieved event.
        com.brilano.tracking.ZenTrackingManager.getInstance().onEventLevelRecord("3", "type", "udid");
        assertTrue(logged("AppEventsLogger", "logEvent fb_mobile_level_achieved"));
    }
}
