/*
 * Runs the incoming video-call screen. The constructor builds the screen and bottom areas, hides
 * the screen container and routes both areas' clicks to onClick. Accept and refuse are passed to
 * mActionListener with VIEW_TYPE 2. A camera switch tapped within 1000 ms of the last accepted one
 * is ignored, and two listener classes update the facing icon and hide the loading popup when a
 * switch completes. When the screen is replaced away while the call holds an MBCP grant, the grant
 * is released through HookManager.talkRel.
 */
package com.ti2.okitoki.ui.runtime;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.base.BaseUI;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.okitoki.ui.runtime.include.VideoCallBottomArea;
import com.ti2.okitoki.ui.runtime.include.VideoCallScreenArea;
import com.ti2.realtalk.R;

public class VideoCallRingingUI extends BaseUI implements View.OnClickListener {
    public static final String TAG = VideoCallRingingUI.class.getSimpleName();

    public static final int VIEW_TYPE = 2;

    public Call call = null;

    public long lastClickTime = 0;

    public VideoCallScreenArea mScreenArea;
    public VideoCallBottomArea mBottomArea;

    public VideoCallRingingUI(BaseActivity activity, int type, boolean isPrev) {
        super(activity, type);

        mScreenArea = new VideoCallScreenArea(mContext, (ViewGroup) findViewById(R.id.ll_call_screan_area), VIEW_TYPE, isPrev);
        mBottomArea = new VideoCallBottomArea(mContext, (ViewGroup) findViewById(R.id.ll_call_bottom_area), VIEW_TYPE, isPrev);

        // The container stays hidden while ringing; the launcher screen shows it.
        mScreenArea.hideContainerView();

        mScreenArea.setOnClickListener(this);
        mBottomArea.setOnClickListener(this);

        mBottomArea.updateFrontCameraView("VideoCallRingingUI()");
    }

    public void hideComment(String tag) {
        mScreenArea.hideComment(tag);
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed()");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        long curTime = System.currentTimeMillis();

        switch (id) {
            // Only the bottom preview is updated here, while updateMyScreenView below also redraws
            // the screen area.
            case R.id.iv_video_screen: {
                mBottomArea.updateMyScreenView(call, true, "iv_video_screen");

                break;
            }

            case R.id.iv_video_myscreen: { // 스위칭 이미지 클릭 이벤트
                mBottomArea.updateMyScreenView(call, false, "iv_video_myscreen");

                break;
            }

            case R.id.iv_video_convert_front: { // 카메라 스위칭 클릭 이벤트
                if (call == null)
                    break;

                // lastClickTime gates only the two camera cases on this screen.
                if ((curTime - lastClickTime) >= 1000) {
                    LoadingPopupActivity.show(mContext, "iv_video_convert_front");

                    CallManager.getInstance(mContext).setFrontCamera(false, new VideoCallRingingUI.CameraChangedListenerForVideocallRingingUI(), "iv_video_convert_front");

                    lastClickTime = curTime;
                }

                break;
            }

            case R.id.iv_video_convert_rear: { // 카메라 스위칭 클릭 이벤트
                if (call == null)
                    break;

                if ((curTime - lastClickTime) >= 1000) {
                    LoadingPopupActivity.show(mContext, "iv_video_convert_rear");

                    CallManager.getInstance(mContext).setFrontCamera(true, new VideoCallRingingUI.CameraChangedListenerForVideocallRingingUI2(), "iv_video_convert_rear");

                    lastClickTime = curTime;
                }

                break;
            }

            case R.id.ll_action_btn_power_onoff: {
                // Shows a fixed toast and performs no action.
                mPopup.showToast("ll_action_btn_power_onoff - 준비중입니다.");

                break;
            }

            // Accepting or refusing is left to the action listener, and nothing happens if none is
            // set.
            case R.id.ll_call_accept: {
                if (mActionListener != null) {
                    mActionListener.onCallAccept(VIEW_TYPE);
                }

                break;
            }

            case R.id.ll_call_refuse: {
                if (mActionListener != null) {
                    mActionListener.onCallDeny(VIEW_TYPE);
                }

                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause()");
    }

    @Override
    public void onProcess(Intent data) {

    }

    @Override
    public void onReplace(boolean visible) {
        super.onReplace(visible);

        Log.v(TAG, "onReplace() - ENTER - visible: " + visible);

        if (visible) {
            DisplayUtil.hideStatusBar(mBase.getActivity());

            onUpdate();
        } else {
            // Releases the talk grant when leaving this screen, and only when a call exists and
            // isMbcpGranted is true.
            if (call != null) {
                if (call.isMbcpGranted()) {
                    HookManager.getInstance(mContext).talkRel(call, "onReplace(false)");
                }
            }
        }

        Log.v(TAG, "onReplace() - LEAVE - visible: " + visible);
    }

    @Override
    public void onResume() {
        Log.v(TAG, "onResume()");
    }

    @Override
    public void onUpdate() {
        Log.v(TAG, "onUpdate() - ENTER");

        try {
            // Passes false to the bottom area's updateView, where the launcher passes true.
            // Exceptions only print a stack trace.
            mBottomArea.updateView(call, false);
            mScreenArea.updateView(call);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v(TAG, "onUpdate() - LEAVE");
    }

    /**
     * The two listener classes differ only in the tag they pass. Each refreshes the camera icon
     * and then hides the popup opened under the same tag.
     */
    private class CameraChangedListenerForVideocallRingingUI implements CallManager.CameraChangedListener {
        @Override
        public void onChanged(boolean front) {
            mBottomArea.updateFrontCameraView("iv_video_convert_front");
            LoadingPopupActivity.hide(mContext, "iv_video_convert_front");
        }
    }

    private class CameraChangedListenerForVideocallRingingUI2 implements CallManager.CameraChangedListener {
        @Override
        public void onChanged(boolean front) {
            mBottomArea.updateFrontCameraView("iv_video_convert_rear");
            LoadingPopupActivity.hide(mContext, "iv_video_convert_rear");
        }
    }

    public void setCall(Call call) {
        this.call = call;
    }

    /**
     * The argument, not the field, supplies the voip wrapper, so it must be non-null.
     */
    public void setVideoView(Call call) {
        mScreenArea.hideIdleView();

        call.getVoipWrapper().setVideoView(mScreenArea.getVideoView(), TAG + "/" + "setVideoView()");
    }

    public void showComment(String comment, String tag) {
        mScreenArea.showComment(comment, tag);
    }

    public void updateAccessType(int accessType) {
        mScreenArea.updateAccessType(accessType);
    }

    public void updateFrontCameraView(String tag) {
        mBottomArea.updateFrontCameraView(tag);
    }

    /**
     * Updates the bottom preview and then redraws the screen area.
     */
    public void updateMyScreenView(Call call, boolean visible, String tag) {
        mBottomArea.updateMyScreenView(call, visible, tag);
        mScreenArea.updateView(call);
    }
}
