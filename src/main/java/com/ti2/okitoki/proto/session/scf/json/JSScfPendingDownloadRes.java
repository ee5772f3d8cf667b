/*
 * Gson-bound reply to JSScfPendingDownloadReq, carrying a result, the same pend_id key the request
 * sends, a list of JSScfPendingMessage and a "more" flag. The list stays null when its key is
 * absent. HasMoreFlag unboxes the flag.
 */
package com.ti2.okitoki.proto.session.scf.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSScfPendingDownloadRes
{
	@SerializedName ("content_type")
	public String contentType;
	@SerializedName ("result")
	public JSScfResult result;
	@SerializedName ("pend_id")
	public String pendingId;
	@SerializedName ("pending_messages")
	public List<JSScfPendingMessage >pendingMessageList;
	/**
	 * Boxed Boolean, null when the "more" key is missing.
	 */
	@SerializedName ("more")
	public Boolean moreFlag;

	/**
	 * Unboxes moreFlag through booleanValue, so the reply must have carried "more" (or setMoreFlag
	 * must have been called) first; with a null flag this call throws NullPointerException.
	 */
	public Boolean HasMoreFlag() {
		return moreFlag.booleanValue();
	}

	public String getContentType() {
		return contentType;
	}

	public String getPendingId() {
		return pendingId;
	}

	/**
	 * Returns the live list or null; it is not copied and no empty-list default is applied.
	 */
	public List<JSScfPendingMessage> getPendingMessageList() {
		return pendingMessageList;
	}

	public JSScfResult getResult() {
		return result;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setMoreFlag(Boolean moreFlag) {
		this.moreFlag = moreFlag;
	}

	public void setPendingId(String pendingId) {
		this.pendingId = pendingId;
	}

	public void setPendingMessageList(List<JSScfPendingMessage> pendingMessageList) {
		this.pendingMessageList = pendingMessageList;
	}

	public void setResult(JSScfResult result) {
		this.result = result;
	}
	
	@Override
	public String toString ()
	{
		return "JSScfPendingDownloadRes [contentType=" + contentType + ", result=" + result + ", pendingId=" + pendingId
				+ ", pendingMessageList=" + pendingMessageList + ", moreFlag=" + moreFlag+ "]";
	}
}
