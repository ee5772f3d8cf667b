package com.ti2.mvp.proto.model.session;

import android.content.Context;
import android.os.PowerManager;

import com.ti2.mvp.proto.common.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of a message session over one non-blocking SocketChannel (ScfPoller).
 *
 * The subclass opens mChannel (registered for OP_CONNECT on mSelectorConn and OP_READ on
 * mSelectorRead) and drives the session from poll(); this class provides the blocking waits
 * (isConnected, isReadable, which a write to mPipe - wakeup() - ends early), framing of incoming
 * bytes into messages (read, using decodeLength/decode and the MAX_HEAD_SZ/MAX_DATA_SZ sizes),
 * writing (write, using encode), the outgoing queue mMessageManager, the session status
 * mSessionManager and a partial wake lock. run() calls poll() until stop().
 */
public abstract class SessionPoller implements Runnable {
	public String LOG_TAG = getClass().getSimpleName();

	private static final AtomicInteger sPayloadId = new AtomicInteger(0);

	public Context mContext;
	public SESSION mSession;
	public SessionManager mSessionManager;
	public FlowedMessageManager mMessageManager;

	public Selector mSelectorRead;
	public Selector mSelectorConn;
	public Pipe mPipe;
	public Pipe.SourceChannel mPipeChannel;
	public SocketChannel mChannel;
	public ByteBuffer mRecvBuffer;

	private final long mPollTimeo;
	private volatile boolean mRunning = false;
	private volatile boolean mStopped = false;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * @param expireTimeo how long a queued message may wait for its response (ms, at least 5 s)
	 * @param pingTimeo   keep-alive period of the session (ms)
	 */
	public SessionPoller(Context context, SESSION session, SESSION.Listener listener, int expireTimeo, int pingTimeo) {
		mContext = context;
		mSession = session;
		mSessionManager = new SessionManager(session, listener, pingTimeo);
		mMessageManager = new FlowedMessageManager(this, expireTimeo);
		mRecvBuffer = ByteBuffer.allocate(MAX_HEAD_SZ() + MAX_DATA_SZ());
		mPollTimeo = Math.max(1000, expireTimeo);
	}

	// ------------------------------------------------------------------ protocol of the subclass

	/** Body length given in the header at the start of bb (absolute positions). */
	public abstract int decodeLength(ByteBuffer bb);

	/** One message from bb, which holds exactly its header and body from position 0. */
	public abstract MESSAGE decode(ByteBuffer bb);

	/** The bytes of message, from position to limit. */
	public abstract ByteBuffer encode(MESSAGE message);

	/** Starts connecting when the session is lost. */
	public abstract void open(long now);

	/** One round of the session; returns false to end run(). */
	public abstract boolean poll(long now, long timeout);

	public abstract void pingReq(long now);

	public abstract void bindReq(long now);

	/** Reads and handles what arrived. */
	public abstract void checkIncoming(long now, long timeout);

	/** Sends what is due. */
	public abstract void checkOutgoing(long now);

	public abstract int MAX_HEAD_SZ();

	public abstract int MAX_DATA_SZ();

	// ------------------------------------------------------------------ driving

	public Context getContext() {
		return mContext;
	}

	/**
	 * Payload ids for outgoing messages: 1, 2, 3 ... (wrapping after Integer.MAX_VALUE).
	 */
	public static int nextPayloadId() {
		int id = sPayloadId.incrementAndGet() & Integer.MAX_VALUE;
		return (id == 0) ? sPayloadId.incrementAndGet() & Integer.MAX_VALUE : id;
	}

	@Override
	public void run() {
		mRunning = true;
		while (mRunning && !mStopped) {
			try {
				if (!poll(System.currentTimeMillis(), mPollTimeo)) {
					break;
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "run()", e);
				close();
			}
		}
		mRunning = false;
		mStopped = false;
		close();
	}

	/**
	 * Ends run() after the current poll().
	 */
	public void stop() {
		mStopped = true;
		mRunning = false;
		wakeup();
	}

	/**
	 * Ends a wait in isReadable() early.
	 */
	public void wakeup() {
		try {
			Pipe pipe = mPipe;
			if (pipe != null) {
				pipe.sink().write(ByteBuffer.wrap(new byte[] { 1 }));
			}
			Selector selector = mSelectorConn;
			if (selector != null) {
				selector.wakeup();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "wakeup()", e);
		}
	}

