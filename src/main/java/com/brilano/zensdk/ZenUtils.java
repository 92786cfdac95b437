package com.brilano.zensdk;

import android.app.Activity;

import java.io.File;

public class ZenUtils {
    /**
     * The folder of that name in the app's files, ending in a separator.
     */
    public static String getDirectoryPath(Activity activity, String name) {
        return new File(activity.getFilesDir(), name).getPath() + File.separator;
    }

    public static boolean doesDirectoryExist(String path) {
        return new File(path).isDirectory();
    }

    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /**
     * Removes the folder with its files.
     */
    public static void removeDirectory(String path) {
        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        directory.delete();
    }
}
