package com.pribevan.mars.core.common.utils;

import android.util.Base64;

/**
 * Base64 forms used on the wire.
 */
public class Base64Kit
{
	/**
	 * URL-safe alphabet ('-' and '_'), no padding and no line breaks, so the result can stand in a
	 * query string as it is.
	 */
	public static String Urlsafe_Encode(byte[] data)
	{
		// Example: the bytes 0xfb 0xff give "-_8", where standard Base64 gives "+/8=".
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}
}
