package com.norrolix.jni;

import android.app.Activity;

/**
 * Calls from the Java side into the game, made on the GL thread.
 */
public class WTCJNIBridge {
	private static Activity sActivity = null;

	public static void initialize(Activity activity) {
		sActivity = activity;
	}

	public static native void openAppByRewardKey(String rewardKey);

	public static native void setUrlParameters(String json);

	public static native void onGetLocalNotification(String json);
}
