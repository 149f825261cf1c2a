/*
 * Stand-in for the callback hub of the CC native recorder library (libccvideo.so): the listener set
 * here is told when a record has finished.
 */
package com.netease.cc.gamevideo;

import com.netease.cc.gamevideo.message.OnScreenCaptureListener;

public class CCNotificationMgr {
	private static OnScreenCaptureListener sListener = null;

	public static void setScreenCaptureListener(OnScreenCaptureListener listener) {
		sListener = listener;
	}

	static void notifyFinished(String path) {
		if (sListener != null)
			sListener.OnFinished(path);
	}
}
