/*
 * Singleton that drives screen recording on Lollipop and later. It asks the user for capture
 * permission and keeps the resulting MediaProjection. On Start it wires a video encoder, plus an
 * audio encoder unless audio is off, to a MediaMuxerWrapper that writes to mMoviePath. The call
 * order is prepareRecording, then the host Activity passes its result to onActivityResult, then
 * any settings, then Start and Stop. Video size, frame rate and bitrate come from the setQuanlity
 * preset or from the individual setters.
 */
package com.netease.cc.screen_record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.Log;

import com.netease.cc.screen_record.codec.MediaAudioEncoder;
import com.netease.cc.screen_record.codec.MediaMuxerWrapper;
import com.netease.cc.screen_record.codec.MediaVideoEncoder;

import java.io.IOException;

public class CCRecorder {
	private static final String TAG = "CCRecorder"; 
	
	public static final int CCVIDEO_AUDIO_SRC_NONE = 0;
	public static final int CCVIDEO_AUDIO_SRC_MIC = 1;
	public static final int CCVIDEO_AUDIO_SRC_SYS = 2;
	
	public static final int CCVIDEO_QUALITY_LOW = 0;//low: 10fps, 400Kbps, 480x320
	public static final int CCVIDEO_QUALITY_MEDIUM = 1;//medium : 15fps, 800Kbps VGA(640x480)
	public static final int CCVIDEO_QUALITY_HIGH = 2;//high: 15fps, 1200Kbps, 720P(1280x720)
	public static final int CCVIDEO_QUALITY_SUPER = 3;//super: 20fps, 2000Kbps, 720P(1280x720)
	
	private static CCRecorder _instance = null;
	
	/**
	 * These defaults apply only if setQuanlity is never called. mBitrate then stays 0, so the
	 * video encoder derives 0.25*30*1200*780 = 7,020,000 bps.
	 */
	private int mWdith = 1200;
	private int mHeight = 780;
	private int mFps = 30;
	private int mBitrate;
	
	private MediaProjectionManager mMediaProjectionManager;
	private MediaProjection mMediaProjection = null;
	private MediaMuxerWrapper mMuxer= null;
	private boolean mRecording = false;
	
	private int mAudioSource = CCVIDEO_AUDIO_SRC_MIC;
	/**
	 * Starts as medium, but the medium preset values are applied only when setQuanlity runs.
	 */
	private int mQuanlity = CCVIDEO_QUALITY_MEDIUM;
	private String mMoviePath = "";
	
	
	private CCRecorder(){}
	
	/**
	 * Returns null below API 21 because MediaProjection needs Lollipop, so callers must
	 * null-check. Otherwise the first call creates the instance that every later call returns.
	 */
	public static CCRecorder SharedCCRecorder(){
		if(getAndroidSDKVersion() < Build.VERSION_CODES.LOLLIPOP) return null;
		
		if(_instance == null)
			_instance = new CCRecorder();
		return _instance;
	}
	
	/**
	 * requestCode is not checked. resultCode and data must come from the capture intent launched
	 * by prepareRecording. Returns -1 when no projection is granted, and 0 once the projection is
	 * stored for Start.
	 */
	public int onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		mMediaProjectionManager = (MediaProjectionManager)activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
		
		if(mMediaProjection == null){
			Log.e("@@", "media projection is null");
			return -1;
		}
		// from Android 14 a projection without a callback can't make the virtual display
		mMediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
		
		return 0;
	}
	
	public void prepareRecording(Activity activity){
	    mMediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
	    Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
	    // Request code 1 is what the host Activity receives back in onActivityResult.
	    activity.startActivityForResult(captureIntent, 1);
	}
	
	/**
	 * Returns -2 while a recording is active, -1 if setup throws IOException, and 0 once recording
	 * has begun. No reference to the encoders is kept here; each receives the muxer in its
	 * constructor. If prepare throws, mMuxer stays set, so Stop is needed before Start can run
	 * again.
	 */
	public int Start(){
		if(mMuxer != null) return -2;
		
		try {
			mMuxer = new MediaMuxerWrapper(mMoviePath);
			new MediaVideoEncoder(mMuxer, mMediaProjection, mWdith, mHeight, mBitrate, mFps);
			if(mAudioSource != CCVIDEO_AUDIO_SRC_NONE){
				new MediaAudioEncoder(mMuxer); 
			}
			
			mMuxer.prepare();
			mMuxer.startRecording();
		} catch (IOException e) {
			return -1;
		}
		
		return 0;
	}
	
	public int Stop(){
		if(mMuxer == null) return -1;
		// Clearing mMuxer lets the next Start build a fresh muxer and fresh encoders;
		// mMediaProjection is left as it is.
		mMuxer.stopRecording();
		mMuxer = null;
		return 0;
	}
	
	public boolean isRecording(){
		// False before Start and after Stop, because Stop drops the muxer.
		return mMuxer != null ? mMuxer.isStarted() : false;
	}
	
    /**
     * Parses the string form Build.VERSION.SDK and returns -1 if it is not a number, which
     * SharedCCRecorder then treats as too old.
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            version = -1;
        }

        return version;
    }

	public int getAudioSource() {
		return mAudioSource;
	}

	public void setAudioSource(int mAudioSource) {
		this.mAudioSource = mAudioSource;
	}

	/**
	 * When no path was set, the path is read from the muxer and cached, which needs a live muxer,
	 * so call this between Start and Stop. Once the path is cached, the next Start writes to that
	 * same path.
	 */
	public String getMoviePath() {
		if(mMoviePath.isEmpty()){
			mMoviePath = mMuxer.getOutputPath();
		}
		return mMoviePath;
	}

	public void setMoviePath(String mMoviePath) {
		this.mMoviePath = mMoviePath;
	}

	public int getQuanlity() {
		return mQuanlity;
	}

	/**
	 * Any value outside 0 to 3 is still stored, but the size, fps and bitrate stay unchanged.
	 */
	public void setQuanlity(int mQuanlity) {
		this.mQuanlity = mQuanlity;
		
		switch(mQuanlity){
		case CCVIDEO_QUALITY_LOW:
			setWdith(480);
			setHeight(320);
			setFps(10);
			setBitrate(400000);
			break;
		case CCVIDEO_QUALITY_MEDIUM:
			setWdith(640);
			setHeight(480);
			setFps(15);
			setBitrate(800000);
			break;
		case CCVIDEO_QUALITY_HIGH:
			setWdith(1280);
			setHeight(720);
			setFps(15);
			setBitrate(1200000);
			break;
		case CCVIDEO_QUALITY_SUPER:
			setWdith(1280);
			setHeight(720);
			setFps(20);
			setBitrate(2000000);
			break;
		}
	}

	public int getWdith() {
		return mWdith;
	}

	public void setWdith(int mWdith) {
		this.mWdith = mWdith;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public int getFps() {
		return mFps;
	}

	public void setFps(int mFps) {
		this.mFps = mFps;
	}

	public int getBitrate() {
		return mBitrate;
	}

	public void setBitrate(int mBitrate) {
		this.mBitrate = mBitrate;
	}

}
