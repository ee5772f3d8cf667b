package com.ti2.okitoki.chatting.im;

import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.ChatManager;

import java.io.File;

/**
 * Download callbacks for a play request. message and item are kept separately, and translated
 * chooses between the translated and plain views.
 */
public class RoomCursorAdapter$PlayDownloadListener implements CSManager.Listener {

    public final RoomCursorAdapter adapter;
    public final File file;
    public final RoomCursorAdapter.ChatMessage message;
    public final RoomCursorAdapter.ChatMessage item;
    public final boolean translated;

    public RoomCursorAdapter$PlayDownloadListener(RoomCursorAdapter adapter, File mFile, RoomCursorAdapter.ChatMessage message,
            RoomCursorAdapter.ChatMessage item, boolean mTranslated) {
        this.adapter = adapter;
        file = mFile;
        this.message = message;
        this.item = item;
        this.translated = mTranslated;
    }

    @Override
    public void onProgress(final int downloadBytes, final int totalSize) {
        RoomCursorAdapter.getActivity(adapter).runOnUiThread(
                new RoomCursorAdapter$PlayDownloadListener$OnPlayDownloadProgress(this, downloadBytes, totalSize));
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            int code = response.getCode();

            // A 404 is checked first and returns early, with the expiry popup instead of a failure
            // toast.
            if (response.isHTTP_404()) {
                RoomCursorAdapter.setLoading(adapter, true);
                ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(adapter));
                ChatManager.getInstance(RoomCursorAdapter.getActivity(adapter)).expirePopup(RoomCursorAdapter.getActivity(adapter));
                // Unlike the other listeners, this 404 path also removes the target file.
                if (file.exists()) {
                    file.delete();
                }
                // No runnable is posted on this path, so the waiter is notified here directly.
                synchronized (adapter.downloadRunnable) {
                    adapter.downloadRunnable.notify();
                }
                return;
            }

            // The posted runnable does the notify after its UI work.
            if (response.isSUCC()) {
                ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(
                        new RoomCursorAdapter$PlayDownloadListener$OnPlayDownloadSuccess(this));
            } else {
                ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(
                        new RoomCursorAdapter$PlayDownloadListener$OnPlayDownloadFailure(this, code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
