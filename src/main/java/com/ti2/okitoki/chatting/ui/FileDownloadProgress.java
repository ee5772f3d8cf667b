/*
 * Shows, in the loading popup, the current file's percentage and its place in the batch taken from
 * the fragment's counters.
 */
package com.ti2.okitoki.chatting.ui;

import com.ti2.realtalk.R;

public class FileDownloadProgress implements Runnable { /* Ui */
    public final FileDownloadListener listener;
    public final int current;
    public final int total;

    public FileDownloadProgress(FileDownloadListener listener, int current, int total) {
        this.listener = listener;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        // Example: current 512 of total 2048 gives 25; a total of 0 makes the float division yield
        // NaN or Infinity before the int cast.
        int pos = (int) (((float) current / (float) total) * 100f);
        String progressText = String.format("%d%s (%d / %d)", pos, listener.fragment.getActivity().getResources().getString(R.string.chatting_file_percent), listener.fragment.completedCount, listener.fragment.totalCount);
        ContentsLoadingPopupActivity.updateProgress(listener.fragment.getActivity(), progressText, pos);
    }
}
