/*
 * Hashes a string's UTF-8 bytes, or a file read in 8 KB chunks, with MD5, and formats the 16-byte
 * digest as hex.
 */
package com.netease.cc.record.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as 32 lower-case hex digits. */
public class Md5 {

	public static String encode(String s) {
		return hex(digest().digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	public static String getFileMD5(String path) throws IOException {
		MessageDigest md = digest();
		// The stream is closed by try-with-resources even when a read fails; an open or read error
		// reaches the caller as IOException.
		try (InputStream in = new FileInputStream(path)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
		}
		return hex(md.digest());
	}

	private static MessageDigest digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this only turns the checked exception into
			// an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff stops negative bytes from sign-extending; for example, byte -1
			// gives ff, not ffffffff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
