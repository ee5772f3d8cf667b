/*
 * Drives the main video call screen: the video container, an idle view, the local profile view, a
 * comment line that doubles as the call timer, and network-type icons. The constructor binds the
 * views and builds a VideoCallView over the container and the profile view. updateView, showView
 * and hideLocalView use the channel's online member count to choose between the remote stream
 * alone and both streams. The elapsed timer ticks once a second on a Timer thread and, once
 * setStartTime has given a positive start, writes the formatted difference into tv_comment.
 */
package com.ti2.okitoki.ui.runtime.include;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.VideoCallView;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VideoCallScreenArea extends BaseArea {

    public static final String TAG = VideoCallScreenArea.class.getSimpleName();

    public TextView tv_comment;
    public FrameLayout ll_video_container;
    public View ll_video_idle, ll_video_my_profile;
    public ImageView iv_call_sign_antenna, iv_call_sign_wifi, iv_call_sign_lte;

    public int mode;
    public Timer elapsedTimer;
    public long startTime = 0;
    public VideoCallView videoView;


    public VideoCallScreenArea(Context context,
                               ViewGroup root, int mode, boolean enableMyView) {
        super(context, root);
        this.mode = mode;

        tv_comment = (TextView) findViewById(R.id.tv_comment);

        ll_video_container = (FrameLayout) findViewById(R.id.ll_video_container);

        ll_video_idle = findViewById(R.id.ll_video_idle);
        ll_video_my_profile = findViewById(R.id.ll_video_my_profile);
        iv_call_sign_antenna = (ImageView) findViewById(R.id.iv_call_sign_antenna);
        iv_call_sign_wifi = (ImageView) findViewById(R.id.iv_call_sign_wifi);
        iv_call_sign_lte = (ImageView) findViewById(R.id.iv_call_sign_lte);

        // The local profile view is also passed to VideoCallView, so both this area and the video
        // view act on it.
        videoView = new VideoCallView(mContext, ll_video_container, false, ll_video_my_profile);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
    }

    public VideoCallView getVideoView(){
        return videoView;
    }
    /**
     * Hides the idle view along with the container; showContainerView restores only the container,
     * so the idle view stays hidden.
     */
    public void hideContainerView() {
        setVisibility(ll_video_container, View.GONE);
        setVisibility(ll_video_idle, View.GONE);
    }
    public void showContainerView() {
        setVisibility(ll_video_container, View.VISIBLE);
    }
    public void hideIdleView(){
        setVisibility(ll_video_idle, View.GONE);
    }

    public void startElapsedTimer(String f) {
        Log.d(TAG, "[" + f + "] startElapsedTimer()");

        // Cancelling any earlier timer first keeps a single task ticking even if start is called
        // twice.
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer.purge();
            elapsedTimer = null;
        }
        elapsedTimer = new Timer();
        // The first run is immediate (delay 0), then it repeats every 1000 ms.
        elapsedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long current = System.currentTimeMillis();
                long elapsed = current - startTime;
                Log.d(TAG, "startElapsedTimer() - current: " + current
                        + ", started: " + startTime + ", elapsed: " + elapsed);
                // Ticks that come before setStartTime has stored a positive start are skipped, so
                // the timer text stays unchanged until the call start is known.
                if (startTime > 0) {
                    updateElapsedTime2(elapsed);
                }
            }
        }, 0, 1000);
    }

    public void stopElapsedTimer(String f) {
        Log.d(TAG, "[" + f + "] stopElapsedTimer()");
        // Nulling the field lets a later startElapsedTimer create a fresh Timer, since a cancelled
        // Timer cannot schedule again.
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer.purge();
            elapsedTimer = null;
        }
    }


    public void setStartTime(long startTime, String f) {
        Log.d(TAG, "setStartTime() - f: " + f + ", startTime: " + startTime);
        this.startTime = startTime;
    }

    /**
     * Splits elapsed milliseconds into two digits each for hours, minutes and seconds, stored
     * least significant first; hours wrap at 24. For example 3,725,000 ms is 1 h 2 m 5 s, giving
     * digits {5,0,2,0,1,0} and the text "01:02:05", while 125,000 ms has zero hours and shows as
     * "02:05".
     */
    public final void updateElapsedTime2(final long current) {
        final int[] digits = {0,0,0,0,0,0};
        final long hours = TimeUnit.MILLISECONDS.toHours(current) % 24L;
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(current) % 60L;
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(current) % 60L;

        digits[5] = (int) (hours / 10);
        digits[4] = (int) (hours % 10);

        digits[3] = (int) (minutes / 10);
        digits[2] = (int) (minutes % 10);

        digits[1] = (int) (seconds / 10);
        digits[0] = (int) (seconds % 10);

        Log.d(TAG, "updateElapsedTime() - h: " + hours + ", m: " + minutes + ", s: " + seconds);

        // This runs on the Timer thread, so the text and visibility change is handed to
        // mParent.post instead of touching tv_comment directly.
        mParent.post(new Runnable() {
            public String text = "00:00";

            @Override
            public void run() {
                if (hours == 0) {
                    text = String.format("%d%d:%d%d", digits[3], digits[2], digits[1], digits[0]);
                } else {
                    text = String.format("%d%d:%d%d:%d%d", digits[5], digits[4], digits[3], digits[2], digits[1], digits[0]);
                }
                setVisibility(tv_comment, View.VISIBLE);
                tv_comment.setText(text);
            }
        });
    }

    public void showComment(String text, String f) {
        Log.d(TAG, "[" + f + "] showComment()");

        setVisibility(tv_comment, View.VISIBLE);
        setText(tv_comment, text);
    }

    public void hideComment(String f) {
        Log.d(TAG, "[" + f + "] hideComment()");

        // INVISIBLE rather than GONE keeps the comment's space in the layout.
        setVisibility(tv_comment, View.INVISIBLE);
    }

    public void hideLocalView(Call call, String f) {
        Log.d(TAG, "hideLocalView - " + f);

        // With more than two online members the local profile view is hidden; otherwise it is
        // shown.
        if(call.getChannelWrapper().getOnlineMemberCount() > 2) {
            setVisibility(ll_video_my_profile, View.INVISIBLE);
        }else {
            setVisibility(ll_video_my_profile, View.VISIBLE);
        }

    }
    public void showView(Call call, String f) {
        Log.d(TAG, "showView - " + f);
        // The profile view is hidden in both branches; only the video layout depends on the member
        // count.
        setVisibility(ll_video_my_profile, View.INVISIBLE);

        if(call.getChannelWrapper().getOnlineMemberCount() > 2) {
            videoView.showRemote("showView - "+f);
        }else {
            videoView.showBoth("showView - "+f);
        }
    }

    public void updateAccessType(int type) {
        Log.d(TAG, "updateAccessType() - type: " + type);
        // 1: WIFI, 2: MOBILE, otherwise the antenna icon is shown
        switch (type) {
            case 1: // WIFI
                setVisibility(iv_call_sign_antenna, View.GONE);
                setVisibility(iv_call_sign_wifi, View.VISIBLE);
                setVisibility(iv_call_sign_lte, View.GONE);
                break;
            case 2: // MOBILE
                setVisibility(iv_call_sign_antenna, View.GONE);
                setVisibility(iv_call_sign_wifi, View.GONE);
                setVisibility(iv_call_sign_lte, View.VISIBLE);
                break;
            case 0:
            default:
                setVisibility(iv_call_sign_antenna, View.VISIBLE);
                setVisibility(iv_call_sign_wifi, View.GONE);
                setVisibility(iv_call_sign_lte, View.GONE);
                break;
        }
    }

    public void updateView(Call call) {
        Log.d(TAG, "updateView() - call: " + call);
        if (call == null) {
            return;
        }
        try {
            // With more than two members online only the remote stream is shown. In a one-to-one
            // call, isMyScreen chooses between both streams with the profile hidden and the remote
            // stream with the profile shown.
            if(call.getChannelWrapper().getOnlineMemberCount() > 2){
                setVisibility(ll_video_my_profile, View.INVISIBLE);
                videoView.showRemote("updateView");
            }else {
                if (call.getVoipWrapper().isMyScreen()) {
                    setVisibility(ll_video_my_profile, View.INVISIBLE);
                    videoView.showBoth("updateView");
                } else {
                    setVisibility(ll_video_my_profile, View.VISIBLE);
                    videoView.showRemote("updateView");
                }
            }


        }catch (Exception e){
            // Exceptions from the channel or VoIP wrappers are printed and swallowed, leaving the
            // views as they were.
            e.printStackTrace();
        }
    }
}
