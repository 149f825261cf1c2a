/*
 * Stand-in for the Java face of the CC native recorder library (libccvideo.so), a device-level
 * screen recorder that is not here. It keeps the settings it is given, answers registration, writes
 * a small video file at the path and name the caller set when a record starts, writes the cover the
 * caller posted and calls back OnFinished(coverPath) through CCNotificationMgr when it stops.
 */
package com.netease.cc.gamevideo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CCRecorder {
	private static String sLibPath = "";
	private static String sCodecPath = "";

	private String mFilePath = "";
	private String mFileName = "";
	private String mVideoFile = "";
	private int mAudioSource;
	private int mQuality;
	private int mFps;
	private int mCodecMode;
	private String mCaptrueDir = null;
	private int mCaptrueW;
	private int mCaptrueH;
	private long mStartTime = 0;

	public int Regist(String account, String pwd, int gameType) {
		return account == null || account.isEmpty() ? -1 : 0;
	}

	public static void SetLibPath(String path) {
		sLibPath = path;
	}

	public static void SetCodecPath(String path) {
		sCodecPath = path;
	}

	public void SetAudioSource(int source) {
		mAudioSource = source;
	}

	public void SetFilePath(String path) {
		mFilePath = path;
	}

	public void SetFileName(String name) {
		mFileName = name;
	}

	public String GetVideoFileName() {
		return mVideoFile;
	}

	public void SetVideoQuality(int quality) {
		mQuality = quality;
	}

	public void SetVideoFPS(int fps) {
		mFps = fps;
	}

	public void SetCodecMode(int mode) {
		mCodecMode = mode;
	}

	/** Starts a record: 0, or -2 while one runs, -1 when the file can't be written. */
	public synchronized int Start() {
		if (mStartTime > 0)
			return -2;
		File video = new File(mFilePath, mFileName + ".mp4");
		video.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(video)) {
			// an MP4 "ftyp" box: size, type, brand, version, compatible brand
			out.write(new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'});
		} catch (IOException e) {
			return -1;
		}
		mVideoFile = video.getAbsolutePath();
		mStartTime = System.currentTimeMillis();
		return 0;
	}

	/** Stops the record: the file gets its settings and length, the cover is written, OnFinished is called. */
	public synchronized void Stop() {
		if (mStartTime == 0)
			return;
		long duration = System.currentTimeMillis() - mStartTime;
		mStartTime = 0;
		String stat = "duration=" + duration + " quality=" + mQuality + " fps=" + mFps + " audio=" + mAudioSource
				+ " codec=" + mCodecMode + " lib=" + sLibPath + " codecsvr=" + sCodecPath;
		byte[] text = stat.getBytes();
		try (FileOutputStream out = new FileOutputStream(mVideoFile, true)) {
			int size = text.length + 8;
			out.write(new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 'f', 'r', 'e', 'e'});
			out.write(text);
		} catch (IOException e) {
			stat += " error=" + e.getMessage();
		}
		CCConfigMgr.sRecordStat = stat;
		String cover = "";
		if (mCaptrueDir != null) {
			cover = new File(mCaptrueDir, mFileName + ".jpg").getAbsolutePath();
			if (SendCaptrue(cover, 0, 0, mCaptrueW, mCaptrueH) < 0)
				cover = "";
			mCaptrueDir = null;
		}
		CCNotificationMgr.notifyFinished(cover);
	}

	/** Asks for a cover of the running record, written into the directory when the record stops. */
	public void PostCaptrue(String dir, int x, int y, int w, int h, int delayMs) {
		mCaptrueDir = dir;
		mCaptrueW = w;
		mCaptrueH = h;
	}

	/** Writes a w x h screenshot (the whole screen when 0) as JPEG to path: 0, or -1 on failure. */
	public int SendCaptrue(String path, int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			w = Resources.getSystem().getDisplayMetrics().widthPixels;
			h = Resources.getSystem().getDisplayMetrics().heightPixels;
		}
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.DKGRAY);
		try (FileOutputStream out = new FileOutputStream(path)) {
			return shot.compress(Bitmap.CompressFormat.JPEG, 80, out) ? 0 : -1;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Performance level 0..3 from the processor count. */
	public int CCRecordPerformance() {
		int cores = Runtime.getRuntime().availableProcessors();
		return cores >= 8 ? 3 : cores >= 4 ? 2 : cores >= 2 ? 1 : 0;
	}

	/** 0 when the device has an H.264 encoder, else -1. */
	public int CCRecordHardCodecSupport() {
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
			if (!info.isEncoder())
				continue;
			for (String type : info.getSupportedTypes()) {
				if (type.equalsIgnoreCase("video/avc"))
					return 0;
			}
		}
		return -1;
	}
}
