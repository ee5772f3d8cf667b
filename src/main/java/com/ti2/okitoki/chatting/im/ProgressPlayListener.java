/*
 * Play listener for a chat message whose row has a loading bar as well as a progress bar. Progress
 * callbacks become ProgressUpdateTask runs on the UI thread, which use this listener's captured
 * duration view and duration. Completion resets the row only when the result is true. The captured
 * fields are final copies of the constructor arguments, while iconView and progressBar are mutable
 * fields read through getProgressBar.
 */
package com.ti2.okitoki.chatting.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.TIRecordManager;

public class ProgressPlayListener implements TIRecordManager.PlayListener {

    public final RoomCursorAdapter adapter;
    public final ImageView capturedIconView;
    public final ProgressBar capturedProgressBar;
    public final TextView capturedDurationView;
    public final ContentLoadingProgressBar capturedLoadingBar;
    /**
     * Total length that ProgressUpdateTask multiplies by the playback fraction to get the elapsed
     * time it shows.
     */
    public final int capturedDuration;
    public final RoomCursorAdapter.ChatMessage message;

    public ImageView iconView;
    public ProgressBar progressBar;

    public ProgressPlayListener(final RoomCursorAdapter adapter, final ImageView iconView, final ProgressBar progressBar, TextView durationView, int duration, final ContentLoadingProgressBar loadingBar, RoomCursorAdapter.ChatMessage message) {
        this.adapter = adapter;
        capturedIconView = iconView;
        capturedProgressBar = progressBar;
        capturedDurationView = durationView;
        capturedDuration = duration;
        capturedLoadingBar = loadingBar;
        this.message = message;

        this.iconView = iconView;
        this.progressBar = progressBar;
    }

    public static ProgressBar getProgressBar(ProgressPlayListener listener) {
        return listener.progressBar;
    }

    @Override
    public void onComplete(boolean result) {
        ALog.debug(this, "onComplete() result=[%b]", result);

        // A false result leaves the pending flag, the play status and all views unchanged.
        if (result) {
            RoomCursorAdapter.setHasPending(adapter, false);

            RoomCursorAdapter.getHolder(adapter).playStatus = false;

            if (iconView != null) {
                RoomCursorAdapter.setViewSelected(adapter, iconView, false);
                RoomCursorAdapter.showBar(adapter, progressBar);
                RoomCursorAdapter.callUpdateProgress(adapter, iconView, progressBar, null, -1);
            }

            // The adapter's loading bar is the one checked, but the captured loading bar is the
            // one hidden; the adapter's bar and this progress bar are both set back to zero.
            if (RoomCursorAdapter.getLoadingBar(adapter) != null && progressBar != null) {
                capturedLoadingBar.setVisibility(View.GONE);
                RoomCursorAdapter.getLoadingBar(adapter).setProgress(0);
                progressBar.setProgress(0);
            }

            if (capturedDurationView != null) {
                // Restores the talkDuration total, where MessagePlayListener restores
                // sttpDuration.
                capturedDurationView.setText("" + ChatManager.getInstance(RoomCursorAdapter.getContext(adapter)).getDuration(message.talkDuration));
            }
        }
    }

    @Override
    public void onProgress(int current, int total) {
        RoomCursorAdapter.getActivity(adapter).runOnUiThread(new ProgressUpdateTask(this, current, total));
    }
}
