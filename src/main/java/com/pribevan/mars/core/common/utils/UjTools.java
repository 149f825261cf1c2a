package com.pribevan.mars.core.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.view.ViewMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers over the MarsMain context: resources by name, meta-data, toasts, field checks,
 * screenshots and the digests the protocol uses.
 */
public class UjTools
{
	private static Context GetContext()
	{
		return MarsMain.Instance().GetContext();
	}

	/**
	 * The string resource of that name, or null when there is none.
	 */
	public static String GetStringResource(String name)
	{
		Context context = GetContext();
		// getIdentifier returns 0 when no resource of that name and type exists.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id == 0)
		{
			UjLog.LogErr("!!!!! String resource not found : " + name);
			return null;
		}
		return context.getString(id);
	}

	/**
	 * The integer resource of that name, or -1 when there is none.
	 */
	public static int GetIntResource(String name)
	{
		Context context = GetContext();
		int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
		if (id == 0)
		{
			UjLog.LogErr("!!!!! Integer resource not found : " + name);
			return -1;
		}
		return context.getResources().getInteger(id);
	}

	/**
	 * The application's meta-data value of that name as text, or null when there is none.
	 */
	public static String GetMetaData(String name)
	{
		Context context = GetContext();
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// The value is typed, so a number or boolean is returned through toString; for
			// example, an integer 5 becomes "5".
			if (info.metaData != null && info.metaData.get(name) != null)
				return info.metaData.get(name).toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			UjLog.LogErr("GetMetaData", e);
		}
		// Reached both when the name is absent and when the package lookup fails.
		UjLog.LogErr("!!!!! Meta-data not found : " + name);
		return null;
	}

	/**
	 * Shows a short toast from any thread, the toast itself being posted to the UI thread.
	 */
	public static void SafeToast(final String msg)
	{
		// MarsMain must hold an activity here, because the toast is made on it.
		final Activity activity = MarsMain.Instance().GetActivity();
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean IsEmailAddress(String address)
	{
		return address != null && Patterns.EMAIL_ADDRESS.matcher(address).matches();
	}

	/**
	 * The rule the hint "ujpwformhint" tells: 6 to 12 letters or digits.
	 */
	public static boolean CheckPasswordFormat(String password)
	{
		// Example: "abc123" passes, while "abc12" (5 characters), "abc_123" and a 13-character
		// password fail.
		return password != null && password.matches("[A-Za-z0-9]{6,12}");
	}

	/**
	 * Draws the activity's window and, on top, the frame dialog being shown, and saves it as a PNG
	 * in the app's pictures folder; an empty name takes one from the time. With notice the saved
	 * path is toasted.
	 */
	public static void Screenshot(String fileName, boolean notice)
	{
		Activity activity = MarsMain.Instance().GetActivity();
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the window's current size; before layout that size is 0, and
		// createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog frame = ViewMgr.Instance().GetCurrentFrame();
		// The frame dialog is its own window, not part of the activity's decor view, so it is
		// drawn separately over it from the same top-left corner.
		if (frame != null && frame.isShowing())
			frame.getWindow().getDecorView().draw(canvas);

		if (fileName == null || fileName.isEmpty())
			fileName = "Mars_" + System.currentTimeMillis() + ".png";

		// Saved in the app's own external pictures folder; an existing file of the same name is
		// overwritten.
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			UjLog.LogInfo("Screenshot saved : " + file.getAbsolutePath());
			if (notice)
				SafeToast(file.getAbsolutePath());
		}
		catch (IOException e)
		{
			UjLog.LogErr("Screenshot", e);
		}
	}

	/**
	 * Unix time in seconds.
	 */
	public static String GetTimeStamp()
	{
		// Example: 123456789 ms gives "123456".
		return Long.toString(System.currentTimeMillis() / 1000);
	}

	/**
	 * The first IPv4 address of a network interface that is not loopback, or "" without one.
	 */
	public static String GetIPv4Address()
	{
		try
		{
			// Interfaces and addresses are taken in the order the system lists them, and the first
			// match wins. Any exception here ends in "".
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress address : Collections.list(nif.getInetAddresses()))
				{
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		}
		catch (Exception e)
		{
			UjLog.LogErr("GetIPv4Address", e);
		}
		return "";
	}

	/**
	 * The MD5 of the UTF-8 text, as 32 lowercase hex digits.
	 */
	public static String MD5_Encrypt(String data)
	{
		try
		{
			// Example: "abc" gives "900150983cd24fb0d6963f7d28e17f72".
			return ToHex(MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			UjLog.LogErr("MD5_Encrypt", e);
			return "";
		}
	}

	/**
	 * The keyed hash (for example "HmacSHA256") of data under key, as lowercase hex.
	 */
	public static String Hash_Hmac(String algorithm, String data, String key)
	{
		try
		{
			Mac mac = Mac.getInstance(algorithm);
			// An algorithm name that Mac does not know throws; the error is logged and "" is
			// returned.
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
			return ToHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			UjLog.LogErr("Hash_Hmac", e);
			return "";
		}
	}

	private static String ToHex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));

		return sb.toString();
	}
}
