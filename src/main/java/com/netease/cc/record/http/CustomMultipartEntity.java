package com.netease.cc.record.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that tells its listener how many bytes have been written, and can be paused: the
 * next write then fails, so the upload stops.
 */
public class CustomMultipartEntity extends MultipartEntity {
	private final ProgressListener mListener;
	/**
	 * Volatile so the writing thread sees a pause() made from another thread at its next write.
	 */
	private volatile boolean mPaused = false;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		mListener = listener;
	}

	public void pause() {
		mPaused = true;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream));
	}

	public interface ProgressListener {
		void transferred(long num);
	}

	private class CountingOutputStream extends FilterOutputStream {
		private long mTransferred = 0;

		CountingOutputStream(OutputStream out) {
			super(out);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Throwing aborts the request mid-body. Bytes written before the pause stay counted;
			// the refused chunk is not.
			if (mPaused)
				throw new IOException("upload paused");
			out.write(b, off, len);
			// A running total for this writeTo call, starting at 0 each time. Chunks of 1000 and
			// 2000 report 1000, then 3000.
			mTransferred += len;
			mListener.transferred(mTransferred);
		}

		@Override
		public void write(int b) throws IOException {
			// Single bytes go through the array write, so they are counted and paused too.
			write(new byte[] { (byte) b }, 0, 1);
		}
	}
}
