/*
 * Runs on the UI thread after an image download succeeds. It saves the local path to the chat row
 * and the list entry and, once the last item of the batch is done, closes the popup with a
 * completion toast. It then wakes the worker.
 */
package com.ti2.okitoki.chatting.ui;

import android.widget.Toast;

import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.realtalk.R;

public class ImageDownloadSuccess implements Runnable { /* Ui */
    public final ImageDownloadListener listener;

    public ImageDownloadSuccess(ImageDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TBL_CHAT_DATA myChatData = new TBL_CHAT_DATA(Boolean.TRUE);
        myChatData.updateLocalPath(listener.id, listener.file.toString());
        listener.info.setFilePath(listener.file.toString());

        // completedCount is raised before each download starts, so it equals totalCount only on
        // the last item; with 2 selected, that is the second.
        if (listener.fragment.completedCount == listener.fragment.totalCount) {
            ContentsLoadingPopupActivity.hide(listener.fragment.getActivity());
            listener.fragment.completedCount = 0;
            listener.fragment.totalCount = 0;
            Toast.makeText(listener.fragment.getActivity(), listener.fragment.getActivity().getResources().getString(R.string.chatting_download_complete), Toast.LENGTH_SHORT).show();
        }
        listener.fragment.downloadDone = true;

        MediaUtil.notifyMediaScanner(listener.fragment.getActivity(), listener.file);

        // 후속 다운로드 재개
        synchronized (listener.fragment.downloadRunnable) {
            listener.fragment.downloadRunnable.notify();
        }
    }
}
