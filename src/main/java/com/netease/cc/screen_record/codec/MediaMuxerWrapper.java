package com.netease.cc.screen_record.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An MP4 file written at the path as given, from the tracks of the encoders made on it. It starts
 * when every encoder has its track, and stops when the last one stops.
 */
public class MediaMuxerWrapper {
	private final String mOutputPath;
	private final MediaMuxer mMediaMuxer;
	private final List<MediaEncoder> mEncoders = new ArrayList<MediaEncoder>();
	private int mStartedCount = 0;
	private boolean mIsStarted = false;

	public MediaMuxerWrapper(String path) throws IOException {
		mOutputPath = path;
		// The file at path is opened here, before any track exists.
		mMediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
	}

	public String getOutputPath() {
		return mOutputPath;
	}

	/**
	 * Call after every encoder is made on this wrapper and before startRecording.
	 */
	public void prepare() throws IOException {
		for (MediaEncoder encoder : mEncoders) {
			encoder.prepare();
		}
	}

	public void startRecording() {
		for (MediaEncoder encoder : mEncoders) {
			encoder.startRecording();
		}
	}

	public void stopRecording() {
		for (MediaEncoder encoder : mEncoders) {
			encoder.stopRecording();
		}
	}

	public synchronized boolean isStarted() {
		return mIsStarted;
	}

	/**
	 * Encoders register from their constructors. Their count sets how many tracks start() waits
	 * for.
	 */
	void addEncoder(MediaEncoder encoder) {
		mEncoders.add(encoder);
	}

	synchronized int addTrack(MediaFormat format) {
		return mMediaMuxer.addTrack(format);
	}

	/** Counts an encoder that has its track; waits a little for the others, so no first frame is lost. */
	synchronized boolean start() {
		mStartedCount++;
		// Only the last encoder to get its track starts the muxer, since MediaMuxer takes no
		// tracks after start.
		if (mStartedCount == mEncoders.size()) {
			mMediaMuxer.start();
			mIsStarted = true;
			notifyAll();
		}
		// Earlier encoders wait up to 2 s in 100 ms steps. wait() releases the lock, so the others
		// can reach start meanwhile.
		long end = System.currentTimeMillis() + 2000;
		while (!mIsStarted && System.currentTimeMillis() < end) {
			try {
				wait(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		// False after the timeout; writeSampleData then drops that encoder's samples until the
		// muxer starts.
		return mIsStarted;
	}

	synchronized void stop() {
		mStartedCount--;
		// Stops and releases on the last stop only, and only if the muxer was started.
		if (mStartedCount <= 0 && mIsStarted) {
			mMediaMuxer.stop();
			mMediaMuxer.release();
			mIsStarted = false;
		}
	}

	synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
		// Samples that arrive before the start or after the stop are dropped.
		if (mIsStarted)
			mMediaMuxer.writeSampleData(trackIndex, data, info);
	}
}
