package com.brilano.zensdk;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads images off the UI thread, each URL to its file in one folder. A URL already saved is
 * skipped; a URL that fails leaves no file, so it still counts as missing.
 */
class ZenDownloadImagesTask extends AsyncTask<String, Void, Void> {
    private static final String TAG = "ZenDownloadImagesTask";
    private String m_directory;

    ZenDownloadImagesTask(String directory) {
        m_directory = directory;
    }

    /**
     * The file name of a URL's image: the whole URL, encoded, so different URLs never share a file.
     */
    static String fileName(String url) {
        return Uri.encode(url);
    }

    @Override
    protected Void doInBackground(String... urls) {
        for (String url : urls) {
            File file = new File(m_directory + fileName(url));
            if (file.exists()) {
                continue;
            }
            try {
                save(new URL(url).openStream(), file);
                ZenLog.print(TAG, "saved " + url + " at " + file);
            } catch (IOException e) {
                ZenLog.print(TAG, "failed to download " + url + ": " + e);
            }
        }
        return null;
    }

    /**
     * Reads the stream whole, then writes it to the file, so a broken read leaves no file.
     */
    static void save(InputStream in, File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
    }
}
