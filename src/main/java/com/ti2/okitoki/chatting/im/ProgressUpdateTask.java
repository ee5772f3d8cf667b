/*
 * Applies one playback progress update for a ProgressPlayListener on the UI thread. It writes the
 * elapsed time into the captured duration view and the percent into the listener's progress bar.
 */
package com.ti2.okitoki.chatting.im;

import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.ChatManager;

public class ProgressUpdateTask implements Runnable {

    public final ProgressPlayListener playListener;
    public final double current;
    public final double total;

    public ProgressUpdateTask(ProgressPlayListener listener, double progress, double duration) {
        this.playListener = listener;
        current = progress;
        total = duration;
    }

    @Override
    public void run() {
        // The whole update is skipped unless the adapter reports a pending state.
        if (RoomCursorAdapter.hasPendingState(this.playListener.adapter)) {
            // Example: current 3000 of total 12000 gives 0.25 and percent 25; with
            // capturedDuration 40, the text shows getDuration(10).
            double progress = current / total;
            int percent = (int) (progress * 100);
            ALog.debug(this, "tvText() view=[%s] percent=[%d]",
                    playListener.capturedDurationView,
                    percent);

            if (RoomCursorAdapter.getLoadingBar(playListener.adapter) != null
                    || ProgressPlayListener.getProgressBar(playListener) != null) {
                // The text is set when either bar exists, but the progress bar is only touched
                // when this listener's own bar is non-null.
                playListener.capturedDurationView.setText("" +
                        ChatManager.getInstance(RoomCursorAdapter.getContext(playListener.adapter))
                                .getDuration((int) (playListener.capturedDuration * progress)));
                if (ProgressPlayListener.getProgressBar(playListener) != null) {
                    ProgressPlayListener.getProgressBar(playListener).setProgress(percent);
                }
            }
        }
    }
}
