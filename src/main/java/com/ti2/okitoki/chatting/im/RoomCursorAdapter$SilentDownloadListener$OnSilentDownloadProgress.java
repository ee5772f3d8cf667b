package com.ti2.okitoki.chatting.im;

import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.realtalk.R;

/**
 * Updates the batch popup with this file's percentage and the batch counters.
 */
public class RoomCursorAdapter$SilentDownloadListener$OnSilentDownloadProgress implements Runnable {

    public final RoomCursorAdapter$SilentDownloadListener listener;
    public final int downloadBytes, totalSize;

    public RoomCursorAdapter$SilentDownloadListener$OnSilentDownloadProgress(RoomCursorAdapter$SilentDownloadListener listener, int downloadBytes, int totalSize) {
        this.listener = listener;
        this.downloadBytes = downloadBytes;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        // Whole percent of bytes received. For example, 512 of 2048 gives 25. The text also shows
        // the pending count over the state value.
        float percentage = downloadBytes / (float) totalSize * 100;
        String msg = String.format("%d%s (%d / %d)",
                (int) percentage,
                RoomCursorAdapter.getActivity(listener.adapter).getResources().getString(R.string.chatting_file_percent),
                RoomCursorAdapter.getPendingCount(listener.adapter),
                RoomCursorAdapter.getState(listener.adapter));
        ContentsLoadingPopupActivity.updateProgress(RoomCursorAdapter.getActivity(listener.adapter), msg, (int) percentage);
    }
}
