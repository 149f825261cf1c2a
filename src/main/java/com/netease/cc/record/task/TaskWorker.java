package com.netease.cc.record.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the SDK's small jobs (database writes, thumbnails, closing connections).
 */
public class TaskWorker {
	private static Handler sHandler = null;

	/**
	 * Synchronized so only one thread is ever made. Jobs posted to the handler run one at a time,
	 * in order.
	 */
	public static synchronized Handler getHandler() {
		if (sHandler == null) {
			HandlerThread thread = new HandlerThread("CCRecordTaskWorker");
			thread.start();
			sHandler = new Handler(thread.getLooper());
		}
		return sHandler;
	}
}
