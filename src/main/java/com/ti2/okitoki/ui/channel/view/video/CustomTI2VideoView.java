package com.ti2.okitoki.ui.channel.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.talrivia.ti2me.player.Ti2MPlayer;
import com.ti2.mvp.proto.common.Log;

/**
 * VideoView-like surface that plays one file with Ti2MPlayer (ChannelVideoPlayActivity). The player
 * is created when both the path and the surface are there, prepared at once, and started only
 * when start() has been asked for (the activity starts it from onPrepared). The
 * CustomMediaController set with setMediaController shows its state.
 */
public class CustomTI2VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CustomTI2VideoView.class.getSimpleName();

    /**
     * Playback events, implemented by ChannelVideoPlayActivity.
     */
    public interface VideoViewCallback {
        void onPrepared(Ti2MPlayer mp);

        void onBackClose();

        void onScaleChange(boolean isFullscreen);

        void onBufferingStart(Ti2MPlayer mp);

        void onStart(Ti2MPlayer mp);

        void onBufferingEnd(Ti2MPlayer mp);

        void onPause(Ti2MPlayer mp);

        void onOpenVideo(Ti2MPlayer mp);

        void onVideoSizeChanged(Ti2MPlayer mp, int width, int height);
    }

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    private String mPath;
    private SurfaceHolder mSurfaceHolder;
    private Ti2MPlayer mPlayer;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mSeekWhenPrepared;

    private boolean mFullscreen = false;
    private ViewGroup.LayoutParams mNormalLayoutParams;

    private CustomMediaController mMediaController;
    private VideoViewCallback mCallback;
    private Ti2MPlayer.OnCompletionListener mOnCompletionListener;

    public CustomTI2VideoView(Context context) {
        super(context);
        init();
    }

    public CustomTI2VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTI2VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    ///////////////////////////////////////////////////////////////////////
    // setup
    ///////////////////////////////////////////////////////////////////////

    public void setVideoViewCallback(VideoViewCallback callback) {
        mCallback = callback;
    }

    public void setOnCompletionListener(Ti2MPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setMediaController(CustomMediaController controller) {
        mMediaController = controller;
        if (mMediaController != null) {
            mMediaController.setVideoView(this);
        }
    }

    public void setVideoPath(String path) {
        Log.d(TAG, "setVideoPath() - " + path);
        mPath = path;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    ///////////////////////////////////////////////////////////////////////
    // playback
    ///////////////////////////////////////////////////////////////////////

    public void start() {
        if (isInPlaybackState()) {
            try {
                mPlayer.start();
                mCurrentState = STATE_PLAYING;
                if (mCallback != null) {
                    mCallback.onStart(mPlayer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mCurrentState = STATE_ERROR;
            }
            updateController();
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && isPlaying()) {
            try {
                mPlayer.pause();
                mCurrentState = STATE_PAUSED;
                if (mCallback != null) {
                    mCallback.onPause(mPlayer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateController();
        }
        mTargetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        try {
            return isInPlaybackState() && mPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            try {
                return mPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSeekWhenPrepared;
    }

    /**
     * Length in milliseconds, 0 when not prepared.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            try {
                return mPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Seeks now when prepared; otherwise the position is applied once the video is prepared.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            try {
                mPlayer.seekTo(msec);
                mSeekWhenPrepared = 0;
            } catch (Exception e) {
                e.printStackTrace();
                mSeekWhenPrepared = msec;
            }
        } else {
            mSeekWhenPrepared = msec;
        }
        updateController();
    }

    /**
     * Stops and releases the player. A later setVideoPath opens the file again.
     */
    public void stopPlayback() {
        if (mPlayer != null) {
            release(true);
            updateController();
        }
    }

    /**
     * Releases the player but keeps the target state, like VideoView.suspend.
     */
    public void suspend() {
        release(false);
    }

    public void setFullscreen(boolean fullscreen) {
        if (mFullscreen == fullscreen) {
            return;
        }
        mFullscreen = fullscreen;

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            if (fullscreen) {
                mNormalLayoutParams = new ViewGroup.LayoutParams(lp.width, lp.height);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (mNormalLayoutParams != null) {
                lp.width = mNormalLayoutParams.width;
                lp.height = mNormalLayoutParams.height;
            }
            setLayoutParams(lp);
        }

        if (mMediaController != null) {
            mMediaController.setFullscreenState(fullscreen);
        }
        if (mCallback != null) {
            mCallback.onScaleChange(fullscreen);
        }
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * Called by the controller's close button.
     */
    void close() {
        if (mCallback != null) {
            mCallback.onBackClose();
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // internals
    ///////////////////////////////////////////////////////////////////////

    private boolean isInPlaybackState() {
        return mPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE;
    }

    private void updateController() {
        if (mMediaController != null) {
            mMediaController.updateState();
        }
    }

    /**
     * Opens the file once both the path and the surface exist.
     */
    private void openVideo() {
        if (mPath == null || mSurfaceHolder == null) {
            return;
        }

        release(false);

        try {
            mPlayer = new Ti2MPlayer();
            if (mCallback != null) {
                mCallback.onOpenVideo(mPlayer);
            }

            mPlayer.setOnCompletionListener(new Ti2MPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(Ti2MPlayer mp) {
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                    mTargetState = STATE_PLAYBACK_COMPLETED;
                    updateController();
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mp);
                    }
                }
            });

            mPlayer.setDisplay(mSurfaceHolder);
            mPlayer.setDataSource(mPath);

            if (mCallback != null) {
                mCallback.onBufferingStart(mPlayer);
            }
            mPlayer.prepare();
            mCurrentState = STATE_PREPARED;
            if (mCallback != null) {
                mCallback.onBufferingEnd(mPlayer);
            }
            if (mMediaController != null) {
                mMediaController.hideLoading();
            }

            mVideoWidth = mPlayer.getVideoWidth();
            mVideoHeight = mPlayer.getVideoHeight();
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (mCallback != null) {
                    mCallback.onVideoSizeChanged(mPlayer, mVideoWidth, mVideoHeight);
                }
                requestLayout();
            }

            if (mSeekWhenPrepared > 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mCallback != null) {
                mCallback.onPrepared(mPlayer);
            }
            updateController();

            if (mTargetState == STATE_PLAYING) {
                start();
            }
        } catch (Exception e) {
            Log.e(TAG, "openVideo() failed - " + mPath);
            e.printStackTrace();
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mMediaController != null) {
                mMediaController.hideLoading();
            }
            updateController();
        }
    }

    private void release(boolean clearTargetState) {
        if (mPlayer != null) {
            try {
                mPlayer.reset();
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // SurfaceHolder.Callback
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        release(true);
        updateController();
    }

    ///////////////////////////////////////////////////////////////////////
    // layout: keep the video's aspect ratio inside the given space
    ///////////////////////////////////////////////////////////////////////

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
                height = (int) ((long) width * mVideoHeight / mVideoWidth);
            } else if ((long) mVideoWidth * height < (long) width * mVideoHeight) {
                width = (int) ((long) height * mVideoWidth / mVideoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
