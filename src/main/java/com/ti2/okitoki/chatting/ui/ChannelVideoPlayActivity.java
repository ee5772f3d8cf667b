/*
 * Plays the video whose path arrives as the "path" intent extra, using a Ti2MPlayer-backed view
 * with a custom media controller. onCreate wires the view and controller and registers a local
 * broadcast receiver. adjustVideoLayout sets the path after the first layout pass; the player's
 * onPrepared callback then posts message 0, and the handler seeks to seekPosition and starts
 * playback. onPause records the position and pauses, onResume seeks back, and the saved-state
 * bundle carries seekPosition across recreation. Broadcast events pause playback, and back leaves
 * fullscreen first before stopping and closing.
 */
package com.ti2.okitoki.chatting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.okitoki.ui.channel.view.video.CustomMediaController;
import com.ti2.okitoki.ui.channel.view.video.CustomTI2VideoView;
import com.ti2.realtalk.R;
import com.talrivia.ti2me.player.Ti2MPlayer;

import java.lang.ref.WeakReference;

public class ChannelVideoPlayActivity extends BaseFragmentActivity implements
        CustomTI2VideoView.VideoViewCallback, View.OnClickListener {
    public static final String TAG = ChannelVideoPlayActivity.class.getSimpleName();
    public CustomTI2VideoView videoView;
    public Context context;
    public FrameLayout videoLayout;
    public String videoPath = "";
    public boolean isReady = false;
    /**
     * Set by onPause; while true, onPrepared no longer schedules an automatic start and
     * onOpenVideo shows no loading indicator.
     */
    public boolean paused = false;
    public boolean isActive = false;
    public int position = 0;
    public CustomMediaController mediaController;

    public TextView videoInfoView;

    public String fpsText = "";
    public int videoHeight;

    public boolean isFullscreen;
    /**
     * Playback position captured in onPause and restored from saved state; 0 means play from the
     * beginning.
     */
    public int seekPosition;


    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity alive. The
     * cast assumes the referenced activity is a ChannelVideoPlayActivity.
     */
    public static class ActivityHandler extends Handler {

        public final WeakReference<BaseFragmentActivity> activityRef;

        public ActivityHandler(BaseFragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChannelVideoPlayActivity act = (ChannelVideoPlayActivity) activityRef.get();
            if (act != null) {
                act.handleMessageByWhat(msg);
            }
        }
    }

    public final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Message codes: 0 seeks to seekPosition (when positive) and starts, 1 pauses, 2 stops. 1 and
     * 2 act only while the video is playing.
     */
    public final void handleMessageByWhat(Message msg) {
        switch (msg.what) {
            case 0:
                Log.i(TAG, "handleMessage HADELR_ID_NOTIFY_START");
                if (seekPosition > 0 && videoView != null) {
                    videoView.seekTo(seekPosition);
                }
                if (videoView != null) {
                    videoView.start();
                }
                break;
            case 1:
                Log.i(TAG, "handleMessage HADELR_ID_NOTIFY_PAUSE");
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                }
                break;
            case 2:
                Log.i(TAG, "handleMessage HADELR_ID_NOTIFY_STOP");
                if (videoView != null && videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_videoplay);
        context = this;
        videoLayout = findViewById(R.id.video_layout);
        videoInfoView = findViewById(R.id.tv_videoInfo);
        videoInfoView.setVisibility(View.GONE);

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("path");
        Log.d(TAG, "[onCreate]mVideoPathUrl: " + videoPath);
        mediaController = findViewById(R.id.media_controller);
        videoView = findViewById(R.id.videoView_ti2);
        videoView.setVisibility(View.VISIBLE);
        videoView.setMediaController(mediaController);
        mediaController.showliveicon(false);
        mediaController.setProgressEnabled(true);
        adjustVideoLayout();

        if (videoView != null) {
            videoView.setVideoViewCallback(this);
        }
        // onRestoreInstanceState runs after onCreate, so a restored position is applied later by
        // onResume and by the start message rather than here.
        if (seekPosition > 0) {
            if (videoView != null) {
                videoView.seekTo(seekPosition);
            }
        }

        if (videoView != null) {
            // Playback is stopped at the end of the video instead of being left at its last frame.
            videoView.setOnCompletionListener(new Ti2MPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(Ti2MPlayer mp) {
                    Log.d(TAG, "mVideoView_TI2 MediaPlayer onCompletion ");
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                }
            });
        }



        // Both actions pause playback in mediaReceiver; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ti2.okitoki.action.MBCP_EVENT");
        filter.addAction("com.ti2.okitoki.action.STOP_PLAYING");
        LocalBroadcastManager.getInstance(this).registerReceiver(mediaReceiver, filter);

    }


    public final void adjustVideoLayout() {
        // Posting defers the work until the layout has been measured, so getWidth returns the real
        // width instead of 0; the player also receives its path only at this point.
        videoLayout.post(new Runnable() {

            @Override
            public void run() {

                int videoWidth = videoLayout.getWidth();
                // A 16:9 height: width 720 gives 405, and width 1080 gives 607 after truncation.
                // The value is only stored in videoHeight; the layout params below stay
                // MATCH_PARENT by WRAP_CONTENT.
                videoHeight = (int) (videoWidth * 405.0f / 720.0f);
                ViewGroup.LayoutParams vlp = videoLayout.getLayoutParams();
                vlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                videoLayout.setLayoutParams(vlp);

                if (videoView != null) {
                    videoView.setVideoPath(videoPath);
                    videoView.requestFocus();
                }

            }
        });

    }


    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        try {
            // Wrapped so that a failure to unregister still lets the playback stop below run.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mediaReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (videoView != null && videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Key matches the one written in onSaveInstanceState; a missing key reads as 0.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        Log.d(TAG, "onRestoreInstanceState TI2 Position=" + seekPosition);
    }


    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        if (videoView != null) {
            // On a first launch seekPosition is 0, so this seeks to the start.
            videoView.seekTo(seekPosition);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoView != null) {
            Log.d(TAG, "onSaveInstanceState TI2 Position=" + videoView.getCurrentPosition());
        }
        // Stores seekPosition as last recorded by onPause, not the current position logged above.
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }


    @Override
    public void onPrepared(Ti2MPlayer mp) {
        Log.d(TAG, "Ti2MPlayer onPrepared");

        // The start goes through the handler, so it runs as a queued message on the thread the
        // activity was created on.
        if (!paused) {
            Message msg = handler.obtainMessage(0);
            handler.sendMessage(msg);
        }

    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onPause() {
        String logTag = TAG;
        Log.i(logTag, "onPause");
        super.onPause();

        if (videoView != null && videoView.isPlaying()) {
            // Only updated while playing; if playback was already paused, the previously recorded
            // position is kept.
            seekPosition = videoView.getCurrentPosition();
            Log.d(logTag, "onPause TI2 mSeekPosition=" + seekPosition);
            videoView.pause();
        }
        paused = true;
    }

    @Override
    public void onBackClose() {
        this.finish();
    }


    @Override
    public void onScaleChange(boolean isFullscreen) {
        Log.d(TAG, "onScaleChange isFullscreen:" + isFullscreen);
        this.isFullscreen = isFullscreen;
    }


    @Override
    public void onBufferingStart(Ti2MPlayer mp) {
        Log.d(TAG, "Ti2MPlayer onBufferingStart");

    }


    @Override
    public void onStart(Ti2MPlayer mp) {
        Log.d(TAG, "Ti2MPlayer onStart");
    }


    @Override
    public void onBufferingEnd(Ti2MPlayer mp) {
        Log.d(TAG, "Ti2MPlayer onBufferingEnd");
    }


    @Override
    public void onPause(Ti2MPlayer mp) {
        Log.d(TAG, "Ti2MPlayer onPause");
    }


    @Override
    public void onOpenVideo(Ti2MPlayer mp) {
        Log.d(TAG, "Ti2MPlayer onOpenVideo");
        if (!paused) {
            mediaController.showLoading();
        }
    }


    @Override
    public void onVideoSizeChanged(Ti2MPlayer mp, int width, int height) {
        Log.d(TAG, "Ti2MPlayer onVideoSizeChanged");
        String info = "SIZE(H) Width : " + width + ", Height : " + height;
        // fpsText is appended only when non-empty. The info view is GONE from onCreate, so this
        // text is not visible unless it is shown.
        if (!TextUtils.isEmpty(fpsText)) {
            info += "\nFPS : " + fpsText;
        }
        videoInfoView.setText(info);

    }


    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // valueOf maps the action string to PTTIntent's integer code so it can be compared
            // with the constants.
            int action = PTTIntent.Action.valueOf(arg1.getAction());
            // 2 and 402 are the event and stop-playing action codes registered above
            if (action == PTTIntent.Action.I_MBCP_EVENT || action == PTTIntent.Action.I_STOP_PLAYING) {
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        }

    };

    @Override
    public void onBackPressed() {
        // isFullscreen is tracked through onScaleChange; while it is true, back only leaves
        // fullscreen and keeps the activity open.
        if (isFullscreen) {
            if (videoView != null) {
                videoView.setFullscreen(false);
            }
        } else {
            try {
                if (videoView != null) {
                    videoView.stopPlayback();
                    // Playback is stopped and then suspended before super.onBackPressed finishes
                    // the activity.
                    videoView.suspend();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onBackPressed();
        }

    }
}
