/*
 * Bridges a request to start screen recording: it needs a movie path extra, asks the shared
 * CCRecorder to prepare recording for this activity, and in onActivityResult configures the
 * recorder from CCRecordConfig and the screen size, then starts it. Each exit sends an
 * INTENT_NEW_RECORD broadcast with a boolean result, plus the movie path on success, and then
 * finishes.
 */
package com.netease.cc.record.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.util.IdentifierUtil;
import com.netease.cc.record.util.LogUtils;
import com.netease.cc.record.util.StringUtil;
import com.netease.cc.screen_record.CCRecorder;

public class RecordPrepareActivity extends Activity {
	private static final String TAG = "RecordPrepareActivity";
	private CCRecorder mCCRecorder;
	private String mMoviePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdentifierUtil.getLayoutId(this,
				"ccrecord__activity_record_prepare"));
		// A missing intent or an empty path reports failure and closes before the recorder is
		// touched.
		if (getIntent() == null
				|| !(StringUtil.isNotNullOrEmpty(getIntent().getStringExtra(
						AppConstants.INTENT_KEY_MOVIE_PATH)))) {
			sendRecordBroadcast(false);
			finish();
			return;
		}
		mMoviePath = getIntent().getStringExtra(
				AppConstants.INTENT_KEY_MOVIE_PATH);

		if (mCCRecorder == null) {
			mCCRecorder = CCRecorder.SharedCCRecorder();
		}
		mCCRecorder.prepareRecording(this);
	}
	
	private void sendRecordBroadcast(boolean result) {
		Intent intent = new Intent(AppConstants.INTENT_NEW_RECORD);
		intent.putExtra(AppConstants.INTENT_KEY_NEW_RECORD_RESULT, result);
		if (result) {
			intent.putExtra(AppConstants.INTENT_KEY_MOVIE_PATH, mMoviePath);
		}
		sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.info(TAG, "requestCode: " + requestCode);
		
		// Result code 0 is RESULT_CANCELED, which reports failure without calling the recorder.
		if (resultCode != 0) {
			int ret = mCCRecorder.onActivityResult(this, resultCode, resultCode, data);
			// A return of 0 is the only case that configures and starts recording.
			if (ret == 0) {
				mCCRecorder.setMoviePath(mMoviePath);
				mCCRecorder.setAudioSource(CCRecordConfig
						.getRecordAudioSrc(this));
				mCCRecorder.setQuanlity(CCRecordConfig.getSharpness(this));
				// Width and height are the current display size in pixels, so they follow the
				// orientation at the time of the result.
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				LogUtils.info(TAG, "width: " + width + "  height:" + height);
				mCCRecorder.setWdith(width);
				mCCRecorder.setHeight(height);
				
				// A frame rate is set only when its setting is shown and positive; otherwise the
				// recorder keeps its own.
				if (CCRecordConfig.isShowVideoFPSSetting(this) && CCRecordConfig.getVideoFPS(this) > 0) {
					mCCRecorder.setFps(CCRecordConfig.getVideoFPS(this));
				}
				mCCRecorder.Start();
				LogUtils.info(TAG, "Screen recorder is running...");
				sendRecordBroadcast(true);
			} else {
				sendRecordBroadcast(false);
			}
		} else {
			sendRecordBroadcast(false);
		}
		// Reached on every branch, so this activity never stays open after the result.
		finish();
	}

}
