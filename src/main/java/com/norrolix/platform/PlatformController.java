/*
 * Stores which app store the build targets and derives that store's app page links from the
 * package name. initPlatformController must run first: it sets the platform string and package
 * name and chooses the URL prefixes. getAppHttplink and openAppLink then append the package name
 * to those prefixes, and openAppLink opens the store page from the GL thread.
 */
package com.norrolix.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norrolix.BaseMain;
import com.norrolix.log.MyLog;

public class PlatformController {
	private final static String TAG = "PlatformController";

	//Global var
	private static String mPlatform = "UNKNOWN";
	public static final String PLATFORM_GOOGLE = "google";
	public static final String PLATFORM_AMAZON = "amazon";

	//begin::App URL
	private static final String AMAZON_APP_URL = "http://www.amazon.com/gp/mas/dl/android?p=";
	private static final String GOOGLE_APP_URL = "market://details?id=";
	private static final String GOOGLE_APP_HTTP_URL = "https://play.google.com/store/apps/details?id=";

	private static String APP_PNAME;
	private static String mCurAppUrl = GOOGLE_APP_URL;
	private static String mCurAppHttpURL = GOOGLE_APP_HTTP_URL;

	public static void initPlatformController(Context context, String platform) {
		mPlatform = platform;
		APP_PNAME = context.getPackageName();

		// Any value other than "google" or "amazon" leaves the URL prefixes as they were, which
		// starts out as the Google ones.
		if (getCurrentPlatform().equals(PLATFORM_GOOGLE)) {
			mCurAppUrl = GOOGLE_APP_URL;
			mCurAppHttpURL = GOOGLE_APP_HTTP_URL;
		}
		else if (getCurrentPlatform().equals(PLATFORM_AMAZON)) {
			mCurAppUrl = AMAZON_APP_URL;
			// Amazon has a single web link, so it serves as both the store-app URL and the HTTP
			// URL.
			mCurAppHttpURL = AMAZON_APP_URL;
		}
	}

	//public function
	public static String getCurrentPlatform() {
		return mPlatform;
	}

	public static String getAppHttplink() {
		return mCurAppHttpURL + APP_PNAME;
	}

	public static void openAppLink() {
		BaseMain.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					BaseMain.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mCurAppUrl + APP_PNAME)));
				} catch (Exception e) {
					MyLog.e("OpenURL", e.toString());
				}
			}
		});
	}

	//end::App URL
}
