package com.ti2.okitoki.chatting.ui;

import android.widget.Toast;

import com.ti2.realtalk.R;

/**
 * Runs on the UI thread after an error response other than 404.
 */
public class VideoDownloadFailure implements Runnable {

	public final VideoDownloadListener listener;
	public final int code;
	
	public VideoDownloadFailure(final VideoDownloadListener listener, final int code) {
		this.listener = listener;
		this.code = code;
	}
	
	@Override
	public void run() {
		ContentsLoadingPopupActivity.hide(listener.fragment.getActivity());
		// The flag makes the worker stop instead of moving on to the next item.
		listener.fragment.downloadFail = true;

		// Removes the partial file so no truncated copy is left.
		if (listener.file.exists()) {
			listener.file.delete();
		}

		// No failure message is shown after a user cancel.
		if (listener.fragment.downloadCancel == false) {
			String txt = String.format(listener.fragment.getActivity().getResources().getString(R.string.chatting_download_fail),
					Integer.toString(code));
			Toast.makeText(listener.fragment.getActivity(), txt, Toast.LENGTH_SHORT).show();
		}
		
		synchronized (listener.fragment.downloadRunnable) {
			listener.fragment.downloadRunnable.notify();
		}
	}
	
}
