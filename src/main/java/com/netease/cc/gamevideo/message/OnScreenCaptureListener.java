/*
 * Callback interface that receives a file path when a real-time screen capture finishes.
 */
package com.netease.cc.gamevideo.message;

/**
 * 实时截屏监听事件
 * 
 */
public interface OnScreenCaptureListener {

	void OnFinished(String path);

}
