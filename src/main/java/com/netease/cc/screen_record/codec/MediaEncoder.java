package com.netease.cc.screen_record.codec;

import android.media.MediaCodec;

import com.netease.cc.record.util.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a record: a MediaCodec whose output a thread of its own hands to the muxer whenever
 * frameAvailableSoon() says there is some. Subclasses make and start the codec in prepare() and feed
 * it (a surface, or encode() with buffers).
 */
public abstract class MediaEncoder implements Runnable {
	private static final String TAG = "MediaEncoder";
	/**
	 * Each wait for a codec buffer lasts at most 10 ms.
	 */
	protected static final int TIMEOUT_USEC = 10000;

	protected final Object mSync = new Object();
	protected final MediaMuxerWrapper mMuxer;
	protected MediaCodec mMediaCodec;
	protected int mTrackIndex;
	protected volatile boolean mIsEOS;
	protected boolean mMuxerStarted;
	protected volatile boolean mIsCapturing;
	protected volatile boolean mRequestStop;
	/**
	 * Guarded by mSync: set by frameAvailableSoon, cleared by the drain thread.
	 */
	private boolean mRequestDrain;
	private Thread mThread = null;
	private long mPrevPtsUs = 0;
	private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

	public MediaEncoder(MediaMuxerWrapper muxer) {
		mMuxer = muxer;
		muxer.addEncoder(this);
	}

	protected abstract void prepare() throws IOException;

	/**
	 * The drain thread is started once; later calls only reset the flags and wake it.
	 */
	protected void startRecording() {
		synchronized (mSync) {
			mIsCapturing = true;
			mRequestStop = false;
			if (mThread == null) {
				mThread = new Thread(this, getClass().getSimpleName());
				mThread.start();
			}
			mSync.notifyAll();
		}
	}

	/**
	 * A second call, or a call before starting, does nothing.
	 */
	protected void stopRecording() {
		synchronized (mSync) {
			if (!mIsCapturing || mRequestStop)
				return;
			mRequestStop = true;
			mSync.notifyAll();
		}
	}

	/** Says that output is coming; false when the encoder no longer takes any. */
	public boolean frameAvailableSoon() {
		synchronized (mSync) {
			if (!mIsCapturing || mRequestStop)
				return false;
			mRequestDrain = true;
			mSync.notifyAll();
			return true;
		}
	}

	@Override
	public void run() {
		boolean stop = false;
		while (!stop) {
			synchronized (mSync) {
				// Waits for output to drain or for a stop; an interrupt counts as a stop.
				while (!mRequestStop && !mRequestDrain) {
					try {
						mSync.wait();
					} catch (InterruptedException e) {
						mRequestStop = true;
					}
				}
				// Read under the lock, so a stop asked during the drain below is seen on the next
				// pass and not lost.
				stop = mRequestStop;
				mRequestDrain = false;
			}
			drain();
		}
		// After a stop: end the input, drain what the codec still holds, then release the codec
		// and the muxer, in that order.
		signalEndOfInputStream();
		drain();
		release();
	}

	/** Ends the input with an empty buffer marked as the end of the stream. */
	protected void signalEndOfInputStream() {
		encode(null, 0, ptsUs());
	}

	/** Queues the length bytes left in buffer as input, over as many input buffers as it takes; 0 ends the stream. */
	protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
		// Loops until all of buffer is queued. If no input buffer frees within TIMEOUT_USEC, the
		// rest of the data is not queued.
		while (mMediaCodec != null && !mIsEOS) {
			int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
			if (index < 0)
				return;
			ByteBuffer input = mMediaCodec.getInputBuffer(index);
			input.clear();
			// Zero length queues an empty buffer flagged as the end of stream, and mIsEOS stops
			// any later input.
			if (length <= 0) {
				mIsEOS = true;
				mMediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				return;
			}
			// Copies at most what one input buffer holds and moves buffer past it. 2048 bytes into
			// 1024-byte buffers go in as two parts with the same time.
			ByteBuffer part = buffer.duplicate();
			part.limit(part.position() + Math.min(part.remaining(), input.remaining()));
			input.put(part);
			buffer.position(part.limit());
			mMediaCodec.queueInputBuffer(index, 0, input.position(), presentationTimeUs, 0);
			if (!buffer.hasRemaining())
				return;
		}
	}

	/** Hands the codec's output to the muxer; after the end of input, until the end of the stream. */
	protected void drain() {
		if (mMediaCodec == null)
			return;
		// Before the end of stream, one empty poll returns. After it, up to 50 empty polls (about
		// half a second) wait for the final buffer.
		int idle = 0;
		while (true) {
			int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!mIsEOS || ++idle > 50)
					return;
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// The track is added once the codec knows its format. mMuxer.start() then waits
				// for the other encoders' tracks.
				mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
				mMuxerStarted = true;
				mMuxer.start();
			} else if (index >= 0) {
				ByteBuffer data = mMediaCodec.getOutputBuffer(index);
				// the codec config already went to the muxer with the output format
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
					mBufferInfo.size = 0;
				if (mBufferInfo.size > 0 && mMuxerStarted) {
					// The muxer needs non-decreasing times within a track, so a time earlier than
					// the last one is raised to it.
					mBufferInfo.presentationTimeUs = Math.max(mBufferInfo.presentationTimeUs, mPrevPtsUs);
					mPrevPtsUs = mBufferInfo.presentationTimeUs;
					mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo);
				}
				// Every output buffer is given back, written or not, or the codec runs out of
				// them.
				mMediaCodec.releaseOutputBuffer(index, false);
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					return;
			}
		}
	}

	protected void release() {
		mIsCapturing = false;
		if (mMediaCodec != null) {
			try {
				mMediaCodec.stop();
				mMediaCodec.release();
			} catch (Exception e) {
				LogUtils.error(TAG, "release", e);
			}
			mMediaCodec = null;
		}
		// Each encoder that started the muxer stops it once; the muxer closes on the last stop.
		if (mMuxerStarted) {
			mMuxerStarted = false;
			mMuxer.stop();
		}
	}

	/** A presentation time in microseconds that never goes back. */
	protected long ptsUs() {
		// Microseconds from System.nanoTime, never below the last written sample's time.
		return Math.max(System.nanoTime() / 1000, mPrevPtsUs);
	}
}
