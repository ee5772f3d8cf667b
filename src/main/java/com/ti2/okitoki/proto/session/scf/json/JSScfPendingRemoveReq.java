package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.session.scf.SCF;

/**
 * Request that deletes the pending conference messages of one pend_id, after they were fetched with
 * JSScfPendingDownloadReq.
 */
public class JSScfPendingRemoveReq implements SCF.IBaseReq
{
	@SerializedName ("content_type")
	public String contentType;
	@SerializedName ("pend_id")
	public String pendingId;

	public JSScfPendingRemoveReq () { }

	public JSScfPendingRemoveReq (String pend_id)
	{
		this.contentType = "message/pending-remove";
		this.pendingId = pend_id;
	}

	@Override
	public String json2String ()
	{
		return JSUtil.json2String (this);
	}

	@Override
	public String json2URL ()
	{
		// Constant path, like the download request; pend_id travels in the JSON body.
		return "/scf/conference/pending/remove.json";
	}

	public String getContentType ()
	{
		return contentType;
	}

	public String getPendingId ()
	{
		return pendingId;
	}

	public void setContentType (String contentType)
	{
		this.contentType = contentType;
	}

	public void setPendingId (String pendingId)
	{
		this.pendingId = pendingId;
	}

	@Override
	public String toString ()
	{
		return "JSScfPendingRemoveReq [contentType=" + contentType + ", pendingId=" + pendingId + "]";
	}
}
