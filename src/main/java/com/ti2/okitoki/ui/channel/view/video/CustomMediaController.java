package com.ti2.okitoki.ui.channel.view.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Control bar for CustomTI2VideoView, placed in the layout and joined to the video view with
 * CustomTI2VideoView.setMediaController. It builds its own children: close, play/pause, position
 * and length, a seek bar, a "LIVE" mark, a fullscreen toggle and a loading spinner.
 */
public class CustomMediaController extends FrameLayout {
    private static final int PROGRESS_INTERVAL = 500;

    private CustomTI2VideoView mVideoView;

    private ImageButton mCloseButton;
    private ImageButton mPlayButton;
    private ImageButton mFullscreenButton;
    private SeekBar mSeekBar;
    private TextView mTimeView;
    private TextView mLiveView;
    private ProgressBar mLoadingView;

    private boolean mProgressEnabled = true;
    private boolean mDragging = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateState();
            if (mVideoView != null && mVideoView.isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public CustomMediaController(Context context) {
        super(context);
        init(context);
    }

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        bar.setPadding(dp(4), dp(4), dp(4), dp(4));

        mCloseButton = new ImageButton(context);
        mCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mCloseButton.setBackgroundColor(Color.TRANSPARENT);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView != null) {
                    mVideoView.close();
                }
            }
        });
        bar.addView(mCloseButton, new LinearLayout.LayoutParams(dp(40), dp(40)));

        mPlayButton = new ImageButton(context);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mPlayButton.setBackgroundColor(Color.TRANSPARENT);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView == null) {
                    return;
                }
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                updateState();
            }
        });
        bar.addView(mPlayButton, new LinearLayout.LayoutParams(dp(40), dp(40)));

        mLiveView = new TextView(context);
        mLiveView.setText("LIVE");
        mLiveView.setTextColor(Color.RED);
        mLiveView.setPadding(dp(4), 0, dp(4), 0);
        mLiveView.setVisibility(View.GONE);
        bar.addView(mLiveView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mVideoView != null && mVideoView.getDuration() > 0) {
                    long position = (long) mVideoView.getDuration() * progress / 1000L;
                    mVideoView.seekTo((int) position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                updateState();
            }
        });
        bar.addView(mSeekBar, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.WHITE);
        mTimeView.setPadding(dp(4), 0, dp(4), 0);
        mTimeView.setText(formatTime(0) + " / " + formatTime(0));
        bar.addView(mTimeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mFullscreenButton = new ImageButton(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        mFullscreenButton.setBackgroundColor(Color.TRANSPARENT);
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView != null) {
                    mVideoView.setFullscreen(!mVideoView.isFullscreen());
                }
            }
        });
        bar.addView(mFullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        mLoadingView = new ProgressBar(context);
        mLoadingView.setIndeterminate(true);
        mLoadingView.setVisibility(View.GONE);
        addView(mLoadingView, new LayoutParams(dp(48), dp(48), Gravity.CENTER));
    }

    ///////////////////////////////////////////////////////////////////////
    // used by ChannelVideoPlayActivity
    ///////////////////////////////////////////////////////////////////////

    /**
     * Shows or hides the "LIVE" mark (false for a recorded file).
     */
    public void showliveicon(boolean show) {
        mLiveView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A live stream has no position to move to, so the seek bar can be turned off.
     */
    public void setProgressEnabled(boolean enabled) {
        mProgressEnabled = enabled;
        mSeekBar.setEnabled(enabled);
        mSeekBar.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the spinner until the video is prepared or starts playing.
     */
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    ///////////////////////////////////////////////////////////////////////
    // used by CustomTI2VideoView
    ///////////////////////////////////////////////////////////////////////

    void setVideoView(CustomTI2VideoView videoView) {
        mVideoView = videoView;
        updateState();
    }

    void setFullscreenState(boolean fullscreen) {
        mFullscreenButton.setSelected(fullscreen);
    }

    /**
     * Refreshes the button, the time and the seek bar from the video view, and keeps refreshing
     * while it plays.
     */
    void updateState() {
        if (mVideoView == null) {
            return;
        }

        boolean playing = mVideoView.isPlaying();
        mPlayButton.setImageResource(playing ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);

        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        mTimeView.setText(formatTime(position) + " / " + formatTime(duration));

        if (mProgressEnabled && !mDragging) {
            mSeekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        }

        if (playing) {
            hideLoading();
            mHandler.removeCallbacks(mProgressTask);
            mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mProgressTask);
        super.onDetachedFromWindow();
    }

    private static String formatTime(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
