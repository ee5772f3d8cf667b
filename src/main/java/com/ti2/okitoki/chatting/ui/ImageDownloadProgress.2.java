package com.ti2.okitoki.chatting.ui;

import com.ti2.realtalk.R;

public class ImageDownloadProgress implements Runnable {

	public final ImageDownloadListener listener;
	public final int progress;
	public final int totalProgress;
	
	public ImageDownloadProgress(final ImageDownloadListener listener, final int progress, final int totalProgress) {
		this.listener = listener;
		this.progress = progress;
		this.totalProgress = totalProgress;
	}
	
	@Override
	public void run() {
		// The percent is truncated: 512 of 2048 gives 25. A totalProgress of 0 makes the float
		// division Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
		int percent = (int) ((float)progress / totalProgress * 100);
		// The counts show which selected item is loading, such as (2 / 5).
		String content = String.format("%d%s (%d / %d)",
				percent,
				listener.fragment.getActivity().getResources().getString(R.string.chatting_file_percent),
				listener.fragment.downloadCount,
				listener.fragment.downloadTotal);
		ContentsLoadingPopupActivity.updateProgress(listener.fragment.getActivity(), content, percent);
	}
	
}
