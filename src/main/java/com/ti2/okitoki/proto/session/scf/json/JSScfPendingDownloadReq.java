/*
 * Request for pending messages, implementing SCF.IBaseReq: json2String serialises the object
 * through JSUtil, and json2URL gives the fixed endpoint path. The one-argument constructor fills
 * in both the content type and the pend_id that the server expects.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.session.scf.SCF;

public class JSScfPendingDownloadReq implements SCF.IBaseReq
{
	@SerializedName ("content_type")
	public String contentType;
	@SerializedName ("pend_id")
	public String pendingId;
	
	/**
	 * The no-argument form leaves contentType and pendingId null, so both setters must be called
	 * before the object is sent.
	 */
	public JSScfPendingDownloadReq () { }
	
	public JSScfPendingDownloadReq (String pend_id)
	{
		// Fixes the content type string that goes with this endpoint.
		this.contentType = "message/pending-download";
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
		// The path is a constant and does not depend on pendingId or any other field; the id
		// travels only in the JSON body.
		StringBuffer sb = new StringBuffer ();
		
		sb.append ("/scf/conference/pending/download.json");
		
		return sb.toString ();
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
		return "JSScfPendingDownloadReq [contentType=" + contentType + ", pendingId=" + pendingId + "]";
	}
	
}
