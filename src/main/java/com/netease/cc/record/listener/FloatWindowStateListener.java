/*
 * Callback told whether the recording float window is now showing or hidden.
 */
package com.netease.cc.record.listener;

public interface FloatWindowStateListener {
	void onStateChange(boolean showing);
}
