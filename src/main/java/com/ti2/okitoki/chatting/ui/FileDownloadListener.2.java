package com.ti2.okitoki.chatting.ui;

import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.ChatManager;

import java.io.File;

/**
 * Receives one file download's callbacks and posts them to the UI thread. The 404 path is the
 * exception: it runs on the calling thread.
 */
public class FileDownloadListener implements CSManager.Listener {
	
	public final ImageVideoListFragment fragment;
	public final String id;
	public final File file;
	public final ContentsInfo info;

	public FileDownloadListener(final ImageVideoListFragment fragment, final String id, final File file, final ContentsInfo info) {
		this.fragment = fragment;
		this.id = id;
		this.file = file;
		this.info = info;
	}

	@Override
	public void onProgress(int progress, final int totalProgress) {
		this.fragment.getActivity().runOnUiThread(new FileDownloadProgress(this, progress, totalProgress));
	}

	@Override
	public void onResponse(HttpResponse res) {
		try {
			int code = res.getCode();
			// A 404 marks the run failed, shows the expiry popup and wakes the worker directly, so
			// no local path is stored.
			if (res.isHTTP_404() == true) {
				fragment.downloadFail = true;
				ContentsLoadingPopupActivity.hide(fragment.getActivity());
				ChatManager.getInstance(fragment.getActivity()).expirePopup(fragment.getActivity());
				synchronized (fragment.downloadRunnable) {
					fragment.downloadRunnable.notify();
				}
			} else if (res.isSUCC()) {
				fragment.getActivity().runOnUiThread(new FileDownloadSuccess(this));
			} else {
				fragment.getActivity().runOnUiThread(new FileDownloadFailure(this, code));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
