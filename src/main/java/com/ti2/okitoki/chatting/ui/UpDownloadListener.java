/*
 * One-method callback through which an upload or download cancellation is reported.
 */
package com.ti2.okitoki.chatting.ui;

public interface UpDownloadListener {
	
	public void onUpDownloadCancel();
	
}
