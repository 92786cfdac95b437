/*
 * Drives the cross-promotion image downloads to failure and checks both what the SDK reports as
 * saved or missing and the dialog it builds from that. Each test gets a new loopback server on a
 * port the system picks, and AsyncTask work runs inline, so every download has already failed
 * before the next call looks at the results.
 */
package com.norrolix.cookingmadness;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.brilano.zensdk.ZenSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

/** Runs the downloads against a small HTTP server on the loopback address, which has none of the images (404). */
public class CrossPromotionTest extends MainTestBase {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which url() reads back from getAddress(); a
        // backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends no body, so every request, for any path, ends as a 404 with
            // nothing to save.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the downloads' background work runs at once
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once and frees its port before the next test starts a
        // new one.
        server.stop(0);
    }

    private String url(String name) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/" + name;
    }

    private void assertRecommendImages(String[] urls, Integer[] savedIds, String... missingUrls) {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        ArrayList<String> missing = new ArrayList<String>();
        // Both lists start empty and are filled by the call: indices for entries whose image is
        // saved, missing for the URLs still without one.
        ZenSDK.getDownloadedRecommendImageIds(new int[] { 3, 5, 9 }, urls, indices, missing);
        assertEquals(Arrays.asList(savedIds), indices);
        assertEquals(Arrays.asList(missingUrls), missing);
    }

    @Test
    public void badUrlsAndFailedDownloadsStayMissingAndTheDialogLeavesThemOut() {
        String[] urls = { "not a url", url("gone.png"), url("lost.png") };
        ZenSDK.downloadRecommendImages(urls);
        ZenSDK.downloadAllCrossPromotionImages(urls);
        // The malformed URL never downloads and the other two get 404s, so nothing is saved and
        // all three URLs are reported missing, in their given order.
        assertRecommendImages(urls, new Integer[0], urls);

        ZenSDK.showCrossPromotionMainGameDialog(true, game("Pie Shop", urls[1], "https://example.org/pie"), urls[0], urls[2], "Download", "More games");
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View row = ((ViewGroup) view.findViewById(R.id.cp_games)).getChildAt(0);
        // image() returns null for any ImageView that is not VISIBLE, so three nulls mean the
        // background, game icon and reward icon are hidden rather than shown empty.
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(image(view, R.id.cp_background), image(row, R.id.cp_game_icon), image(row, R.id.cp_reward_icon)));
        // The back control stays visible even when no image could be shown.
        assertEquals(View.VISIBLE, view.findViewById(R.id.cp_back).getVisibility());
    }
}
