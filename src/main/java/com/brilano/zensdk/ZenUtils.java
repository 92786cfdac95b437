package com.brilano.zensdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

/**
 * Small helpers: per-key directories under the app's files directory, a fast blur, and the
 * full-screen system UI flags.
 */
public class ZenUtils {
    private static final String TAG = "ZenUtils";

    /**
     * The directory of the given key under the app's files directory. The path ends with a
     * separator, so callers append file names to it.
     */
    public static String getDirectoryPath(Activity activity, String key) {
        return activity.getFilesDir().getAbsolutePath() + File.separator + key + File.separator;
    }

    public static boolean doesDirectoryExist(String path) {
        return new File(path).isDirectory();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static void removeDirectory(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete()) {
            ZenLog.print(TAG, "failed to delete " + file.getAbsolutePath());
        }
    }

    public static void createDirectory(String path) {
        File directory = new File(path);
        if (!directory.mkdirs() && !directory.isDirectory()) {
            ZenLog.print(TAG, "failed to create directory " + path);
        }
    }

    /**
     * Scales the bitmap by scale (e.g. 0.0625 makes 1600x800 into 100x50), then blurs it with a box
     * blur of the given radius, horizontally and vertically. Returns a new bitmap; the source is
     * left as it is.
     */
    public static Bitmap fastblur(Bitmap source, float scale, int radius) {
        int width = Math.round(source.getWidth() * scale);
        int height = Math.round(source.getHeight() * scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false).copy(Bitmap.Config.ARGB_8888, true);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] blurred = new int[pixels.length];
        boxBlur(pixels, blurred, width, height, radius, 1, width);   // rows
        boxBlur(blurred, pixels, height, width, radius, width, 1);   // columns
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction. There are lines
     * lines of length pixels; a line starts lineStep after the one before, its pixels are step
     * apart. Past the ends the edge pixel counts.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; ++line) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; ++i) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; ++i) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int added = in[start + clamp(i + radius + 1, length) * step];
                int removed = in[start + clamp(i - radius, length) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }

    /**
     * Full screen, immersive: the status and navigation bars are hidden and come back only for a
     * moment on a swipe.
     */
    public static void setViewSystemUiVisibility(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
