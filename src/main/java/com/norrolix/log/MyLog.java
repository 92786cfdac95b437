/*
 * Wraps Android Log so that i, d and e print only after setDebuggable(true); while the flag is
 * false, which it is from the start, every call is dropped.
 */
package com.norrolix.log;

import android.util.Log;

/**
 * Logging that is on only in debuggable builds.
 */
public class MyLog {
	private static boolean sDebuggable = false;

	public static void setDebuggable(boolean debuggable) {
		sDebuggable = debuggable;
	}

	public static void i(String tag, String msg) {
		if (sDebuggable) Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (sDebuggable) Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (sDebuggable) Log.e(tag, msg);
	}
}
