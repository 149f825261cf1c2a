/*
 * Wraps the CCRecordManager SDK for one activity, passing that activity to the SDK calls that take
 * a context. The service start and stop calls are posted to the UI thread. Registration, login,
 * the performance query and the FPS setting run on the caller's thread.
 */
package com.netease.hzhyhmt.common;

import android.app.Activity;

import com.netease.cc.CCRecordManager;

public class CCRecorder {

	private Activity m_context;
	
	public CCRecorder(Activity context) {
		m_context = context;
	}
	
	public void regist(){

		CCRecordManager.regist("ccvideo_demo_account", "ccvideo_demo_account", 8);
		
	}

	public int getRecordPerformance(){
		return CCRecordManager.getCCRecordPerformance(m_context);
	}
	
	public void hide(){
		m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CCRecordManager.stopService(m_context);
            }
		});
	}
	
	/**
	 * A non-numeric or null id is caught and logged, and the service then starts with game id 0;
	 * for example "abc" gives 0.
	 */
	public void show(String game_id) {
		int gid = 0;
		
		try {
			gid = Integer.parseInt(game_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final int f_gid = gid;
		m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CCRecordManager.startService(m_context, f_gid);
            }
		});
	}
	
	public void silentLogin(String account, String password) {
		CCRecordManager.login(m_context, account, password);
	}
		
	public void showFPSSetting(boolean show) {
		CCRecordManager.setVideoFPS(m_context, show, 10);
	}
}
