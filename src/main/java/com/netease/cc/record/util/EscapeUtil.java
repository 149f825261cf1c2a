package com.netease.cc.record.util;

/**
 * Escapes text the way JavaScript's escape() does: letters, digits and @*_+-./ stay, other characters
 * below 256 become %XX, the rest %uXXXX.
 */
public class EscapeUtil {

	public static String escape(String src) {
		StringBuilder sb = new StringBuilder(src.length() * 3);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			// The c < 128 check keeps non-ASCII letters, which isLetterOrDigit accepts, escaped.
			// "a b" gives "a%20b" and "é" gives "%E9".
			if (c < 128 && (Character.isLetterOrDigit(c) || "@*_+-./".indexOf(c) >= 0)) {
				sb.append(c);
			} else if (c < 256) {
				sb.append(String.format("%%%02X", (int) c));
			} else {
				sb.append(String.format("%%u%04X", (int) c));
			}
		}
		return sb.toString();
	}
}
