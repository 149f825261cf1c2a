/*
 * Stand-in for the device queries of the CC native recorder library (libccvideo.so). There is no
 * GL context here, so the GPU is unknown.
 */
package com.netease.cc.gamevideo;

import android.os.Build;

public class CCConfigMgr {
	static String sRecordStat = "";

	public static String GetDeviceCPU() {
		return Build.HARDWARE + " x" + Runtime.getRuntime().availableProcessors();
	}

	public static String GetDeviceGPU() {
		return "";
	}

	/** The last record's statistics. */
	public static String GetRecordStat() {
		return sRecordStat;
	}
}
