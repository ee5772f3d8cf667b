/*
 * Bundles the values of one event: an event code, a member count, the current talker, the maximum
 * talk time, a reason, a priority, a queue position, a sequence number, a toggle-mode flag and a
 * revoke code. The numeric codes are stored raw and nothing here interprets them. It is filled
 * either all at once through the full constructor or field by field through setters.
 */
package com.ti2.okitoki.common.data;

import com.ti2.mvp.proto.model.json.JSUser;

public class MbcpEvent {
	private int event;
	private int members;
	private JSUser talker;  	
	private int maxTalkTime;
	private int reason;
	private int priority;
	private int quePosition;
	private int seq;
	private boolean toggleMode;
	private int revokedCode;
	
	/**
	 * Leaves every int at 0, talker null and toggleMode false, so callers must fill it through
	 * setters.
	 */
	public MbcpEvent(){
		
	}
	
	/**
	 * Sets every field except toggleMode, which stays false until setToggleMode is called.
	 */
	public MbcpEvent(int event, int members, JSUser talker, int maxTalkTime,
			int reason, int priority, int quePosition, int seq, int revokedCode) {
		super();
		this.event = event;
		this.members = members;
		this.talker = talker;
		this.maxTalkTime = maxTalkTime;
		this.reason = reason;
		this.priority = priority;
		this.quePosition = quePosition;
		this.seq = seq;
		this.revokedCode = revokedCode;
	}
	
	public int getEvent() {
		return event;
	}

	public int getMaxTalkTime() {
		return maxTalkTime;
	}

	public int getMembers() {
		return members;
	}

	public int getPriority() {
		return priority;
	}

	public int getQuePosition() {
		return quePosition;
	}
	
	public int getReason() {
		return reason;
	}
	
	public int getRevokedCode(){
		return revokedCode;
	}
	
	public int getSeq() {
		return seq;
	}

	public JSUser getTalker() {
		return talker;
	}

	public boolean isToggleMode() {
		return toggleMode;
	}
	
	public void setEvent(int event) {
		this.event = event;
	}

	public void setMaxTalkTime(int maxTalkTime) {
		this.maxTalkTime = maxTalkTime;
	}

	public void setMembers(int members) {
		this.members = members;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}


	public void setQuePosition(int quePosition) {
		this.quePosition = quePosition;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}
	
	public void setRevokedCode(int code){
		this.revokedCode = code;
	}
	
	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setTalker(JSUser talker) {
		this.talker = talker;
	}

	public void setToggleMode(boolean toggleMode) {
		this.toggleMode = toggleMode;
	}
	
	@Override
	public String toString() {
		// The talker is printed through its own toString, or as null when unset.
		return "MbcpEvent{" + "event=" + event + ", members=" + members + ", talker=" + talker + ", maxTalkTime="
				+ maxTalkTime + ", reason=" + reason + ", priority=" + priority + ", quePosition=" + quePosition
				+ ", seq=" + seq + ", toggleMode=" + toggleMode + ", revokedCode=" + revokedCode + '}';
	}
		
}
