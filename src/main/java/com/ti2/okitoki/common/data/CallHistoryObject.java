/*
 * Mutable record of one call history entry. It holds identifiers (history id, msg_sid, sid, group
 * id), participants as a single user_list string, integer codes for send type, recording, result
 * and call type, and start and end times kept as strings. Every getter and setter reads or writes
 * one field directly, with no validation or conversion. A selection flag is kept alongside the
 * data so a list of entries can be marked and unmarked.
 */
package com.ti2.okitoki.common.data;

public class CallHistoryObject {
	
	/**
	 * Selection state, not part of the call data; it begins false, is set by setChecked and is
	 * inverted by toggle.
	 */
	private boolean isChecked = false;
	
	private long history_id;
    private long msg_sid;
    private String user_list;
    private int send_type;
    private int is_record;
    private long sid;
    /**
     * Times are stored as the strings given. Nothing here parses them or checks that end_time
     * follows start_time, unlike CallRecordObject, which stores times as long.
     */
    private String start_time;
    private String end_time;
    private int result;
    private int call_type;
    private String history_name;
    private long group_id;

    public int getCallType() {
    	return call_type;
    }
    
    public boolean getChecked() {
    	return isChecked;
    }
    
    public String getEndTime() {
    	return end_time;
    }
    
    public long getGroupId() {
    	return group_id;
    }
    
    public long getHistoryId() {
    	return history_id;
    }
    
    public String getHistoryName() {
    	return history_name;
    }
    
    public int getIsRecord() {
    	return is_record;
    }
    
    public long getMsgSid() {
    	return msg_sid;
    }
    
    public int getResult() {
    	return result;
    }
    
    public int getSendType() {
    	return send_type;
    }
    
    public long getSid() {
    	return sid;
    }
    
    public String getStartTime() {
    	return start_time;
    }
    
    public String getUserList() {
    	return user_list;
    }
    
    
    public void setCallType(int type) {
    	this.call_type = type;
    }
    
    public void setChecked(boolean c) {
		this.isChecked = c;
	}
    
    public void setEndTime(String time) {
    	this.end_time = time;
    }
    
    public void setGroupId(long id) {
    	this.group_id = id;
    }
    
    public void setHistoryId(long id) {
    	this.history_id = id;
    }
    
    public void setHistoryName(String name) {
    	this.history_name = name;
    }
    
    public void setIsRecord(int sts) {
    	this.is_record = sts;
    }
    
    public void setMsgSid(long sid) {
    	this.msg_sid = sid;
    }
    
    public void setResult(int result) {
    	this.result = result;
    }
    
    public void setSendType(int type) {
    	this.send_type = type;
    }
    
    public void setSid(long sid) {
    	this.sid = sid;
    }
    
    public void setStartTime(String time) {
    	this.start_time = time;
    }
    
    public void setUserList(String list) {
    	this.user_list = list;
    }
    
    @Override
    public String toString() {
    	// Returns the default Object form (class name plus hash code), so the output shows none of
    	// the fields.
    	return super.toString();
	}
    
    /**
     * Flips the flag, so an entry already set with setChecked(true) ends up false.
     */
    public void toggle() {
		isChecked = !isChecked;
	}
}
