/*
 * Runs on the UI thread after a download fails. It closes the loading popup, deletes the target
 * file, shows an error toast unless the adapter is sending, and then wakes the thread waiting on
 * the adapter's downloadRunnable monitor.
 */
package com.ti2.okitoki.chatting.im;

import android.widget.Toast;

import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.realtalk.R;

public class DownloadFailTask implements Runnable {

    public final DownloadListener listener;
    public final int errorCode;

    public DownloadFailTask(DownloadListener listener, int errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // 팝업 종료
        ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));
        RoomCursorAdapter.setLoading(listener.adapter, true);

        if (listener.file.exists()) {
            listener.file.delete();
        }

        if (!RoomCursorAdapter.isSending(listener.adapter)) {
            // The numeric error code is inserted as text into the chatting_download_fail format
            // string, so code 500 appears as "500".
            String message = String.format(
                    RoomCursorAdapter.getActivity(listener.adapter).getResources().getString(R.string.chatting_download_fail),
                    Integer.toString(errorCode));
            Toast.makeText(RoomCursorAdapter.getActivity(listener.adapter), message, Toast.LENGTH_SHORT).show();
        }

        // notify() must be called while holding the monitor of downloadRunnable; without the
        // synchronized block Java throws IllegalMonitorStateException.
        synchronized (listener.adapter.downloadRunnable) {
            listener.adapter.downloadRunnable.notify();
        }
    }
}
