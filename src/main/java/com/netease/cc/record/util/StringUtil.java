/*
 * Null and empty checks for strings; isEmpty also counts trimmed blanks, so " " is empty but not
 * null-or-empty.
 */
package com.netease.cc.record.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotNullOrEmpty(String s) {
		return !isNullOrEmpty(s);
	}

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
