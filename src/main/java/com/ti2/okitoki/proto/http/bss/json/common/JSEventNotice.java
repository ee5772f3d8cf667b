/*
 * Holds one event notice, filled by Gson from hyphenated keys. All five values, including the
 * start and end times and the force-stop value, stay raw strings; no date or flag parsing is done
 * here.
 */
package com.ti2.okitoki.proto.http.bss.json.common;

import com.google.gson.annotations.SerializedName;

public class JSEventNotice {
	public static final String TAG = JSEventNotice.class.getSimpleName();
	/**
	 * Kept as a String rather than a boolean, so its value is returned exactly as the server sent
	 * it; a missing key gives null.
	 */
	@SerializedName("force-stop")
	private String forceStop;
	@SerializedName("event-stime")
	private String eventStime;
	@SerializedName("event-etime")
	private String eventEtime;
	@SerializedName("title")
	private String title;
	@SerializedName("text")
	private String text;

	public String getEventEtime() {
		return eventEtime;
	}

	public String getEventStime() {
		return eventStime;
	}

	public String getForceStop() {
		return forceStop;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public void setEventEtime(String eventEtime) {
		this.eventEtime = eventEtime;
	}

	public void setEventStime(String eventStime) {
		this.eventStime = eventStime;
	}

	public void setForceStop(String forceStop) {
		this.forceStop = forceStop;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return TAG + "[forceStop=" + forceStop + ", eventStime=" + eventStime
				+ ", eventEtime=" + eventEtime + ", title=" + title + ", text="
				+ text + "]";
	}

}
