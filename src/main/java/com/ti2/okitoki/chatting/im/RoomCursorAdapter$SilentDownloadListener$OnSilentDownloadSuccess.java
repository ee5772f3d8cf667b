package com.ti2.okitoki.chatting.im;

import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.database.TBL_CHAT_DATA;

// 수신 완료
public class RoomCursorAdapter$SilentDownloadListener$OnSilentDownloadSuccess implements Runnable {

    public final RoomCursorAdapter$SilentDownloadListener listener;

    public RoomCursorAdapter$SilentDownloadListener$OnSilentDownloadSuccess(RoomCursorAdapter$SilentDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the UI thread after a silent download succeeds. When the last file of the batch
     * arrives, that file is played.
     */
    @Override
    public void run() {
        TBL_CHAT_DATA chatData = new TBL_CHAT_DATA(true);
        chatData.updateLocalPath(listener.message.messageId, listener.file.toString());
        // playFile below reads message.localPath, so this assignment must come before it. The
        // database row is updated first.
        listener.message.localPath = listener.file.toString();

        //일괄 전송 완료 처리
        if (RoomCursorAdapter.getPendingCount(listener.adapter) == RoomCursorAdapter.getState(listener.adapter)) {
            // Reached only when the pending count equals the state value. Both counters go back to
            // 0 so the next batch starts fresh.
            ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));
            RoomCursorAdapter.setPendingCount(listener.adapter, 0);
            RoomCursorAdapter.setPlayPosition(listener.adapter, 0);
            VariantManager.playFile(RoomCursorAdapter.getContext(listener.adapter), listener.message.localPath);
        }

        ((RoomActivity) RoomCursorAdapter.getContext(listener.adapter)).updateWindow("contentsMultiDownload");
        RoomCursorAdapter.setFinished(listener.adapter, true);
        MediaUtil.notifyMediaScanner(RoomCursorAdapter.getActivity(listener.adapter), listener.file);

        // Each outcome notifies this monitor so the thread waiting on downloadRunnable can go on.
        // notify must be called while holding the lock.
        synchronized (listener.adapter.downloadRunnable) {
            listener.adapter.downloadRunnable.notify();
        }
    }
}
