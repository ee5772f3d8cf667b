package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

/**
 * Response to JSScfPendingRemoveReq.
 */
public class JSScfPendingRemoveRes
{
	@SerializedName ("content_type")
	public String contentType;
	@SerializedName ("result")
	public JSScfResult result;
	@SerializedName ("pend_id")
	public String pendingId;

	public String getContentType ()
	{
		return contentType;
	}

	public JSScfResult getResult ()
	{
		return result;
	}

	public String getPendingId ()
	{
		return pendingId;
	}

	public void setContentType (String contentType)
	{
		this.contentType = contentType;
	}

	public void setResult (JSScfResult result)
	{
		this.result = result;
	}

	public void setPendingId (String pendingId)
	{
		this.pendingId = pendingId;
	}

	@Override
	public String toString ()
	{
		return "JSScfPendingRemoveRes [contentType=" + contentType + ", result=" + result + ", pendingId=" + pendingId + "]";
	}
}
