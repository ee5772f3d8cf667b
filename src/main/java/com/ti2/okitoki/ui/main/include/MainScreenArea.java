/*
 * Drives the main screen's video region. The constructor binds the comment text, the idle view,
 * the my-profile view and a container that hosts a VideoCallView, then starts with the video, the
 * profile and the comment all hidden. Callers move the area between idle, local-video and
 * remote-video layouts through switchFrame, and refresh the profile overlay through
 * updateMyScreen. The comment text is shown or hidden on its own, apart from the video state.
 */
package com.ti2.okitoki.ui.main.include;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.VideoCallView;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

public class MainScreenArea extends BaseArea {

    public static final String TAG = MainScreenArea.class.getSimpleName();

    public TextView tv_comment;

    public View ll_video_idle;
    public View ll_video_my_profile;

    public FrameLayout ll_video_container;

    public VideoCallView videoCallView;

    public MainScreenArea(Context context, ViewGroup root) {
        super(context, root);

        tv_comment = (TextView) findViewById(R.id.tv_comment);
        ll_video_idle = findViewById(R.id.ll_video_idle);
        ll_video_my_profile = findViewById(R.id.ll_video_my_profile);

        ll_video_container = (FrameLayout) findViewById(R.id.ll_video_container);

        // The video view is built inside the container and hidden at once, so no video shows until
        // switchFrame picks local or remote.
        videoCallView = new VideoCallView(mContext, ll_video_container, true, null);
        videoCallView.hide(TAG);

        setVisibility(ll_video_my_profile, View.INVISIBLE);

        hideComment(TAG);
    }

    /**
     * Empty, so this area registers no click handlers and any listener passed here is dropped.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {

    }

    public VideoCallView getVideoView() {
        return videoCallView;
    }

    public void hideComment(String whoami) {
        Log.d(TAG, "[" + whoami + "] hideComment()");
        setVisibility(tv_comment, View.INVISIBLE);
    }

    /**
     * The view is made visible before the text is set. whoami only tags the debug log line.
     */
    public void showComment(String comment, String whoami) {
        Log.d(TAG, "[" + whoami + "] showComment()");
        setVisibility(tv_comment, View.VISIBLE);
        this.tv_comment.setText(comment);
    }

    // state 1 = granted (local video), 3 = taken (remote video); -1, 2 and 4 return to idle
    public void switchFrame(Call call, int state) {
        // A state that is not one of the four event constants and is not -1 matches no case and
        // changes nothing.
        switch (state) {
            case CallDefine.MBCP_EVENT.I_ON_GRANTED: {
                if (call == null) {
                    Log.w(TAG, "switchFrame(I_ON_GRANTED) - call == null");
                    return;
                }

                setVisibility(ll_video_idle, View.INVISIBLE);

                // The my-profile overlay shows only when the call is not on its own screen.
                // updateMyScreen applies the same rule later without touching the video.
                if (call.getVoipWrapper().isMyScreen() == true) {
                    setVisibility(ll_video_my_profile, View.INVISIBLE);
                } else {
                    setVisibility(ll_video_my_profile, View.VISIBLE);
                }

                videoCallView.showLocal("switchFrame");
            }
                break;

            case CallDefine.MBCP_EVENT.I_ON_TAKEN: {
                if (call == null) {
                    Log.w(TAG, "switchFrame(I_ON_TAKEN) - call == null");
                    return;
                }

                setVisibility(ll_video_idle, View.INVISIBLE);

                setVisibility(ll_video_my_profile, View.INVISIBLE);

                videoCallView.showRemote("switchFrame");
            }
                break;

            // Both release events and -1 bring back the idle view and hide the video. The
            // my-profile view keeps whatever visibility it had before.
            case CallDefine.MBCP_EVENT.I_OFF_GRANTED:
            case CallDefine.MBCP_EVENT.I_OFF_TAKEN:
                setVisibility(ll_video_idle, View.VISIBLE);

                videoCallView.hide("switchFrame");
                break;

            case -1:
                setVisibility(ll_video_idle, View.VISIBLE);

                videoCallView.hide("switchFrame");
                break;
        }
    }

    /**
     * Unlike switchFrame, this method has no null check, so a null call throws
     * NullPointerException.
     */
    public void updateMyScreen(Call call) {
        if (call.getVoipWrapper().isMyScreen() == true) {
            setVisibility(ll_video_my_profile, View.INVISIBLE);
        } else {
            setVisibility(ll_video_my_profile, View.VISIBLE);
        }
    }

    public void updateViewOfPTT() {

    }
}
