package com.ti2.okitoki.chatting.im;

import android.view.View;

import com.ti2.realtalk.R;

/**
 * Shows download progress in the message row itself, not in the popup.
 */
public class RoomCursorAdapter$PlayDownloadListener$OnPlayDownloadProgress implements Runnable {

    public final RoomCursorAdapter$PlayDownloadListener listener;
    public final int downloadBytes, totalSize;

    public RoomCursorAdapter$PlayDownloadListener$OnPlayDownloadProgress(RoomCursorAdapter$PlayDownloadListener listener, int downloadBytes, int totalSize) {
        this.listener = listener;
        this.downloadBytes = downloadBytes;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        // Whole percent of bytes received. For example, 512 of 2048 gives 25.
        float percentage = downloadBytes / (float) totalSize * 100;
        String msg = String.format("%d%s (%d / %d)",
                (int) percentage,
                RoomCursorAdapter.getActivity(listener.adapter).getResources().getString(R.string.chatting_file_percent),
                RoomCursorAdapter.getPendingCount(listener.adapter),
                RoomCursorAdapter.getState(listener.adapter));

        // For this mime type, the sender (item.userId against myUserId) and the translated flag
        // choose one of four progress views.
        if (listener.message.mimeType == 20481) {
            if (listener.item.userId == listener.adapter.myUserId) {
                if (listener.translated) {
                    listener.item.holder.cpTxTransProgress.setVisibility(View.VISIBLE);
                    listener.item.holder.cpTxTransProgress.setProgress((int) percentage);
                } else {
                    listener.item.holder.cpTxProgress.setVisibility(View.VISIBLE);
                    listener.item.holder.cpTxProgress.setProgress((int) percentage);
                }
            } else {
                if (listener.translated) {
                    listener.item.holder.cpRxTransProgress.setVisibility(View.VISIBLE);
                    listener.item.holder.cpRxTransProgress.setProgress((int) percentage);
                } else {
                    listener.item.holder.cpRxProgress.setVisibility(View.VISIBLE);
                    listener.item.holder.cpRxProgress.setProgress((int) percentage);
                }
            }
        } else {
            // For other mime types the play icon is hidden while the video progress view shows the
            // percentage.
            if (listener.item.userId == listener.adapter.myUserId) {
                listener.item.holder.ivTxVideoPlay.setVisibility(View.GONE);
                listener.item.holder.cpTxVideoProgress.setVisibility(View.VISIBLE);
                listener.item.holder.cpTxVideoProgress.setProgress((int) percentage);
            } else {
                listener.item.holder.ivRxVideoPlay.setVisibility(View.GONE);
                listener.item.holder.cpRxVideoProgress.setVisibility(View.VISIBLE);
                listener.item.holder.cpRxVideoProgress.setProgress((int) percentage);
            }
        }
    }
}
