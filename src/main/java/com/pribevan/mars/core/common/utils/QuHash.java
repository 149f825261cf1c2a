package com.pribevan.mars.core.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The keyed, reversible transform of request and reply bodies: the UTF-8 text is XORed with the
 * key's UTF-8 bytes, repeated, and carried as standard Base64 on one line (NetworkAgentBase drops
 * line breaks from replies).
 */
public class QuHash
{
	public static String Encrypt(String data, String key)
	{
		// Xor changes the array in place, here the fresh array from getBytes.
		byte[] bytes = Xor(data.getBytes(StandardCharsets.UTF_8), key);
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * Text that cannot be Base64-decoded decrypts to "", which the reply handlers then fail to parse
	 * and log.
	 */
	public static String Decrypt(String data, String key)
	{
		try
		{
			// DEFAULT also accepts line breaks in the text.
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			return new String(Xor(bytes, key), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			UjLog.LogErr("QuHash Decrypt: reply is not Base64", e);
			return "";
		}
	}

	private static byte[] Xor(byte[] data, String key)
	{
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		// The key repeats over the data: with a 3-byte key, data byte 3 is XORed with key byte 0
		// (3 % 3 = 0).
		for (int i = 0; i < data.length; i++)
			data[i] ^= k[i % k.length];

		return data;
	}
}
