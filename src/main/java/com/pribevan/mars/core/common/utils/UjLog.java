package com.pribevan.mars.core.common.utils;

import android.util.Log;

/**
 * The Mars log: every line goes to android.util.Log under one tag.
 */
public class UjLog
{
	public static final String TAG = "Mars";

	public static void LogInfo(String msg)
	{
		// String.valueOf logs a null message as the text "null".
		Log.i(TAG, String.valueOf(msg));
	}

	public static void LogWarn(String msg)
	{
		Log.w(TAG, String.valueOf(msg));
	}

	public static void LogErr(String msg)
	{
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * With trace true the caller's stack is logged with the message.
	 */
	public static void LogErr(String msg, boolean trace)
	{
		// new Throwable() records the stack at this call, so the log shows who called LogErr.
		if (trace)
			Log.e(TAG, String.valueOf(msg), new Throwable());
		else
			Log.e(TAG, String.valueOf(msg));
	}

	public static void LogErr(String msg, Throwable e)
	{
		Log.e(TAG, String.valueOf(msg), e);
	}
}
