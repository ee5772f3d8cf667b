package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of JSScfPendingDownloadRes.pending_messages: a conference message that arrived while
 * this device was offline, with the room (sid), whether it was a group message and when the server
 * received it.
 */
public class JSScfPendingMessage
{
	@SerializedName ("sid")
	public long sid;
	/**
	 * 0 for a one-to-one message, otherwise a group (room) message; passed on as isPublic.
	 */
	@SerializedName ("group")
	public int group;
	@SerializedName ("incoming_time")
	public long incoming_time;
	@SerializedName ("message")
	public JSScfMediaMessage message;

	public long getSid ()
	{
		return sid;
	}

	public int getGroup ()
	{
		return group;
	}

	public long getIncoming_time ()
	{
		return incoming_time;
	}

	public JSScfMediaMessage getMessage ()
	{
		return message;
	}

	public void setSid (long sid)
	{
		this.sid = sid;
	}

	public void setGroup (int group)
	{
		this.group = group;
	}

	public void setIncoming_time (long incoming_time)
	{
		this.incoming_time = incoming_time;
	}

	public void setMessage (JSScfMediaMessage message)
	{
		this.message = message;
	}

	@Override
	public String toString ()
	{
		return "JSScfPendingMessage [sid=" + sid + ", group=" + group + ", incoming_time=" + incoming_time
				+ ", message=" + message + "]";
	}
}
