/*
 * Receives CSManager callbacks for downloading one chat message into a target file and turns them
 * into UI-thread tasks. Progress becomes a DownloadProgressTask, success becomes a
 * DownloadSuccessTask, and any other failure becomes a DownloadFailTask carrying the HTTP code.
 * Each task reads the adapter, message and file held here. A 404 is handled inline: it sets the
 * loading flag, closes the popup, shows the expiry popup and wakes the download waiter.
 */
package com.ti2.okitoki.chatting.im;

import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.chatting.ui.ContentsLoadingPopupActivity;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.ChatManager;

import java.io.File;

public class DownloadListener implements CSManager.Listener {
    public final RoomCursorAdapter adapter;
    public final RoomCursorAdapter.ChatMessage message;
    public final File file;

    public DownloadListener(final RoomCursorAdapter adapter, RoomCursorAdapter.ChatMessage message, File file) {
        this.adapter = adapter;
        this.message = message;
        this.file = file;
    }

    @Override
    public void onProgress(int current, int total) {
        // Each progress callback posts its own task to the UI thread, carrying that callback's
        // current and total values.
        RoomCursorAdapter.getActivity(adapter).runOnUiThread(new DownloadProgressTask(this, current, total));
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            int code = response.getCode();
            if (response.isHTTP_404()) {
                RoomCursorAdapter.setLoading(adapter, true);
                ContentsLoadingPopupActivity.hide(RoomCursorAdapter.getActivity(adapter));
                ChatManager.getInstance(RoomCursorAdapter.getActivity(adapter)).expirePopup(RoomCursorAdapter.getActivity(adapter));
                // Waking the waiter here matches the success and fail tasks, so a 404 also lets
                // the waiting thread continue.
                synchronized (adapter.downloadRunnable) {
                    adapter.downloadRunnable.notify();
                }
            } else {
                if (response.isSUCC()) {
                    ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(new DownloadSuccessTask(this));
                } else {
                    ((RoomActivity) RoomCursorAdapter.getContext(adapter)).runOnUiThread(new DownloadFailTask(this, code));
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so no Exception is thrown back into CSManager.
            e.printStackTrace();
        }
    }
}
