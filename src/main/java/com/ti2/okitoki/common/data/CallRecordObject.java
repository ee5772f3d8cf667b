/*
 * Plain holder for one recorded call: a file path, a call type code, a sid and start and end times
 * as long values. Each is read and written through a matching getter and setter with no checks.
 */
package com.ti2.okitoki.common.data;

public class CallRecordObject {
	
    /**
     * Fields stay at 0 or null until their setters run; no duration is derived from start_time and
     * end_time here.
     */
    private long start_time;
    private long end_time;
    private String path;
    private int call_type;
    private long sid;
    
    public int getCallType() {
    	return call_type;
    }
    
    public long getEndTime() {
    	return end_time;
    }
    
    public String getPath() {
    	return path;
    }
    
    public long getSid() {
    	return sid;
    }
    
    public long getStartTime() {
    	return start_time;
    }
    
    public void setCallType(int type) {
    	this.call_type = type;
    }
    
    public void setEndTime(long time) {
    	this.end_time = time;
    }
    
    public void setPath(String path) {
    	this.path = path;
    }
    
    public void setSid(long sid) {
    	this.sid = sid;
    }
    
    public void setStartTime(long time) {
    	this.start_time = time;
    }
}
