/*
 * Holds one outgoing message while it moves through FlowedMessageManager's queues. It carries the
 * message, the payload id used to match a reply, an absolute expiry time and the listener to call
 * back. The manager sets the pending time when it queues the message and the sending time when it
 * moves it to the sending queue. onResponse stores the result, and the other reply fields in its
 * longer form, only when a listener exists, then notifies that listener.
 */
package com.ti2.mvp.proto.model.session;

public class FlowedMessage {
  private MESSAGE message = null;
  private MESSAGE.Listener listener = null;
  private String messageId = null;
  /**
   * An absolute time on the same millisecond clock as the values passed to isResultExpired, not a
   * duration. The manager sets it to the queue time plus its expiry delta.
   */
  private long expireTimeo = 0;
  private long pendingTime = 0;
  private long sendingTime = 0;
  private boolean stored = false;
  /**
   * The key by which FlowedMessageManager.getSending finds this message when its reply arrives.
   */
  private int payloadId = 0;
  private int status = 0;
  private int result = 0;
  private String ack_data = null;
  private long incomingTime = 0;

  public FlowedMessage(int payloadId, String messageId, MESSAGE message, MESSAGE.Listener listener, long expireTimeo) {
    super();
    this.payloadId = payloadId;
    this.messageId = messageId;
    this.message = message;
    this.expireTimeo = expireTimeo;
    this.stored = false;
    this.status = 0;
    this.result = 0;
    this.listener = listener;
  }

  public String getAck_data() {
    return ack_data;
  }

  public long getIncomingTime() {
    return incomingTime;
  }

  public MESSAGE getMessage() {
    return message;
  }

  public String getMessageId() {
    return messageId;
  }

  public int getPayloadId() {
    return payloadId;
  }

  public long getPendingTime() {
    return pendingTime;
  }

  public int getResult() {
    return result;
  }

  public long getSendingTime() {
    return sendingTime;
  }

  public int getStatus() {
    return status;
  }

  /**
   * The message expires once timenow reaches expireTimeo. With expireTimeo 15000, a timenow of
   * 14999 is still live and 15000 is expired.
   */
  public boolean isResultExpired(long timenow) {
    return timenow >= expireTimeo;
  }

  public boolean isStored() {
    return stored;
  }

  /**
   * Sets only the result and notifies the listener, if any.
   */
  public void onResponse(int result) {
    // With no listener nothing is stored either, and result keeps its earlier value. In that case
    // setResult must be called directly to record a result.
    if (listener != null) {
      setResult(result);
      listener.onResponse(this);
    }
  }

  /**
   * Sets the result, ack data and incoming time and notifies the listener, if any.
   */
  public void onResponse(int result, String ack_data, long incomingTime) {
    // The same rule applies here: without a listener, none of the three fields change.
    if (listener != null) {
      this.result = result;
      this.ack_data = ack_data;
      this.incomingTime = incomingTime;

      listener.onResponse(this);
    }
  }

  public void setAck_data(String ack_data) {
    this.ack_data = ack_data;
  }

  public void setIncomingTime(long incomingTime) {
    this.incomingTime = incomingTime;
  }

  public void setPayloadId(int payloadId) {
    this.payloadId = payloadId;
  }

  public void setPendingTime(long pendingTime) {
    this.pendingTime = pendingTime;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public void setSendingTime(long sendingTime) {
    this.sendingTime = sendingTime;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setStored(boolean stored) {
    this.stored = stored;
  }

  @Override
  public String toString() {
    return "FlowedMessage [messageId=" + messageId + ", message=" + message + ", listener="
        + listener + ", expireTimeo=" + expireTimeo + ", pendingTime=" + pendingTime
        + ", sendingTime=" + sendingTime + ", stored=" + stored + ", payloadId=" + payloadId
        + ", status=" + status + ", result=" + result + ", ack_data=" + ack_data
        + ", incomingTime=" + incomingTime + "]";
  }

  /**
   * Records when the manager moved this message into the sending queue. It has the same effect as
   * setSendingTime.
   */
  public void updateSending(long sendingTime) {
    this.sendingTime = sendingTime;
  }
}
