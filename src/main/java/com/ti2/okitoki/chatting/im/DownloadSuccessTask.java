/*
 * Finishes a successful download on the UI thread by recording the file path for the message in
 * the database and in memory. When the adapter's pending count equals its state counter, it closes
 * the popup, resets both counters, and either plays the file or shows a completion toast. In every
 * case it then updates the room window, marks the adapter finished, asks the media scanner to
 * index the file, and wakes the thread waiting on downloadRunnable.
 */
package com.ti2.okitoki.chatting.im;

import android.widget.Toast;

import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.realtalk.R;

public class DownloadSuccessTask implements Runnable {
    public final DownloadListener listener;

    public DownloadSuccessTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // DB update
        TBL_CHAT_DATA dao = new TBL_CHAT_DATA(Boolean.TRUE);
        // The path is written to storage first and then to the message object, so later reads from
        // either source see the new file.
        dao.updateLocalPath(listener.message.messageId, listener.file.toString());
        listener.message.localPath = listener.file.toString();
        // Both counters are reset only when they are equal, e.g. 3 and 3; with 2 and 3 the popup
        // stays open and nothing is played.
        if (RoomCursorAdapter.getPendingCount(listener.adapter) == RoomCursorAdapter.getState(listener.adapter)) {
            // 팝업 종료
            ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));

            RoomCursorAdapter.setPendingCount(listener.adapter, 0);
            RoomCursorAdapter.setState(listener.adapter, 0);

            // 팝업을 닫고 미디어 종류에 따라 다른 행동을 취한다..
            if (listener.message.mediaType == 3) {
                // Media type 3 opens the new local path with VariantManager.playVideo; every other
                // type only gets a toast.
                VariantManager.playVideo(RoomCursorAdapter.getContext(listener.adapter), listener.message.localPath);
            } else {
                Toast.makeText(RoomCursorAdapter.getContext(listener.adapter),
                        RoomCursorAdapter.getContext(listener.adapter).getResources().getString(R.string.chatting_download_complete),
                        Toast.LENGTH_SHORT).show();
            }
        }

        ((RoomActivity) RoomCursorAdapter.getContext(listener.adapter)).updateWindow("contentsMultiDownload");
        RoomCursorAdapter.setFinished(listener.adapter, true);

        MediaUtil.notifyMediaScanner(RoomCursorAdapter.getActivity(listener.adapter), listener.file);

        synchronized (listener.adapter.downloadRunnable) {
            listener.adapter.downloadRunnable.notify();
        }
    }
}
