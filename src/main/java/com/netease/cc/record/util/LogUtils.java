package com.netease.cc.record.util;

import android.util.Log;

/**
 * The SDK's log: every message goes to logcat, a null message as "null".
 */
public class LogUtils {
	private static final String TAG = "CCRecordSDK";

	/**
	 * The tag is used as given; only fastLog uses TAG, and it logs at debug level.
	 */
	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/** A message under the SDK's own tag. */
	public static void fastLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
