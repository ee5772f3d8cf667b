/*
 * Carries the state of one chat message event keyed by messageId: an action ack code, whether the
 * message was displayed, its incoming time as a long and a result code. Setters store values as
 * given. toString prints every field and quotes messageId; for example, a fresh object with id m1
 * gives ChatEvent{messageId='m1', actionAck=0, displayed=false, incomingTime=0, result=0}.
 */
package com.ti2.okitoki.common.data;

public class ChatEvent {
    private String messageId;
    private int actionAck;
    private boolean displayed;
    private long incomingTime;
    private int result;

    public int getActionAck() {
        return actionAck;
    }

    public long getIncomingTime() {
        return incomingTime;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getResult() {
        return result;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setActionAck(int actionAck) {
        this.actionAck = actionAck;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public void setIncomingTime(long incomingTime) {
        this.incomingTime = incomingTime;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ChatEvent{" +
                "messageId='" + messageId + '\'' +
                ", actionAck=" + actionAck +
                ", displayed=" + displayed +
                ", incomingTime=" + incomingTime +
                ", result=" + result +
                '}';
    }
}
