/*
 * Keeps outgoing FlowedMessages in two lists. putPending queues a message and wakes a waiting
 * thread, and checkPending moves the oldest pending message into the sending list only while that
 * list is empty, so at most one message is in flight. getSending removes the in-flight message
 * whose payload id matches. getExpired removes one message whose result has expired, checking
 * sending before pending. Every method that touches the lists locks mPendingQ, which is also the
 * monitor for waitWakeup and wakeup.
 */
package com.ti2.okitoki.proto.session.scf;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.session.FlowedMessage;

import java.util.Vector;

public class FMQueue {
	public static final String TAG = "FMQueue";
	private int mExpireTimeo;
	private Vector<FlowedMessage> mSendingQ;
	private Vector<FlowedMessage> mPendingQ;
	/**
	 * Set by wakeup and cleared by waitWakeup, so a wakeup that comes while no thread is waiting
	 * is not lost.
	 */
	private boolean mWoken;

	public FMQueue(int expireTimeo) {
		mExpireTimeo = expireTimeo;
		mSendingQ = new Vector<FlowedMessage>();
		mPendingQ = new Vector<FlowedMessage>();
	}

	public FlowedMessage checkPending(long present) {
		synchronized (mPendingQ) {
			if (mPendingQ.size() == 0)
				return null;

			if (mSendingQ.size() < 1) {

				FlowedMessage fm = mPendingQ.remove(0);
				// The message gets the caller's present time before it joins the sending list.
				fm.updateSending(present);
				mSendingQ.add(fm);
				return fm;
			}
			return null;
		}
	}

	public void clear() {
		synchronized (mPendingQ) {
			mSendingQ.clear();
			mPendingQ.clear();
		}
	}

	public FlowedMessage getExpired(long present) {
		synchronized (mPendingQ) {
			for (int i = 0; i < mSendingQ.size(); i++) {
				FlowedMessage fm = mSendingQ.get(i);
				if (fm.isResultExpired(present)) {
					// Only the first expired message is removed and returned per call; later
					// expired ones stay until the next call.
					return mSendingQ.remove(i);
				}
			}
			for (int i = 0; i < mPendingQ.size(); i++) {
				FlowedMessage fm = mPendingQ.get(i);
				if (fm.isResultExpired(present)) {
					return mPendingQ.remove(i);
				}
			}
			return null;
		}
	}

	public FlowedMessage getSending(int id) {
		synchronized (mPendingQ) {
			for (int i = 0; i < mSendingQ.size(); i++) {
				FlowedMessage fm = mSendingQ.get(i);
				if (fm.getPayloadId() == id)
					return mSendingQ.remove(i);
			}
			return null;
		}
	}

	public boolean putPending(FlowedMessage fm) {
		synchronized (mPendingQ) {
			mPendingQ.add(fm);
		}
		wakeup("FMQueue/putPending");
		return true;
	}

	public int size() {
		synchronized (mPendingQ) {
			return mSendingQ.size() + mPendingQ.size();
		}
	}

	public FlowedMessage[] toPendingArray() {
		synchronized (mPendingQ) {
			// Returns a new array, so later changes to the queue do not show in it.
			return mPendingQ.toArray(new FlowedMessage[] {});
		}
	}

	public FlowedMessage[] toSendingArray() {
		synchronized (mPendingQ) {
			return mSendingQ.toArray(new FlowedMessage[] {});
		}
	}

	/**
	 * Waits on the monitor that putPending notifies. A duration of 0 waits until woken, and an
	 * interrupt is swallowed. A wakeup() since the last wait, while the caller was not yet
	 * waiting, ends the wait at once.
	 */
	public void waitWakeup(long duration, String user) {
		Log.d(TAG, "[" + user + "] waitWakeup() - period: " + duration);
		try {
			synchronized (mPendingQ) {
				if (!mWoken) mPendingQ.wait(duration);
				mWoken = false;
			}
		} catch (Exception ie) {
		}
	}

	public void wakeup(String user) {
		Log.d(TAG, "[" + user + "] wakeup()");
		synchronized (mPendingQ) {
			mWoken = true;
			mPendingQ.notifyAll();
		}
	}
}
