/*
 * Tracks playback of one recorded chat message and updates its row views. The player calls
 * onProgress, which posts an OnPlaybackProgress task to refresh the elapsed time text and progress
 * bar on the UI thread. It calls onComplete to clear the adapter's pending and play flags and to
 * reset the icon, bar and duration text. The views are held twice: as final captured copies and as
 * mutable fields, which the static accessors read.
 */
package com.ti2.okitoki.chatting.im;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.TIRecordManager;

public class MessagePlayListener implements TIRecordManager.PlayListener {

    public final RoomCursorAdapter adapter;
    public final ImageView capturedIconView;
    public final ProgressBar capturedProgressBar;
    public final TextView capturedDurationView;
    public final RoomCursorAdapter.ChatMessage message;

    /**
     * These fields start as the captured views but are public and mutable, so onComplete and the
     * progress task act on whatever views they point to at that moment.
     */
    public ImageView iconView;
    public ProgressBar progressBar;
    public TextView durationView;

    public MessagePlayListener(final RoomCursorAdapter adapter, ImageView iconView, ProgressBar progressBar, TextView durationView, RoomCursorAdapter.ChatMessage message) {
        this.adapter = adapter;
        capturedIconView = iconView;
        capturedProgressBar = progressBar;
        capturedDurationView = durationView;
        this.message = message;

        this.iconView = iconView;
        this.progressBar = progressBar;
        this.durationView = durationView;
    }

    public static TextView getDurationView(MessagePlayListener listener) {
        return listener.durationView;
    }

    public static ProgressBar getProgressBar(MessagePlayListener listener) {
        return listener.progressBar;
    }

    @Override
    public void onComplete(boolean result) {
        RoomCursorAdapter.setHasPending(adapter, false);

        // Unlike onProgress, onComplete updates the flags and views directly instead of posting to
        // the UI thread.
        RoomCursorAdapter.getHolder(adapter).transPlayStatus = false;

        if (iconView != null) {
            RoomCursorAdapter.setViewSelected(adapter, iconView, false);
            RoomCursorAdapter.showBar(adapter, progressBar);
            RoomCursorAdapter.callUpdateProgress(adapter, iconView, progressBar, null, -1);
        }

        if (progressBar != null) {
            progressBar.setProgress(0);
        }

        if (durationView != null) {
            // The duration text returns to the message's full sttpDuration, formatted by
            // ChatManager.getDuration.
            durationView.setText("" + ChatManager.getInstance(RoomCursorAdapter.getContext(adapter)).getDuration(message.sttpDuration));
        }
    }

    @Override
    public void onProgress(final int position, final int duration) {
        RoomCursorAdapter.getActivity(adapter).runOnUiThread(new OnPlaybackProgress(this, position, duration));
    }

    public static class OnPlaybackProgress implements Runnable {

        public final MessagePlayListener listener;
        public final double position, duration;

        public OnPlaybackProgress(MessagePlayListener listener, double position, double duration) {
            this.listener = listener;
            this.position = position;
            this.duration = duration;
        }

        @Override
        public void run() {
            // Both values are doubles, so position 1500 of duration 6000 gives 25. A zero duration
            // gives Infinity or NaN, and the int cast turns those into Integer.MAX_VALUE or 0.
            int progress = (int) (position / duration * 100);
            MessagePlayListener.getDurationView(listener).setText(""
                    + ChatManager.getInstance(RoomCursorAdapter.getContext(listener.adapter)).getDuration((int) position));
            if (MessagePlayListener.getProgressBar(listener) != null) {
                MessagePlayListener.getProgressBar(listener).setProgress(progress);
            }
        }
    }
}
