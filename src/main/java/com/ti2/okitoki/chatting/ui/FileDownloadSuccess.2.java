package com.ti2.okitoki.chatting.ui;

import android.widget.Toast;

import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.realtalk.R;

/**
 * Runs on the UI thread after a successful file download.
 */
public class FileDownloadSuccess implements Runnable {

	public final FileDownloadListener listener;
	
	public FileDownloadSuccess(final FileDownloadListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// The path goes into both the database and the in-memory entry, so the list sees the local
		// file without a reload.
		new TBL_CHAT_DATA(Boolean.TRUE).updateLocalPath(listener.id, listener.file.toString());
		listener.info.setFilePath(listener.file.toString());

		// Equal counts mean this was the last selected item.
		if (listener.fragment.downloadCount == listener.fragment.downloadTotal) {
			ContentsLoadingPopupActivity.hide(listener.fragment.getActivity());
			// Select mode only gets a toast. Outside it, the saved file is opened at once with
			// playFile.
			if (((ContentsAllViewActivity) listener.fragment.getActivity()).getSelectMode()) {
				Toast.makeText(
						listener.fragment.getActivity(),
						listener.fragment.getActivity().getResources().getString(R.string.chatting_download_complete),
						Toast.LENGTH_SHORT).show();
			} else {
				VariantManager.playFile(listener.fragment.getContext(), listener.info.getFilePath());
			}
			listener.fragment.downloadCount = 0;
			listener.fragment.downloadTotal = 0;
		}

		listener.fragment.downloadComplete = true;
		MediaUtil.notifyMediaScanner(listener.fragment.getActivity(), listener.file);
		// Wakes the worker so it moves on to the next item.
		synchronized (listener.fragment.downloadRunnable) {
			listener.fragment.downloadRunnable.notify();
		}
	}

}
