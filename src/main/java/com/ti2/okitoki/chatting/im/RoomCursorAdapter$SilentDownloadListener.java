package com.ti2.okitoki.chatting.im;

import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.ChatManager;

import java.io.File;

/**
 * Download callbacks for one message and its target file. Both callbacks post their UI work
 * through runOnUiThread.
 */
public class RoomCursorAdapter$SilentDownloadListener implements CSManager.Listener {

    public final RoomCursorAdapter adapter;
    public final RoomCursorAdapter.ChatMessage message;
    public final File file;

    public RoomCursorAdapter$SilentDownloadListener(RoomCursorAdapter adapter, RoomCursorAdapter.ChatMessage message, File file) {
        this.adapter = adapter;
        this.message = message;
        this.file = file;
    }

    @Override
    public void onProgress(final int downloadBytes, final int totalSize) {
        RoomCursorAdapter.getActivity(adapter).runOnUiThread(
                new RoomCursorAdapter$SilentDownloadListener$OnSilentDownloadProgress(this, downloadBytes, totalSize));
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            int code = response.getCode();

            // A 404 is checked first and returns early. It shows the expiry popup instead of the
            // failure toast.
            if (response.isHTTP_404()) {
                RoomCursorAdapter.setLoading(adapter, true);
                ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(adapter));
                ChatManager.getInstance(RoomCursorAdapter.getActivity(adapter)).expirePopup(RoomCursorAdapter.getActivity(adapter));
                // No runnable is posted on this path, so the waiter is notified here directly.
                synchronized (adapter.downloadRunnable) {
                    adapter.downloadRunnable.notify();
                }
                return;
            }

            // The posted runnable does the notify after its UI work.
            if (response.isSUCC()) {
                ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(
                        new RoomCursorAdapter$SilentDownloadListener$OnSilentDownloadSuccess(this));
            } else {
                ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(
                        new RoomCursorAdapter$SilentDownloadListener$OnSilentDownloadFailure(this, code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
