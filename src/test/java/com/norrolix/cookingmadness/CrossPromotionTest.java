package com.norrolix.cookingmadness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.zensdk.ZenSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Runs the downloads against a small HTTP server on the loopback address, serving a tiny PNG as pie, soup, bg and coin. */
public class CrossPromotionTest extends MainTestBase {
    private HttpServer server;

    @Before
    public void serveImages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean known = Arrays.asList("/pie.png", "/soup.png", "/bg.png", "/coin.png").contains(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(known ? 200 : 404, known ? png.size() : -1);
            if (known) exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the downloads' background work runs at once
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/" + name;
    }

    private static ZenCrossPromotionGameInfo game(String name, String iconUrl, String link) {
        ZenCrossPromotionGameInfo game = new ZenCrossPromotionGameInfo();
        game.name = name;
        game.iconUrl = iconUrl;
        game.link = link;
        return game;
    }

    private void assertRecommendImages(String[] urls, Integer[] savedIds, String... missingUrls) {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        ArrayList<String> missing = new ArrayList<String>();
        ZenSDK.getDownloadedRecommendImageIds(new int[] { 3, 5, 9 }, urls, indices, missing);
        assertEquals(Arrays.asList(savedIds), indices);
        assertEquals(Arrays.asList(missingUrls), missing);
    }

    /** The URL of the saved image an ImageView shows, or null when it is left out. */
    private static String image(View view, int id) {
        ImageView image = (ImageView) view.findViewById(id);
        if (image.getVisibility() != View.VISIBLE) return null;
        String path = shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
        return Uri.decode(path.substring(path.lastIndexOf('/') + 1));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void imagesAreSavedAndTheDialogsShowThemWithTheirLinks() {
        String[] recommend = { url("pie.png"), url("soup.png"), url("coin.png") };
        ZenSDK.downloadRecommendImages(new String[] { url("pie.png"), url("coin.png") });
        assertRecommendImages(recommend, new Integer[] { 3, 9 }, url("soup.png"));
        ZenSDK.downloadAllCrossPromotionImages(new String[] { url("pie.png"), url("soup.png") });
        ZenSDK.downloadSpecificCpImages(new String[] { url("bg.png"), url("coin.png") });

        ZenSDK.showCrossPromotionMainGameDialog(false, game("Pie Shop", url("pie.png"), "https://example.org/pie"),
                url("coin.png"), url("bg.png"), "Download", "More games");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(url("bg.png"), image(dialog.getWindow().getDecorView(), R.id.cp_background));
        assertEquals("More games", text(dialog.getWindow().getDecorView(), R.id.cp_title));
        View row = ((ViewGroup) dialog.findViewById(R.id.cp_games)).getChildAt(0);
        assertEquals(Arrays.asList(url("pie.png"), "Pie Shop", url("coin.png"), "Download"), Arrays.asList(image(row, R.id.cp_game_icon),
                text(row, R.id.cp_game_name), image(row, R.id.cp_reward_icon), text(row, R.id.cp_download)));
        assertEquals(View.GONE, dialog.findViewById(R.id.cp_back).getVisibility());
        row.findViewById(R.id.cp_download).performClick();
        assertEquals("https://example.org/pie", shadowOf(app).getNextStartedActivity().getDataString());

        ZenSDK.showCrossPromotionMoreGamesDialog(new ZenCrossPromotionGameInfo[] { game("Pie Shop", url("pie.png"), "https://example.org/pie"),
                game("Soup Bar", url("soup.png"), "https://example.org/soup") }, url("coin.png"), url("bg.png"), "Get", "More games", true);
        dialog = ShadowDialog.getLatestDialog();
        row = ((ViewGroup) dialog.findViewById(R.id.cp_games)).getChildAt(1);
        assertEquals(Arrays.asList(url("soup.png"), "Soup Bar", "Get"), Arrays.asList(image(row, R.id.cp_game_icon),
                text(row, R.id.cp_game_name), text(row, R.id.cp_download)));
        row.findViewById(R.id.cp_download).performClick();
        assertEquals("https://example.org/soup", shadowOf(app).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.cp_back).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void badUrlsAndFailedDownloadsStayMissingAndTheDialogLeavesThemOut() {
        String[] urls = { "not a url", url("gone.png"), url("lost.png") };
        ZenSDK.downloadRecommendImages(urls);
        ZenSDK.downloadAllCrossPromotionImages(urls);
        assertRecommendImages(urls, new Integer[0], urls);

        ZenSDK.showCrossPromotionMainGameDialog(true, game("Pie Shop", urls[1], "https://example.org/pie"), urls[0], urls[2], "Download", "More games");
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View row = ((ViewGroup) view.findViewById(R.id.cp_games)).getChildAt(0);
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(image(view, R.id.cp_background), image(row, R.id.cp_game_icon), image(row, R.id.cp_reward_icon)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.cp_back).getVisibility());
    }
}
