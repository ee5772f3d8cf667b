/*
 * Formats one download progress update and shows it in the contents loading popup on the UI
 * thread.
 */
package com.ti2.okitoki.chatting.im;

import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.realtalk.R;

public class DownloadProgressTask implements Runnable {
    public final DownloadListener listener;
    public final int current;
    public final int total;

    public DownloadProgressTask(DownloadListener listener, int current, int total) {
        this.listener = listener;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        // Float division keeps the fraction: current 250 of total 1000 gives 0.25, which becomes
        // 25 after scaling and truncation.
        int percent = (int) (((float) current / total) * 100);
        // 팝업에 진행률 표시 및 전체 다운로드 갯수 표시
        String msg = String.format("%d%s (%d / %d)",
                percent,
                RoomCursorAdapter.getActivity(listener.adapter).getResources().getString(R.string.chatting_file_percent),
                RoomCursorAdapter.getPendingCount(listener.adapter),
                RoomCursorAdapter.getState(listener.adapter));
        // The popup receives both the formatted text and the raw percent. The text starts with the
        // percent, then the chatting_file_percent string, then the two adapter counters in
        // parentheses.
        ContentsLoadingPopupActivity.updateProgress(RoomCursorAdapter.getActivity(listener.adapter), msg, percent);
    }
}
