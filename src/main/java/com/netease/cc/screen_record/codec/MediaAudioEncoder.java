/*
 * Sets up an AAC encoder in prepare(). On the first startRecording() it starts one thread that
 * reads 2048-byte PCM blocks from the microphone and queues them to the codec through the base
 * class's encode(), each stamped with ptsUs(). After each block it calls frameAvailableSoon(), so
 * the base class's drain thread moves the output to the muxer. The mic loop runs while capturing,
 * until a stop is requested or end of input is queued, then stops and releases the AudioRecord.
 */
package com.netease.cc.screen_record.codec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The sound track: the microphone, 44.1 kHz mono, as AAC.
 */
public class MediaAudioEncoder extends MediaEncoder {
	private static final String MIME_TYPE = "audio/mp4a-latm";
	private static final int SAMPLE_RATE = 44100;
	private static final int BIT_RATE = 64000;
	private static final int FRAME_BYTES = 2048; // 1024 samples of 16 bits

	private Thread mAudioThread = null;

	public MediaAudioEncoder(MediaMuxerWrapper muxer) {
		super(muxer);
	}

	@Override
	protected void prepare() throws IOException {
		// Resets the track, end-of-stream and muxer flags so a fresh codec starts with no leftover
		// state.
		mTrackIndex = -1;
		mIsEOS = false;
		mMuxerStarted = false;
		MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
		mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mMediaCodec.start();
	}

	@Override
	protected void startRecording() {
		super.startRecording();
		// The base call starts the drain thread first; only the first call here starts the
		// microphone thread.
		if (mAudioThread == null) {
			mAudioThread = new Thread("MediaAudioEncoder-mic") {
				@Override
				public void run() {
					record();
				}
			};
			mAudioThread.start();
		}
	}

	private void record() {
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audio = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME_BYTES * 4));
		try {
			// If the AudioRecord failed to initialise, the thread ends at once with no audio
			// queued, and the finally still releases it.
			if (audio.getState() != AudioRecord.STATE_INITIALIZED)
				return;
			audio.startRecording();
			ByteBuffer buffer = ByteBuffer.allocateDirect(FRAME_BYTES);
			while (mIsCapturing && !mRequestStop && !mIsEOS) {
				buffer.clear();
				int len = audio.read(buffer, FRAME_BYTES);
				if (len > 0) {
					// Limits the buffer to the bytes actually read, so encode() queues only those.
					buffer.limit(len);
					encode(buffer, len, ptsUs());
					frameAvailableSoon();
				}
			}
			audio.stop();
		} finally {
			audio.release();
		}
	}
}
