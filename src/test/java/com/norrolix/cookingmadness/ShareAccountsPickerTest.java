/*
 * Checks that with no accounts ZenSDK reports an empty JSON list, and that cancelling the image
 * picker it opens leaves no file at the target path.
 */
package com.norrolix.cookingmadness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brilano.zensdk.ZenSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class ShareAccountsPickerTest extends MainTestBase {
    @Test
    public void noAccountAndNoPickedImage() {
        assertEquals("[]", ZenSDK.getAccounts());
        File target = new File(app.getFilesDir(), "avatar.png");
        ZenSDK.tryShowImagePicker(target.getPath());
        // The picker must be started for a result from the activity held in main, so its request
        // code can be sent back.
        ShadowActivity.IntentForResult picker = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals("image/*", picker.intent.getType());
        // Cancelling with null data must write nothing to the target path.
        shadowOf(main.get()).callOnActivityResult(picker.requestCode, Activity.RESULT_CANCELED, null);
        assertFalse(target.exists());
    }
}
