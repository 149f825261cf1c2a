/*
 * Callback for a capture action; onFinish receives the resulting file path.
 */
package com.netease.cc.record.listener;

/**
 * Title:点击拍摄截屏接口
 */
public interface CaptureListener {
	void onFinish(String path);
}
