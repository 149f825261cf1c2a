/*
 * Video half of the screen recorder: an H.264 MediaCodec encoder whose input surface backs a
 * virtual display created from the MediaProjection, so the screen is drawn straight into the
 * codec. prepare builds the format, codec, surface and display, then starts the codec.
 * startRecording launches a thread that keeps calling frameAvailableSoon while capture runs.
 * signalEndOfInputStream ends input, and release tears down the display and surface before the
 * base class cleanup.
 */
package com.netease.cc.screen_record.codec;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

public class MediaVideoEncoder extends MediaEncoder{
	private static final boolean DEBUG = false;
	private static final String TAG = "MediaVideoEncoder";

	private static final String MIME_TYPE = "video/avc";
	
    private static final float BPP = 0.25f; // 编码时的比特密度，该数值乘以帧率，再乘以分辨率可以决定码率

	private int FRAME_RATE = 25;
	private static final int IFRAME_INTERVAL = 10;		// 10 seconds between I-frames
	private int BIT_RATE = 0;
		
	private int mWidth;
	private int mHeight;
	private Surface mSurface;
	private MediaProjection mMediaProjection;
	private ScreenRecorderThread mScreenRecordThread = null;
	private VirtualDisplay	mVirtualDisplay;
	protected static int[] recognizedFormats = new int[] {
		MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
	};
	
	public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaProjection mp, int width, int height, int bitRate, int frameRate ) {
		super(muxer);
		
		mMediaProjection = mp;
		FRAME_RATE = frameRate;
		BIT_RATE = bitRate;
		mWidth = width;
		mHeight = height;

	}

	@Override
	protected void prepare() throws IOException {
		// Resets the per-session flags inherited from MediaEncoder before a new codec is built.
		mTrackIndex = -1;
		mIsEOS = false;
		mMuxerStarted = false;
		
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,  MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		// A bitrate of 0 means derive one. For example, 640x480 at 15 fps gives 0.25*15*640*480 =
		// 1,152,000 bps.
		if(BIT_RATE == 0)
			BIT_RATE = calcBitRate();
		
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
		
		Log.d(TAG, "frame rate :" + FRAME_RATE);
		Log.d(TAG, "bit rate :" + BIT_RATE);
		
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface must come after configure and before start. The virtual display then
        // renders into that surface at the encoder's size, with density 1.
        mSurface = mMediaCodec.createInputSurface();
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("MediaVideoEncoder-display",
	    		mWidth, mHeight, 1 /*dpi*/,
	    		DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
	    		mSurface, null, null);
        
        mMediaCodec.start();

	}

	@Override
	protected void release() {
		// The display is released first so nothing more is drawn into the surface, then the
		// surface, and only then does super.release run.
		if (mVirtualDisplay != null) {
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		super.release();
	}

	private class ScreenRecorderThread extends Thread {
		
		@Override
		public void run(){
			// Calls frameAvailableSoon repeatedly, with no wait between calls, until capture
			// stops, a stop is requested or end of stream is signalled.
			while(mIsCapturing && !mRequestStop && !mIsEOS){
				frameAvailableSoon();
			}
		}
	}

	  private int calcBitRate(){
	        final int bitrate = (int)(BPP * FRAME_RATE * mWidth * mHeight);
	        // Divides by 1024 twice, so 1,152,000 bps is logged as about 1.10.
	        Log.i(TAG, String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f));
	        return bitrate;
	    }
	  
	  @Override
	  protected void startRecording() {
		  super.startRecording();
		  
		  // Only one capture thread is created per encoder, even if startRecording is called
		  // again.
		  if(mScreenRecordThread == null){
			  mScreenRecordThread = new ScreenRecorderThread();
			  mScreenRecordThread.start();
		  }
	  }
	  
	@Override
	protected void signalEndOfInputStream() {
		mMediaCodec.signalEndOfInputStream();	// API >= 18
		// Setting mIsEOS also ends the capture thread's loop.
		mIsEOS = true;
	}

}
