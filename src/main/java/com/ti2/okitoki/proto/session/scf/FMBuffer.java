/*
 * Frames messages on a socket stream. read() fills one fixed array from the InputStream until a
 * whole message is there, decodes it through SCF_HEADER, and shifts any leftover bytes to the
 * front for the next call. write() encodes into a fresh buffer and sends it while holding the
 * stream's lock. A message is headLen bytes plus the body length stored as an int at offset 4, and
 * init() clears the byte count and both timestamps.
 */
package com.ti2.okitoki.proto.session.scf;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.proto.session.scf.message.SCF_HEADER;
import com.ti2.okitoki.proto.session.scf.message.SCF_MESSAGE;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FMBuffer {
	public static final int MAX_BUFFER_SIZE = 32768 / 2;
	private long readTime;
	private long writeTime;
	private byte[] bytes = null;
	private int headLen; // header length
	/**
	 * Count of valid bytes at the front of bytes; anything past it is stale.
	 */
	private int limit;

	public FMBuffer(int headLen) {
		this.headLen = headLen;

		bytes = new byte[MAX_BUFFER_SIZE];

		limit = 0;
	}

	public long getReadTime() {
		return readTime;
	}

	public long getWriteTime() {
		return writeTime;
	}

	public void init() {
		limit = 0;
		readTime = 0L;
		writeTime = 0L;
	}

	public SCF_MESSAGE read(InputStream is) throws Exception {
		// Each stage reads at most once, so a partial header or body returns null and the gathered
		// bytes stay for the next call.
		if (limit < headLen) {
			limit = readMore(is, limit);
		}

		if (limit < headLen) {
			Log.d(SCFSocketIO.TAG, "read() - more to read!! limit: " + limit + ", headLen: " + headLen);
			return null;
		}

		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);

		((Buffer) byteBuffer).position(0 + 4).limit(limit);

		int bodyLen = byteBuffer.getInt() & 0xffffffff;

		// Bounding the body by the array size less the header keeps the whole message inside the
		// buffer, so limit can reach headLen + bodyLen.
		if (bodyLen < 0 || bodyLen > bytes.length - headLen) {
			throw new Exception("read() invalid body length: " + bodyLen);
		}

		if (limit < headLen + bodyLen) {
			limit = readMore(is, limit);
		}

		if (limit < headLen + bodyLen) {
			Log.d(SCFSocketIO.TAG, "read() - more to read!! limit: " + limit + ", headLen: " + headLen + ", dataLen: "
					+ bodyLen);
			return null;
		}

		Log.d(SCFSocketIO.TAG, "read() limit: " + limit + ", headLen: " + headLen + ", dataLen: " + bodyLen);

		((Buffer) byteBuffer).position(0).limit(headLen + bodyLen);

		SCF_MESSAGE message = new SCF_HEADER().decode(byteBuffer);

		message.trace(true, byteBuffer);

		((Buffer) byteBuffer).limit(limit).position(headLen + bodyLen);

		byteBuffer.compact();

		limit -= (headLen + bodyLen);

		readTime = System.currentTimeMillis();

		return message;
	}

	public int readMore(InputStream is, int limit) throws Exception {
		int count = is.read(bytes, limit, bytes.length - limit);
		if (count == -1) {
			throw new Exception("read() returns -1");
		}
		return count + limit;
	}

	public int write(OutputStream os, SCF_MESSAGE msg) throws IOException {
		ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[MAX_BUFFER_SIZE]);
		msg.encode(byteBuffer);
		msg.trace(false, byteBuffer);
		synchronized (os) {
			os.write(byteBuffer.array(), 0, byteBuffer.limit());
		}
		writeTime = System.currentTimeMillis();
		return byteBuffer.limit();
	}
}
