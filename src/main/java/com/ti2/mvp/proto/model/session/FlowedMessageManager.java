/*
 * Queues outgoing messages and limits how many are in flight at once. putPending adds a message
 * with an expiry time and wakes the SessionPoller. checkPending moves the oldest pending message
 * into the sending queue only while fewer than getFlowSize messages are sending. getSending
 * removes the sending message whose payload id matches a reply, and getExpired removes timed-out
 * messages one per call. The queue methods are synchronized on this manager.
 */
package com.ti2.mvp.proto.model.session;

import com.ti2.mvp.proto.common.Log;

import java.util.Vector;

public class FlowedMessageManager {

  public static final String LOG_TAG = FlowedMessageManager.class.getSimpleName();

  private long expireDeltaTimeo = 0;
  private SessionPoller poller = null;
  private Vector<FlowedMessage> sendingQ = null;
  private Vector<FlowedMessage> pendingQ = null;
  private Vector<FlowedMessage> tempQ = null;

  public FlowedMessageManager(SessionPoller poller, long expireDeltaTimeo) {
    super();
    this.poller = poller;
    this.expireDeltaTimeo = expireDeltaTimeo;
    // A floor of five seconds: any smaller delta, including zero or a negative value, becomes 5000
    // ms.
    if (this.expireDeltaTimeo < 5 * 1000) {
      this.expireDeltaTimeo = 5 * 1000;
    }

    sendingQ = new Vector<FlowedMessage>();
    pendingQ = new Vector<FlowedMessage>();
    tempQ = new Vector<FlowedMessage>();
  }

  public synchronized FlowedMessage checkPending(long timenow) {
    FlowedMessage fmsg = null;

    if (pendingQ.size() == 0) {
      return null;
    }

    // With a flow size of 1, a second message stays in pendingQ until the first leaves sendingQ
    // through getSending or getExpired.
    int flow_size = getFlowSize();
    if (sendingQ.size() >= flow_size) {
      return null;
    }

    fmsg = pendingQ.remove(0);
    fmsg.updateSending(timenow);
    sendingQ.add(fmsg);

    return fmsg;
  }

  public synchronized void clear() {
    sendingQ.clear();
    pendingQ.clear();
    tempQ.clear();
  }

  /**
   * Searches sendingQ before pendingQ and removes the first expired message it finds. One call
   * removes at most one message, so clearing every expired entry takes repeated calls until it
   * returns null.
   */
  public synchronized FlowedMessage getExpired(long timenow) {
    int i = 0;
    FlowedMessage fmsg = null;

    for (i = 0; i < sendingQ.size(); i++) {
      fmsg = sendingQ.get(i);
      if (fmsg.isResultExpired(timenow)) {
        fmsg = sendingQ.remove(i);
        return fmsg;
      }
    }

    for (i = 0; i < pendingQ.size(); i++) {
      fmsg = pendingQ.get(i);
      if (fmsg.isResultExpired(timenow)) {
        fmsg = pendingQ.remove(i);
        return fmsg;
      }
    }

    return null;
  }

  /**
   * If two sending messages share a payload id, the earlier one is removed and returned. Returns
   * null when none matches.
   */
  public synchronized FlowedMessage getSending(int payloadId) {
    int i = 0;
    FlowedMessage fmsg = null;
    for (i = 0; i < sendingQ.size(); i++) {
      fmsg = sendingQ.get(i);
      if (fmsg.getPayloadId() == payloadId) {
        fmsg = sendingQ.remove(i);
        return fmsg;
      }
    }

    return null;
  }

  public synchronized boolean putPending(int payloadId, String messageId, MESSAGE message,
      MESSAGE.Listener listener) {
    FlowedMessage fmsg = null;
    // Expiry uses the wall clock, so the times passed to getExpired must come from the same clock
    // for the comparison to hold.
    long pendingTime = System.currentTimeMillis();

    fmsg = new FlowedMessage(payloadId, messageId, message, listener, pendingTime
        + expireDeltaTimeo);
    fmsg.setPendingTime(pendingTime);
    pendingQ.add(fmsg);

    // This runs while holding the manager's lock. The poller is woken on a new thread, so
    // putPending does not wait on it.
    wakeup();

    return true;
  }

  public synchronized int size() {
    return sendingQ.size() + pendingQ.size();
  }

  /**
   * Returns a copied array, so later queue changes do not alter it.
   */
  public synchronized FlowedMessage[] toSendingArray() {
    return sendingQ.toArray(new FlowedMessage[0]);
  }

  public void wakeup() {
    (new Thread(new Runnable() {
      @Override
      public void run() {
        if (poller != null) {
          Log.d(FlowedMessageManager.LOG_TAG, "putPending() - wakeup the Poller!");
          poller.wakeup();
        }
      }
    })).start();
  }

  /**
   * Fixed at one in-flight message. checkPending reads it on every call.
   */
  public int getFlowSize() {
    return 1;
  }

}
