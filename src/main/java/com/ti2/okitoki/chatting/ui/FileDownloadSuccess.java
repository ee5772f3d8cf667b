package com.ti2.okitoki.chatting.ui;

import android.widget.Toast;

import com.ti2.okitoki.chatting.common.MediaUtil;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.realtalk.R;

/**
 * Runs on the UI thread after a file downloads. It stores the local path in the database and the
 * list entry. After the last selected item it closes the popup and, outside select mode, opens the file.
 */
public class FileDownloadSuccess implements Runnable { /* Ui */
    public final FileDownloadListener listener;

    public FileDownloadSuccess(FileDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TBL_CHAT_DATA myChatData = new TBL_CHAT_DATA(Boolean.TRUE);
        myChatData.updateLocalPath(listener.id, listener.file.toString());
        listener.info.setFilePath(listener.file.toString());

        if (listener.fragment.completedCount == listener.fragment.totalCount) {
            ContentsLoadingPopupActivity.hide(listener.fragment.getActivity());
            // Select mode only gets a toast. Outside it, the saved file is opened at once.
            if (listener.fragment.isSelectMode()) {
                Toast.makeText(listener.fragment.getActivity(),
                        listener.fragment.getActivity().getResources().getString(R.string.chatting_download_complete),
                        Toast.LENGTH_SHORT).show();
            } else {
                VariantManager.playFile(listener.fragment.getContext(), listener.info.getFilePath());
            }
            listener.fragment.completedCount = 0;
            listener.fragment.totalCount = 0;
        }
        // Set before notify, so the woken worker sees this item as finished.
        listener.fragment.downloadDone = true;

        // Makes the new file visible to the media scanner.
        MediaUtil.notifyMediaScanner(listener.fragment.getActivity(), listener.file);

        // 후속 다운로드 재개
        synchronized (listener.fragment.downloadRunnable) {
            listener.fragment.downloadRunnable.notify();
        }
    }
}
