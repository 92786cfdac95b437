package com.brilano.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.ad.nativead.ZenFbNativeAdManagerImplAndroid;
import com.brilano.zensdk.ZenSDK;
import com.facebook.ads.StandInControl;

import org.junit.Test;

import java.io.File;

/** The ads the game draws: ZenFbNativeAdManagerImplAndroid's statics, called by the game after initFbNativeAdManager. */
public class FbNativeAdManagerTest extends NativeAdTestBase {
    /** Runs the main looper until the slots' images are saved (they download on a background thread). */
    private static void awaitLoaded(int... indices) throws InterruptedException {
        pass(200);
        for (int i = 0; i < 250 && ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded().length != indices.length; i++) {
            Thread.sleep(20);
            idle();
        }
        assertArrayEquals(indices, ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded());
    }

    @Test
    public void loadsAdsAndGivesTheirTextsAndImagePaths() throws Exception {
        ZenSDK.initFbNativeAdManager(new String[]{"gd_a", "gd_b"});
        awaitLoaded(0, 1);

        assertTrue(ZenFbNativeAdManagerImplAndroid.getTitle(0).endsWith(" of gd_a"));
        assertTrue(ZenFbNativeAdManagerImplAndroid.getBody(1).endsWith(" for placement gd_b"));
        assertTrue(ZenFbNativeAdManagerImplAndroid.getCallToAction(1).startsWith("Open ad "));
        String dir = app.getFilesDir().getAbsolutePath() + File.separator;
        assertEquals(dir + "gd_a" + File.separator + "icon.png", ZenFbNativeAdManagerImplAndroid.getIconUrl(0));
        assertEquals(dir + "gd_b" + File.separator + "cover_image.png", ZenFbNativeAdManagerImplAndroid.getCoverImageUrl(1));
        assertTrue(new File(ZenFbNativeAdManagerImplAndroid.getIconUrl(1)).length() > 0);
        assertTrue(new File(ZenFbNativeAdManagerImplAndroid.getCoverImageUrl(0)).length() > 0);
        // The impression and the click reach the SDK's private methods (by reflection) without failing.
        ZenFbNativeAdManagerImplAndroid.logShow(0);
        ZenFbNativeAdManagerImplAndroid.click(0);
        idle();
    }

    @Test
    public void failedSlotsGiveNothingAndAreRetriedAndAReloadDropsOldImages() throws Exception {
        StandInControl.fill = false;
        ZenSDK.initFbNativeAdManager(new String[]{"gd_c"});
        awaitLoaded();
        assertEquals("", ZenFbNativeAdManagerImplAndroid.getTitle(0));
        assertEquals("", ZenFbNativeAdManagerImplAndroid.getIconUrl(0));
        assertEquals("", ZenFbNativeAdManagerImplAndroid.getTitle(1));

        // loadAds retries every failed slot, listed or not.
        StandInControl.fill = true;
        ZenFbNativeAdManagerImplAndroid.loadAds(new int[0]);
        awaitLoaded(0);
        String title = ZenFbNativeAdManagerImplAndroid.getTitle(0);
        File stale = new File(new File(ZenFbNativeAdManagerImplAndroid.getIconUrl(0)).getParentFile(), "stale.png");
        assertTrue(stale.createNewFile());

        ZenFbNativeAdManagerImplAndroid.loadAds(new int[]{0});
        awaitLoaded(0);
        assertFalse(ZenFbNativeAdManagerImplAndroid.getTitle(0).equals(title));
        assertFalse(stale.exists());
        assertTrue(new File(ZenFbNativeAdManagerImplAndroid.getIconUrl(0)).exists());
    }
}
