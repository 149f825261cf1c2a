/*
 * Reports device memory as human-readable strings: total RAM is parsed from the first line of
 * /proc/meminfo, and available RAM comes from ActivityManager, both formatted with
 * Formatter.formatFileSize.
 */
package com.netease.cc.record.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtil {
	public static String getTotalMemory(Context context) {
		return getMemory(context)[0];
	}

	public static String[] getMemory(Context context) {	
		
		// Index 0 holds the total and index 1 the available memory. If reading /proc/meminfo
		// fails, the total stays 0 and is formatted as a zero size.
		String[] storageInfo = new String[] { "", "" };
		ActivityManager activityMgr = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityMgr.getMemoryInfo(mi);
		long availSize = mi.availMem;
		long totalSize = 0;

		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] tokens;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			// A first line such as "MemTotal:  3915480 kB" splits so that token 1 is the KB count,
			// giving 3915480 * 1024 = 4009451520 bytes.
			tokens = firstLine.split("\\s+");
			totalSize = Long.valueOf(tokens[1]).longValue() * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			bufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}		
		storageInfo[0] = Formatter.formatFileSize(context, totalSize);
		storageInfo[1] = Formatter.formatFileSize(context, availSize);
		
		return storageInfo;

	}
}
