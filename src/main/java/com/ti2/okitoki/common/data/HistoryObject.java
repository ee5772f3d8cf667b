/*
 * Records one history entry: who acted (iuid, mdn, nickname), what kind of event it was and when,
 * and optionally a recorded file, a message text and an elapsed time. It is a mutable value holder
 * with two ways to fill it, one for channel-level data and one for a single recorded entry, plus
 * toString for logging.
 */
package com.ti2.okitoki.common.data;

public class HistoryObject {
	private long sid;
	private int channelNo;
	private long timestamp;
	private long iuid;
	private String mdn;
	private String nickname;
	private int eventType;
	private int reserved;
	private String password;
	private String recordFile;
	private String pttMessage;
	private long elapsedTime;

	public HistoryObject(){

	}
	
	/**
	 * Fills the channel-level fields; recordFile and pttMessage stay null and elapsedTime stays 0.
	 */
	public HistoryObject(long sid, int channelNo, long timestamp, long iuid, String mdn, String nickname, int eventType, int reserved, String password) {
		super();
		this.sid = sid;
		this.channelNo = channelNo;
		this.timestamp = timestamp;
		this.iuid = iuid;
		this.mdn = mdn;
		this.nickname = nickname;
		this.eventType = eventType;
		this.reserved = reserved;
		this.password = password;
	}

	/**
	 * The argument order differs from the other constructor: timestamp comes after eventType, and
	 * elapsedTime follows it, so swapping calls between the two would silently mix values of the
	 * same type.
	 */
	public HistoryObject(long sid, long iuid, String mdn, String nickname, int eventType, long timestamp, long elapsedTime, String message, String record_file) {
		super();
		this.sid = sid;
		// This variant has no channel number, password or reserved value, so they are set
		// explicitly to 0 and null.
		this.channelNo = 0;
		this.timestamp = timestamp;
		this.iuid = iuid;
		this.mdn = mdn;
		this.nickname = nickname;
		this.eventType = eventType;
		this.reserved = 0;
		this.password = null;
		this.elapsedTime = elapsedTime;
		this.pttMessage = message;
		this.recordFile = record_file;
	}

	public  int getChannelNo() {
		return channelNo;
	}
	
	public  long getElapsedTime() {
		return elapsedTime;
	}

	public  int getEventType() {
		return eventType;
	}
	
	public  long getIuid() {
		return iuid;
	}

	public  String getMdn() {
		return mdn;
	}

	public  String getNickname() {
		return nickname;
	}

	public  String getPassword() {
		return password;
	}
	
	public  String getPttMessage() {
		return pttMessage;
	}

	public  String getRecordFile() {
		return recordFile;
	}

	public  int getReserved() {
		return reserved;
	}

	public  long getSid() {
		return sid;
	}

	public  long getTimestamp() {
		return timestamp;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}
	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setIuid(long iuid) {
		this.iuid = iuid;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setPttMessage(String pttMessage) {
		this.pttMessage = pttMessage;
	}

	public void setRecordFile(String recordFile) {
		this.recordFile = recordFile;
	}

	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// Lists every field, including the three that only the second constructor or the setters
		// fill.
		return "HistoryObject [sid=" + sid + ", channelNo=" + channelNo + ", timestamp=" + timestamp + ", iuid=" + iuid + ", mdn="
				+ mdn + ", nickname=" + nickname + ", password=" + password + ", eventType=" + eventType + ", reserved=" + reserved + ", recordFile="
				+ recordFile + ", pttMessage=" + pttMessage + ", elapsedTime=" + elapsedTime + "]";
	}
	
}
