/*
 * A Gson-mapped holder for an event popup with five string fields: title, text, force-stop, start
 * time and end time. Here force-stop is kept as a String and is not converted. The fields are
 * capitalized, so the setters assign them without this, since the parameter names differ in case.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;

public class JSEventPopup {
	@SerializedName("title")
	private String Title;
	@SerializedName("text")
	private String Text;
	@SerializedName("force-stop")
	private String ForceStop;
	@SerializedName("event-stime")
	private String EventStime;
	@SerializedName("event-etime")
	private String EventEtime;

	public String getEventEtime() {
		return EventEtime;
	}
	public String getEventStime() {
		return EventStime;
	}
	public String getForceStop() {
		return ForceStop;
	}
	public String getText() {
		return Text;
	}
	public String getTitle() {
		return Title;
	}
	public void setEventEtime(String eventEtime) {
		EventEtime = eventEtime;
	}
	public void setEventStime(String eventStime) {
		EventStime = eventStime;
	}
	public void setForceStop(String forceStop) {
		ForceStop = forceStop;
	}
	public void setText(String text) {
		Text = text;
	}
	public void setTitle(String title) {
		Title = title;
	}
	/**
	 * Dumps all five fields in bracket style; null fields print as null.
	 */
	@Override
	public String toString() {
		return "JSEventNotice [Title=" + Title + ", Text=" + Text
				+ ", ForceStop=" + ForceStop + ", EventStime=" + EventStime
				+ ", EventEtime=" + EventEtime + "]";
	}

	
}