	/**
	 * Closes the socket and marks the session lost (status 0). Selectors and the pipe stay for the
	 * next open().
	 */
	public void close() {
		SocketChannel channel = mChannel;
		mChannel = null;
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "close()", e);
			}
		}
		((Buffer) mRecvBuffer).clear();
		if (!mSessionManager.isLost()) {
			mSessionManager.update(SessionManager.I_LOST, System.currentTimeMillis());
		}
	}

	// ------------------------------------------------------------------ waits

	/**
	 * Waits up to timeout ms for incoming bytes (or a wakeup()).
	 * @return true when the socket has bytes to read.
	 */
	public boolean isReadable(long timeout) throws IOException {
		Selector selector = mSelectorRead;
		if (selector == null) {
			sleep(timeout);
			return false;
		}
		boolean readable = false;
		if (selector.select(Math.max(1, timeout)) > 0) {
			Iterator<SelectionKey> it = selector.selectedKeys().iterator();
			while (it.hasNext()) {
				SelectionKey key = it.next();
				it.remove();
				if (!key.isValid() || !key.isReadable()) continue;
				if (key.channel() == mPipeChannel) {
					ByteBuffer drain = ByteBuffer.allocate(64);
					while (mPipeChannel.read(drain) > 0) {
						((Buffer) drain).clear();
					}
				} else if (key.channel() == mChannel) {
					readable = true;
				}
			}
		}
		return readable;
	}

	/**
	 * Waits up to timeout ms for the pending connect to finish.
	 * @return true when mChannel is connected.
	 */
	public boolean isConnected(long timeout) throws IOException {
		SocketChannel channel = mChannel;
		if (channel == null) return false;
		if (channel.isConnected()) return true;
		Selector selector = mSelectorConn;
		if (selector == null) return channel.finishConnect();
		if (selector.select(Math.max(1, timeout)) > 0) {
			Iterator<SelectionKey> it = selector.selectedKeys().iterator();
			while (it.hasNext()) {
				SelectionKey key = it.next();
				it.remove();
				if (key.isValid() && key.isConnectable() && key.channel() == channel) {
					if (channel.finishConnect()) {
						key.cancel();
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(Math.max(1, ms));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ------------------------------------------------------------------ reading and writing

	/**
	 * Reads what the socket has and returns the next complete message, or null when none is
	 * complete yet. A closed socket or an invalid length closes the session.
	 */
	public MESSAGE read(long timeout) {
		SocketChannel channel = mChannel;
		if (channel == null) return null;
		try {
			int n = channel.read(mRecvBuffer);
			if (n < 0) {
				Log.e(LOG_TAG, "read() - closed by peer");
				close();
				return null;
			}
			if (n > 0) {
				mSessionManager.setRecvTime(System.currentTimeMillis());
			}
			return nextMessage();
		} catch (IOException e) {
			Log.e(LOG_TAG, "read()", e);
			close();
			return null;
		}
	}

	private MESSAGE nextMessage() {
		int head = MAX_HEAD_SZ();
		int have = mRecvBuffer.position();
		if (have < head) return null;

		ByteBuffer view = mRecvBuffer.duplicate();
		((Buffer) view).flip();
		int length = decodeLength(view);
		if (length < 0 || length > MAX_DATA_SZ()) {
			Log.e(LOG_TAG, "read() - invalid length " + length);
			close();
			return null;
		}
		int total = head + length;
		if (have < total) return null;

		ByteBuffer one = ByteBuffer.allocate(total);
		((Buffer) view).position(0).limit(total);
		one.put(view);
		((Buffer) one).flip();

		((Buffer) mRecvBuffer).flip();
		((Buffer) mRecvBuffer).position(total);
		mRecvBuffer.compact();

		return decode(one);
	}

	/**
	 * Sends one message.
	 * @return the number of bytes written, or -1 when there is no connection or writing failed
	 *         (the session is then closed).
	 */
	public synchronized int write(MESSAGE message) {
		SocketChannel channel = mChannel;
		if (channel == null || !channel.isConnected()) {
			Log.w(LOG_TAG, "write() - not connected");
			return -1;
		}
		try {
			ByteBuffer bb = encode(message);
			int written = 0;
			long deadline = System.currentTimeMillis() + 10000;
			while (bb.hasRemaining()) {
				int n = channel.write(bb);
				written += n;
				if (n == 0) {
					if (System.currentTimeMillis() > deadline) throw new IOException("write timeout");
					sleep(10);
				}
			}
			mSessionManager.setSendTime(System.currentTimeMillis());
			return written;
		} catch (Exception e) {
			Log.e(LOG_TAG, "write()", e);
			close();
			return -1;
		}
	}

	// ------------------------------------------------------------------ wake lock

	/**
	 * Holds a partial wake lock for at most ms milliseconds.
	 */
	public synchronized void acquireLock(long ms, String where) {
		try {
			if (mWakeLock == null) {
				PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
				if (pm == null) return;
				mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "realtalk:" + LOG_TAG);
				mWakeLock.setReferenceCounted(false);
			}
			mWakeLock.acquire(Math.max(1, ms));
		} catch (Exception e) {
			Log.e(LOG_TAG, "acquireLock(" + where + ")", e);
		}
	}

	public synchronized void releaseLock(String where) {
		try {
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "releaseLock(" + where + ")", e);
		}
	}
}
