/*
 * Runs on the UI thread after an image download gets a non-success response. It marks the batch
 * failed, deletes the partial file, and shows the error code unless the user cancelled. It then
 * wakes the worker waiting on downloadRunnable.
 */
package com.ti2.okitoki.chatting.ui;

import android.widget.Toast;

import com.ti2.realtalk.R;

public class ImageDownloadFailure implements Runnable { /* Ui */
    public final ImageDownloadListener listener;
    public final int code;

    public ImageDownloadFailure(ImageDownloadListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        ContentsLoadingPopupActivity.hide(listener.fragment.getActivity());
        listener.fragment.downloadFailed = true;

        if (listener.file.exists()) {
            listener.file.delete();
        }

        if (!listener.fragment.downloadCancelled) {
            String message = String.format(listener.fragment.getActivity().getResources().getString(R.string.chatting_download_fail), Integer.toString(code));
            Toast.makeText(listener.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        // notify must hold the monitor the worker waits on; the worker then sees downloadFailed
        // and stops the batch.
        synchronized (listener.fragment.downloadRunnable) {
            listener.fragment.downloadRunnable.notify();
        }
    }
}
