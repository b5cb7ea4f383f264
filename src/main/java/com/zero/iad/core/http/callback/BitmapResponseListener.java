package com.zero.iad.core.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.zero.iad.core.http.request.RequestBase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The Class BitmapResponseListener used for binary response when downloading
 * bitmap images from server.
 * <p/>
 */
public abstract class BitmapResponseListener extends ResponseBaseListener {

	protected BitmapResponseListener() {
		super();
	}

	protected BitmapResponseListener(Looper looper) {
		super(looper);
	}

	/**
	 * On request success.
	 *
	 * @param statusCode
	 *            the status code
	 * @param bitmap
	 *            the bitmap
	 * @param request
	 *            the request
	 */
	public abstract void onRequestSuccess(int statusCode, Bitmap bitmap,
										  RequestBase request);

	@Override
	public final void onServerRequestSuccess(final int statusCode,
			final Bitmap bitmap, final RequestBase request) {
		// Delivers on the handler's looper, which is the constructing thread's looper unless
		// another was passed in.
		handler.post(new Runnable() {

			@Override
			public void run() {
				onRequestSuccess(statusCode, bitmap, request);
			}

		});
	}

	@Override
	public final void onServerRequestSuccess(final int statusCode,
			byte[] binaryContent, final RequestBase request) {
		// Decoding runs on the calling thread before posting, so only the finished bitmap crosses
		// to the handler thread; a null bitmap from undecodable data is still delivered as
		// success.
		final Bitmap bmp = decodeBitmap(binaryContent);
		handler.post(new Runnable() {

			@Override
			public void run() {
				onRequestSuccess(statusCode, bmp, request);
			}

		});
	}

	/**
	 * Decode bitmap.
	 *
	 * @param data
	 *            the data
	 * @return the bitmap
	 */
	private Bitmap decodeBitmap(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		InputStream imageStream = toInputStream(buffer);
		return BitmapFactory.decodeStream(imageStream);
	}

	/**
	 * To input stream.
	 *
	 * @param buf
	 *            the buf
	 * @return the input stream
	 */
	private InputStream toInputStream(ByteBuffer buf) {
		// Reads the wrapped array in place rather than copying it into a new stream buffer.
		return new ByteBufferInputStream(buf);
	}

	/**
	 * The Class ByteBufferInputStream.
	 */
	private static class ByteBufferInputStream extends InputStream {

		/** The buffer. */
		private final ByteBuffer buffer;

		/** The mark position. */
		private int markPosition = -1;

		/**
		 * Instantiates a new byte buffer input stream.
		 *
		 * @param buf
		 *            the buf
		 */
		ByteBufferInputStream(ByteBuffer buf) {
			buffer = buf;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.io.InputStream#available()
		 */
		@Override
		public int available() {
			// Always the exact byte count left, since the whole response is already in memory.
			return buffer.remaining();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.io.InputStream#read()
		 */
		@Override
		public int read() {
			if (!buffer.hasRemaining()) {
				return -1;
			}
			// Masking turns a signed byte into 0..255, so a 0xFF byte is not mistaken for end of
			// stream (-1).
			return buffer.get() & 0xFF;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.io.InputStream#mark(int)
		 */
		@Override
		public synchronized void mark(int readlimit) {
			// The read limit is ignored; the mark stays valid for any distance because the buffer
			// is never discarded.
			markPosition = buffer.position();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.io.InputStream#markSupported()
		 */
		@Override
		public boolean markSupported() {
			return true;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.io.InputStream#read(byte[], int, int)
		 */
		@Override
		public int read(byte[] bytes, int off, int len) {
			if (!buffer.hasRemaining()) {
				return -1;
			}
			// Clamps to what remains, so a request for 100 bytes with 10 left returns 10 and does
			// not underflow the buffer.
			len = Math.min(len, available());
			buffer.get(bytes, off, len);
			return len;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.io.InputStream#reset()
		 */
		@Override
		public synchronized void reset() throws IOException {
			// Reset before any mark fails rather than silently rewinding to the start.
			if (markPosition == -1) {
				throw new IOException("Cannot reset to unset mark position");
			}
			buffer.position(markPosition);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.io.InputStream#skip(long)
		 */
		@Override
		public long skip(long amount) {
			if (!buffer.hasRemaining()) {
				// Returns -1 at end of data, unlike the InputStream convention of returning 0 from
				// skip.
				return -1;
			}
			amount = Math.min(amount, available());
			// The cast is safe because amount is already capped by available(), an int.
			buffer.position((int) (buffer.position() + amount));
			return amount;
		}
	}
}
