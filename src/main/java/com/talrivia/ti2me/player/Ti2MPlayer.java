package com.talrivia.ti2me.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.talrivia.ti2me.core.Ti2Log;

import java.io.IOException;

/**
 * Plays recorded PTT messages and videos. It hands everything on to Android's MediaPlayer and
 * reports through its own listener types, which receive this Ti2MPlayer.
 */
public class Ti2MPlayer {
    private static final String TAG = "Ti2MPlayer";

    public interface OnPreparedListener {
        void onPrepared(Ti2MPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(Ti2MPlayer mp);
    }

    /**
     * Return true when the error was handled; false also fires OnCompletionListener.
     */
    public interface OnErrorListener {
        boolean onError(Ti2MPlayer mp, int what, int extra);
    }

    /**
     * what is one of MediaPlayer.MEDIA_INFO_* (e.g. MEDIA_INFO_BUFFERING_START / _END).
     */
    public interface OnInfoListener {
        boolean onInfo(Ti2MPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(Ti2MPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(Ti2MPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(Ti2MPlayer mp, int width, int height);
    }

    private final MediaPlayer mPlayer;

    public Ti2MPlayer() {
        mPlayer = new MediaPlayer();
    }

    public MediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    public void setDataSource(String path) throws IOException {
        Ti2Log.i(TAG, "setDataSource: " + path);
        mPlayer.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        Ti2Log.i(TAG, "setDataSource: " + uri);
        mPlayer.setDataSource(context, uri);
    }

    public void setDisplay(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    public void prepare() throws IOException {
        mPlayer.prepare();
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    public void reset() {
        mPlayer.reset();
    }

    public void release() {
        mPlayer.release();
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public boolean isLooping() {
        return mPlayer.isLooping();
    }

    /**
     * False, not an exception, when the player is released or in an error state.
     */
    public boolean isPlaying() {
        try {
            return mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(Ti2MPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(Ti2MPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(Ti2MPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(Ti2MPlayer.this, what, extra);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(Ti2MPlayer.this, percent);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(Ti2MPlayer.this);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(Ti2MPlayer.this, width, height);
            }
        });
    }
}
