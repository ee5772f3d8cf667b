/*
 * Receives progress and the final response for one video download and passes each to the UI thread
 * as a VideoDownloadProgress, VideoDownloadSuccess or VideoDownloadFailure runnable built around
 * this listener. The fragment, chat-row id, target file and list entry are kept so those runnables
 * can update the database, the list row and the fragment's shared download flags.
 */
package com.ti2.okitoki.chatting.ui;

import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.ChatManager;

import java.io.File;

public class VideoDownloadListener implements CSManager.Listener {
    public final ContentsListFragment fragment;
    public final String id;
    public final File file;
    public final ContentsInfo info;

    public VideoDownloadListener(ContentsListFragment fragment, String id, File file, ContentsInfo info) {
        this.fragment = fragment;
        this.id = id;
        this.file = file;
        this.info = info;
    }

    @Override
    public void onProgress(final int current, final int total) {
        fragment.getActivity().runOnUiThread(new VideoDownloadProgress(this, current, total));
    }

    @Override
    public void onResponse(final HttpResponse res) { /* !Ui */
        try {
            int code = res.getCode();

            // A 404 is handled here without posting to the UI thread: the batch is marked failed,
            // the expire popup is shown, and the worker is woken so it stops.
            if (res.isHTTP_404()) {
                fragment.downloadFailed = true;
                ContentsLoadingPopupActivity.hide(fragment.getActivity());
                ChatManager.getInstance(fragment.getActivity()).expirePopup(fragment.getActivity());
                // 후속 다운로드 재개
                synchronized (fragment.downloadRunnable) {
                    fragment.downloadRunnable.notify();
                }
                return;
            }
            if (res.isSUCC()) {
                fragment.getActivity().runOnUiThread(new VideoDownloadSuccess(this));

            } else {
                fragment.getActivity().runOnUiThread(new VideoDownloadFailure(this, code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.downloadFailed = true;
            // 후속 다운로드 재개
            synchronized (fragment.downloadRunnable) {
                fragment.downloadRunnable.notify();
            }
        }
    }
}
