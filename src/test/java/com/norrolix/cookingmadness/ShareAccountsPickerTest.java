package com.norrolix.cookingmadness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brilano.zensdk.ZenSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

public class ShareAccountsPickerTest extends MainTestBase {
    /** Opens the image picker for target and answers it. */
    private void pickImage(File target, int resultCode, Intent data) {
        ZenSDK.tryShowImagePicker(target.getPath());
        ShadowActivity.IntentForResult picker = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        shadowOf(main.get()).callOnActivityResult(picker.requestCode, resultCode, data);
    }

    @Test
    public void shareSheetAccountsChooserAndPickedImage() throws Exception {
        ZenSDK.share("I cooked 100 pies!");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I cooked 100 pies!", send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(AccountManager.get(app)).addAccount(new Account("cook@example.org", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("chef", "com.example"));
        assertEquals("[\"cook@example.org\",\"chef\"]", ZenSDK.getAccounts());
        ZenSDK.tryAccountPicker();
        assertEquals("android.accounts.ChooseTypeAndAccountActivity",
                shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
        File target = new File(app.getFilesDir(), "avatar.png");
        pickImage(target, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void noAccountAndNoPickedImage() {
        assertEquals("[]", ZenSDK.getAccounts());
        File target = new File(app.getFilesDir(), "avatar.png");
        pickImage(target, Activity.RESULT_CANCELED, null);
        assertFalse(target.exists());
    }
}
