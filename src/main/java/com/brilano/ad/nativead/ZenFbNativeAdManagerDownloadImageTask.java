/*
 * Downloads a native ad's icon and cover image on a background thread, then reports the outcome to
 * ZenFbNativeAdManagerImplAndroid. The manager passes the URLs with the icon first and the cover
 * second. Each URL's position picks its target file through getImagePath. onPostExecute then marks
 * the ad's cache status done, or failed if any download threw IOException.
 */
package com.brilano.ad.nativead;

import android.os.AsyncTask;

import com.brilano.zensdk.ZenLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

class ZenFbNativeAdManagerDownloadImageTask extends AsyncTask<String, Void, Boolean>
{
	private static final String TAG = "ZenFbNativeAdManagerDownloadImageTask";
	/**
	 * Ad slot index, used both to build image paths and to report the cache status.
	 */
	private int m_index;

	public ZenFbNativeAdManagerDownloadImageTask(int index)
	{
		m_index = index;
	}

	protected Boolean doInBackground(String... urls)
	{
		boolean succeeded = true;
		try
		{
			// Position in urls: 0 is the icon and 1 is the cover image, matching ICON_INDEX and
			// COVER_IMAGE_INDEX in the manager.
			int imageIndex = 0;
			for (String url : urls)
			{
				downloadImage(url, ZenFbNativeAdManagerImplAndroid.getImagePath(m_index, imageIndex));
				++imageIndex;
			}
		} catch (IOException e)
		{
			// The first failing download ends the loop, so later images are never fetched and the
			// whole ad is reported failed.
			succeeded = false;
			e.printStackTrace();
		}
		return succeeded;
	}

	/**
	 * Runs on the UI thread after doInBackground (AsyncTask contract), so the status update
	 * happens there.
	 */
	protected void onPostExecute(Boolean ok)
	{
		if (ok)
		{
			ZenFbNativeAdManagerImplAndroid.setCacheStatusDone(m_index);
		} else
		{
			ZenFbNativeAdManagerImplAndroid.setCacheStatusFailed(m_index);
		}
	}

	private void downloadImage(String urlStr, String imagePath) throws IOException
	{
		URL url = new URL(urlStr);
		File file = new File(imagePath);
		// An existing file counts as already downloaded and is skipped without a network request.
		if (file.exists())
		{
			return;
		}

		long startTime = System.currentTimeMillis();
		ZenLog.print(TAG, "begin downloading url (" + url + ").");

		/* Open a connection to that URL. */
		URLConnection ucon = url.openConnection();
		/*
		 * Define InputStreams to read from the URLConnection.
		 */
		InputStream is = ucon.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		/*
		 * Read bytes to the Buffer until there is nothing more to read(-1).
		 */
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		try
		{
			// Reads one byte at a time into a buffer that grows from 50 bytes, so the whole image
			// sits in memory before the file is written.
			while ((current = bis.read()) != -1)
			{
				baf.append(current);
			}
		} finally
		{
			bis.close();
		}
		/* Write the bytes read to the image file. */
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(baf.toByteArray());
		fos.close();

		long endTime = System.currentTimeMillis();
		// Integer division truncates the duration, so 1999 ms is logged as 0s and 2500 ms as 2s.
		ZenLog.print(TAG, "url (" + url + ") was downloaded in " + (endTime - startTime) / 1000 + "s");
	}
}
