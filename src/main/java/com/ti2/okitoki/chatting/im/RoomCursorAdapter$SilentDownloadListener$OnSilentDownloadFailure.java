package com.ti2.okitoki.chatting.im;

import android.content.res.Resources;
import android.widget.Toast;

import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.realtalk.R;

/**
 * Runs on the UI thread when the response is neither 404 nor success.
 */
public class RoomCursorAdapter$SilentDownloadListener$OnSilentDownloadFailure implements Runnable {

    public final RoomCursorAdapter$SilentDownloadListener listener;
    public final int code;

    public RoomCursorAdapter$SilentDownloadListener$OnSilentDownloadFailure(RoomCursorAdapter$SilentDownloadListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(listener.adapter));

        RoomCursorAdapter.setLoading(listener.adapter, true);

        // Deleting the file means a failed download leaves nothing at the target path.
        if (listener.file.exists()) {
            listener.file.delete();
        }

        // No toast is shown while the adapter is sending. The code goes into the message as text.
        if (!RoomCursorAdapter.isSending(listener.adapter)) {
            Resources res = RoomCursorAdapter.getActivity(listener.adapter).getResources();
            String msg = String.format(res.getString(R.string.chatting_download_fail), Integer.toString(code));
            Toast.makeText(RoomCursorAdapter.getActivity(listener.adapter), msg, Toast.LENGTH_SHORT).show();
        }

        // Wakes the waiting download thread, the same as on success.
        synchronized (listener.adapter.downloadRunnable) {
            listener.adapter.downloadRunnable.notify();
        }
    }
}
