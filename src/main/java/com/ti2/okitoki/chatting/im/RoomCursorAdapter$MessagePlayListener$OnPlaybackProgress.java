package com.ti2.okitoki.chatting.im;

import com.ti2.okitoki.common.ChatManager;

/**
 * Updates the duration text and progress bar during playback.
 */
public class RoomCursorAdapter$MessagePlayListener$OnPlaybackProgress implements Runnable {

    public final RoomCursorAdapter$MessagePlayListener listener;
    public final double position, duration;

    public RoomCursorAdapter$MessagePlayListener$OnPlaybackProgress(RoomCursorAdapter$MessagePlayListener listener, double position, double duration) {
        this.listener = listener;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Playback position as a whole percent of duration. For example, 1500 of 6000 gives 25.
        int progress = (int) (position / duration * 100);
        // The duration text is built from the position cast to int.
        RoomCursorAdapter$MessagePlayListener.getDurationView(listener).setText(""
                + ChatManager.getInstance(RoomCursorAdapter.getContext(listener.adapter)).getDuration((int) position));
        RoomCursorAdapter$MessagePlayListener.getProgressBar(listener).setProgress(progress);
    }
}
