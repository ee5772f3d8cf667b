/*
 * Holds one member row of a call history entry, pairing a history id with a ContactObject and a
 * DepartmentMemberObject reference and carrying a selection flag.
 */
package com.ti2.okitoki.common.data;

public class CallHistoryMemberObject {
	/**
	 * Starts unchecked for every new instance; setChecked overwrites it and toggle flips it, so
	 * two toggle calls restore the original state.
	 */
	private boolean isChecked = false;
	
	private long history_id;
    private ContactObject contact;
    private DepartmentMemberObject depart;
    
    public boolean getChecked() {
    	return isChecked;
    }
    
    public ContactObject getContact() {
    	return contact;
    }
    
    public DepartmentMemberObject getDepart() {
    	return depart;
    }
    
    public long getHistoryId() {
    	return history_id;
    }
    
    public void setChecked(boolean c) {
    	this.isChecked = c;
    }
    
    public void setConttact(ContactObject c) {
    	this.contact = c;
    }
    
    public void setDepart(DepartmentMemberObject depart) {
    	this.depart = depart;
    }
    
    public void setHistoryId(long sid) {
    	this.history_id = sid;
    }
    
    public void toggle() {
		isChecked = !isChecked;
	}
}
