package com.ti2.okitoki.chatting.im;

import android.view.View;
import android.widget.ImageView;

import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.realtalk.R;

/**
 * Runs on the UI thread after a download started from a play control succeeds.
 */
public class RoomCursorAdapter$PlayDownloadListener$OnPlayDownloadSuccess implements Runnable {

    public final RoomCursorAdapter$PlayDownloadListener listener;

    public RoomCursorAdapter$PlayDownloadListener$OnPlayDownloadSuccess(RoomCursorAdapter$PlayDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        //일괄 전송 완료 처리
        if (RoomCursorAdapter.getPendingCount(listener.adapter) == RoomCursorAdapter.getState(listener.adapter)) {
            // Only the last file of the batch restores the row and starts playback. The counters
            // reset and cursorPos is kept as the last index.
            ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));
            RoomCursorAdapter.setPendingCount(listener.adapter, 0);
            RoomCursorAdapter.setPlayPosition(listener.adapter, 0);
            RoomCursorAdapter.setLastIndex(listener.adapter, listener.message.cursorPos);

            // 마지막 메시지인 경우만 별도 처리, 현재 메시지의 상태를 복구해야 함
            if (listener.message.mimeType == 20481) {
                // The sender and translated flags pick which loading and play views to swap. Each
                // branch then clicks the play control on message.holder to start playback.
                if (listener.item.userId != listener.adapter.myUserId) {
                    if (listener.translated) {
                        listener.item.holder.ivRxTransLoadingType.setVisibility(View.GONE);
                        listener.item.holder.ivRxTransPlayType.setVisibility(View.VISIBLE);
                        listener.item.holder.pbRxTransProgress.setVisibility(View.VISIBLE);
                        listener.message.holder.ivRxTransPlayType.performClick();
                    } else {
                        listener.item.holder.ivRxLoadingType.setVisibility(View.GONE);
                        listener.item.holder.ivRxPlayType.setVisibility(View.VISIBLE);
                        listener.item.holder.pbRxProgress.setVisibility(View.VISIBLE);
                        listener.message.holder.ivRxPlayType.performClick();
                    }
                } else {
                    if (listener.translated) {
                        listener.item.holder.ivTxTransLoadingType.setVisibility(View.GONE);
                        listener.item.holder.ivTxTransPlayType.setVisibility(View.VISIBLE);
                        listener.item.holder.pbTxTransProgress.setVisibility(View.VISIBLE);
                        listener.message.holder.ivTxTransPlayType.performClick();
                    } else {
                        listener.item.holder.ivTxLoadingType.setVisibility(View.GONE);
                        listener.item.holder.ivTxPlayType.setVisibility(View.VISIBLE);
                        listener.item.holder.pbTxProgress.setVisibility(View.VISIBLE);
                        listener.message.holder.ivTxPlayType.performClick();
                    }
                }
            } else {
                // For other mime types the video controls are restored. Only the receiver side
                // also resets the thumbnail image.
                if (listener.item.userId != listener.adapter.myUserId) {
                    listener.item.holder.ivRxVideoLoadingType.setVisibility(View.GONE);
                    listener.item.holder.cpRxVideoProgress.setVisibility(View.INVISIBLE);
                    listener.item.holder.ivRxVideoPlay.setVisibility(View.VISIBLE);
                    listener.item.holder.ivRxVideoThumb.setImageResource(R.drawable.img_profile_thumnail_03_2);

                } else {
                    listener.item.holder.ivTxVideoLoadingType.setVisibility(View.GONE);
                    listener.item.holder.cpTxVideoProgress.setVisibility(View.INVISIBLE);
                    listener.item.holder.ivTxVideoPlay.setVisibility(View.VISIBLE);
                }
                RoomCursorAdapter.callSetMemberName(listener.adapter, listener.message, "contentsMultiDownload()");
            }
        }
        // Every file runs this part, not just the last one of the batch.
        RoomCursorAdapter.setFinished(listener.adapter, true);
        MediaUtil.notifyMediaScanner(RoomCursorAdapter.getActivity(listener.adapter), listener.file);
        // The holder or either play view may be null, so each is checked before its icon is reset
        // to play.
        RoomCursorAdapter.ViewHolder holder = listener.item.holder;
        if (holder != null) {
            ImageView ivTxPlayType = holder.ivTxPlayType;
            if (ivTxPlayType != null) {
                ivTxPlayType.setImageResource(R.drawable.ic_msg_me_ctrl_play);
            }
            ImageView ivRxPlayType = listener.item.holder.ivRxPlayType;
            if (ivRxPlayType != null) {
                ivRxPlayType.setImageResource(R.drawable.ic_msg_other_ctrl_play);
            }
        }
        // Wakes the thread waiting on downloadRunnable. notify must be called while holding the
        // lock.
        synchronized (listener.adapter.downloadRunnable) {
            listener.adapter.downloadRunnable.notify();
        }
    }
}
