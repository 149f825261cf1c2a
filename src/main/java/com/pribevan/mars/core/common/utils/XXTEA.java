package com.pribevan.mars.core.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The XXTEA block cipher (corrected block TEA). The text is UTF-8 with its byte length stored in
 * the last word, the key is its first 16 UTF-8 bytes (zero-filled when shorter), and the cipher
 * text comes back as standard Base64 without line breaks, so it survives a URL-encoded form post.
 */
public class XXTEA
{
	private static final int DELTA = 0x9E3779B9;

	public static String Encrypt(String data, String key)
	{
		byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
		// Empty text returns "", not a cipher text.
		if (bytes.length == 0)
			return "";

		int[] v = Encrypt(ToIntArray(bytes, true), ToIntArray(FixKey(key.getBytes(StandardCharsets.UTF_8)), false));
		return Base64.encodeToString(ToByteArray(v), Base64.NO_WRAP);
	}

	private static int MX(int sum, int y, int z, int p, int e, int[] k)
	{
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static int[] Encrypt(int[] v, int[] k)
	{
		int n = v.length - 1;
		// Rounds are 6 + 52 / word count. For example, 5 bytes give 2 data words plus the length
		// word, so 6 + 52 / 3 = 23 rounds.
		int p, q = 6 + 52 / (n + 1);
		int z = v[n], y, sum = 0, e;

		while (q-- > 0)
		{
			sum = sum + DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++)
			{
				y = v[p + 1];
				// After this loop p equals n, and the step for the last word uses that value in
				// its key index.
				z = v[p] += MX(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n] += MX(sum, y, z, p, e, k);
		}
		return v;
	}

	private static byte[] FixKey(byte[] key)
	{
		byte[] fixed = new byte[16];
		// A longer key is cut to 16 bytes; for example, a 20-byte key uses bytes 0..15 only.
		System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
		return fixed;
	}

	// Little-endian words; with includeLength the byte count is appended as one more word.
	private static int[] ToIntArray(byte[] data, boolean includeLength)
	{
		int n = (data.length + 3) >>> 2;
		int[] result = new int[includeLength ? n + 1 : n];
		if (includeLength)
			result[n] = data.length;

		for (int i = 0; i < data.length; ++i)
			result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);

		return result;
	}

	private static byte[] ToByteArray(int[] data)
	{
		byte[] result = new byte[data.length << 2];
		for (int i = 0; i < result.length; ++i)
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));

		return result;
	}
}
