package com.ti2.okitoki.chatting.im;

import android.widget.Toast;

import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.realtalk.R;

public class RoomCursorAdapter$ToastDownloadListener$OnToastDownloadSuccess implements Runnable {

    public final RoomCursorAdapter$ToastDownloadListener listener;

    public RoomCursorAdapter$ToastDownloadListener$OnToastDownloadSuccess(RoomCursorAdapter$ToastDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TBL_CHAT_DATA chatData = new TBL_CHAT_DATA(true);
        // The local path is written to the database and to the message before the batch check.
        chatData.updateLocalPath(listener.message.messageId, listener.file.toString());
        listener.message.localPath = listener.file.toString();

        //일괄 전송 완료 처리
        if (RoomCursorAdapter.getPendingCount(listener.adapter) == RoomCursorAdapter.getState(listener.adapter)) {
            // Reached only when the pending count equals the state value. Both counters go back to
            // 0 for the next batch.
            ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));
            RoomCursorAdapter.setPendingCount(listener.adapter, 0);
            RoomCursorAdapter.setPlayPosition(listener.adapter, 0);
            Toast.makeText(RoomCursorAdapter.getContext(listener.adapter),
                    RoomCursorAdapter.getContext(listener.adapter).getResources().getString(R.string.chatting_download_complete),
                    Toast.LENGTH_SHORT).show();
        }
        ((RoomActivity) RoomCursorAdapter.getContext(listener.adapter)).updateWindow("contentsMultiDownload");
        RoomCursorAdapter.setFinished(listener.adapter, true);

        MediaUtil.notifyMediaScanner(RoomCursorAdapter.getActivity(listener.adapter), listener.file);

        // Each outcome notifies this monitor so the thread waiting on downloadRunnable can go on.
        // The lock is held as notify requires.
        synchronized (listener.adapter.downloadRunnable) {
            listener.adapter.downloadRunnable.notify();
        }
    }
}
