package com.brilano.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.ad.nativead.ZenFbNativeAdManagerImplAndroid;
import com.brilano.zensdk.ZenSDK;
import com.facebook.ads.StandInControl;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** The ads the game draws: ZenFbNativeAdManagerImplAndroid's statics, called by the game after initFbNativeAdManager. */
public class FbNativeAdManagerTest extends NativeAdTestBase {
    /** Lets the loads answer; then these slots are loaded (the test saves their images on its own thread). */
    private static void awaitLoaded(int... indices) {
        pass(200);
        assertArrayEquals(indices, ZenFbNativeAdManagerImplAndroid.getIndicesOfAdsLoaded());
    }

    @Test
    public void failedSlotsGiveNothingAndAreRetriedAndAReloadDropsOldImages() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the images' download runs at once
        StandInControl.fill = false;
        ZenSDK.initFbNativeAdManager(new String[]{"gd_c"});
        pass(200);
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
