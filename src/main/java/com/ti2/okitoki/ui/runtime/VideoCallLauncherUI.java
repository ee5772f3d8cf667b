/*
 * Runs the in-call video screen. The constructor binds a screen area, a bottom area and a menu
 * area to their layout containers and sends all of their clicks to one onClick, which dispatches
 * by view id. The handlers change the audio route through HeadsetManager, mute through the call's
 * voip wrapper and the camera through CallManager, then ask the affected areas to redraw. setCall
 * must supply the call before handlers that dereference it run. onReplace(true) starts the elapsed
 * timer and refreshes every area, and onReplace(false) stops the timer. Members chosen in a picker
 * come back through onActivityResult and are passed to CallManager.inviteMember.
 */
package com.ti2.okitoki.ui.runtime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.okitoki.call.CMD_RES;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.database.TBL_MYCONTACT;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.base.BaseUI;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.okitoki.ui.runtime.include.VideoCallBottomArea;
import com.ti2.okitoki.ui.runtime.include.VideoCallMenuArea;
import com.ti2.okitoki.ui.runtime.include.VideoCallScreenArea;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class VideoCallLauncherUI extends BaseUI implements View.OnClickListener {
    public static final String TAG = VideoCallLauncherUI.class.getSimpleName();

    /**
     * Identifies this screen to the areas it builds and to onCallEnd. The ringing screen uses 2.
     */
    public static final int VIEW_TYPE = 3;

    public Call call = null;

    /**
     * Debounce timestamp shared by the bluetooth, speaker, mute and camera handlers. It is only
     * updated when an action is accepted. For example, a bluetooth tap at t=1000 sets it, and a
     * speaker tap at t=1300 is then ignored because 300 < 500.
     */
    public long lastClickTime = 0;

    public VideoCallScreenArea mScreenArea;
    public VideoCallBottomArea mBottomArea;

    public VideoCallMenuArea menuArea;

    /**
     * Field initializers run after the BaseUI constructor returns and before the constructor body,
     * so these read mContext as the superclass left it.
     */
    public TBL_MYCONTACT myContact = DatabaseManager.getInstance(mContext).getMyContact();
    public TBL_DEPARTMENT_MEMBER departMember = DatabaseManager.getInstance(mContext).getDepartMember();

    public VideoCallLauncherUI(BaseActivity activity, int type, boolean isPrev) {
        super(activity, type);

        // Each area wraps a sub-layout found with findViewById. The isPrev flag is forwarded
        // unchanged to the screen and bottom areas.
        mScreenArea = new VideoCallScreenArea(mContext, (ViewGroup) findViewById(R.id.ll_call_screan_area), VIEW_TYPE, isPrev);
        mBottomArea = new VideoCallBottomArea(mContext, (ViewGroup) findViewById(R.id.ll_call_bottom_area), VIEW_TYPE, isPrev);
        menuArea = new VideoCallMenuArea(mContext, (ViewGroup) findViewById(R.id.rl_video_icon_assemble));

        // Every area reports its clicks to this object, so onClick receives ids from all three
        // layouts.
        menuArea.setOnClickListener(this);

        // Shows the container that the ringing screen hides, so the video container is visible
        // once the call is running.
        mScreenArea.showContainerView();

        mScreenArea.setOnClickListener(this);
        mBottomArea.setOnClickListener(this);

        // Syncs the camera-facing icon at startup and shows the camera as on in the menu.
        mBottomArea.updateFrontCameraView("VideoCallLauncherUI()");
        menuArea.updateCamState(true, "VideoCallLauncherUI()");
    }

    public VideoCallBottomArea getBottomArea() {
        return mBottomArea;
    }

    public void hideComment(String tag) {
        mScreenArea.hideComment(tag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult() - requestCode: " + requestCode + ", resultCode: " + resultCode);

        IntentUtil.show(TAG, "onActivityResult", data);

        // Only RESULT_OK is handled, so a cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The tag passed to refresh in the callback names this request code as the
                // invite-member request.
                case 11001: {
                    try {
                        List<ContactObject> members = new ArrayList<ContactObject>();

                        // The "select" extra is cast unchecked to ArrayList<Long>. A null intent
                        // or an extra of another type throws, and the catch below only prints the
                        // stack trace.
                        ArrayList<Long> memberIds = (ArrayList<Long>) data.getSerializableExtra("select");

                        // An empty or missing selection shows a toast and returns before the
                        // loading indicator is shown, so nothing is left to hide.
                        if (memberIds == null || memberIds.size() == 0) {
                            PopupManager.getInstance(mContext).showToast(R.string.popup_error_no_call_member);

                            return;
                        }

                        // Ids are resolved into contacts one by one, in selection order.
                        for (long memberId : memberIds) {
                            ContactObject member = DatabaseManager.getInstance(mContext).getContact(memberId);

                            members.add(member);
                        }

                        // Loading is shown before the asynchronous invite and hidden in the
                        // callback, on both the success and the failure path.
                        mBase.showLoading(false, "onActivityResult");

                        CallManager.getInstance(mContext).inviteMember(call, members, new Call.OnResultListener() {
                            @Override
                            public void onResult(Call call, CMD_RES cmdRes) {
                                mBase.hideLoading("onActivityResult");

                                if (!cmdRes.isOK()) {
                                    mPopup.showToast(mContext.getResources().getString(R.string.toast_fail_to_invite));
                                    return;
                                }

                                // 업데이트를 위해 강제로 갱신한다.
                                VideoCallLauncherUI.this.call.getChannelWrapper().refresh(true, "REQUEST_CODE_INVITE_MEMBER", null);
                            }
                        });

                    } catch (Exception e) {
                        // Any exception in the block only prints its stack trace, and the request
                        // then ends silently.
                        e.printStackTrace();
                    }

                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only logs and does not call super, so a back press on this screen has no other effect
        // here.
        Log.v(TAG, "onBackPressed()");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Read once per click and compared against lastClickTime by the debounced cases.
        long curTime = System.currentTimeMillis();

        switch (id) {
            // Tapping the remote video asks the bottom area to show the local preview (true); the
            // local-preview id passes false. Both go through updateMyScreenView, which also
            // redraws the screen area.
            case R.id.iv_video_screen: {
                updateMyScreenView(call, true, "iv_video_screen");

                break;
            }

            case R.id.iv_video_myscreen: { // 스위칭 이미지 클릭 이벤트
                updateMyScreenView(call, false, "iv_video_myscreen");

                break;
            }

            case R.id.iv_btn_call_bluetooth:
            case R.id.ll_call_menu_bluetooth: { // 블루투스 이미지 클릭 이벤트
                // The warning toast appears only when the bottom area reports v as not selected
                // and no bluetooth device is connected. The request flag is toggled either way.
                if ((curTime - lastClickTime) >= 500) {
                    if (!mBottomArea.isSelected(v) && !HeadsetManager.getInstance().isBluetoothConnected()) {
                        ToastUtil.show(mContext, mContext.getString(R.string.toast_bluetooth_off));
                    }
                    HeadsetManager.getInstance().setBluetoothRequested(!HeadsetManager.getInstance().isBluetoothRequested());
                    // Both the bottom area and the menu show audio buttons, so both are redrawn.
                    mBottomArea.updateAudioState("ll_call_menu_bluetooth");
                    menuArea.updateAudioState("iv_btn_call_bluetooth");

                    lastClickTime = curTime;
                }

                break;
            }

            case R.id.iv_btn_call_speaker:
            case R.id.ll_call_menu_speaker: { // 스피커 클릭 이벤트
                Log.d(TAG, "onClick E. " + "ll_call_menu_speaker");

                if ((curTime - lastClickTime) >= 500) {
                    Log.d(TAG, "isSpeakerphoneRequested : " + HeadsetManager.getInstance().isSpeakerphoneRequested());

                    // If speaker is not requested, the temp flag is set and the speaker is turned
                    // on. Otherwise the flag is cleared, and with a bluetooth headset connected
                    // the code requests bluetooth (true) instead of toggling the speaker off.
                    // Without a headset, the speaker request is toggled off.
                    if (!HeadsetManager.getInstance().isSpeakerphoneRequested()) {
                        HeadsetManager.getInstance().setTempBeforeSpeakerModeAudioPathFlag(true);
                        HeadsetManager.getInstance().setSpeakerphoneRequested(!HeadsetManager.getInstance().isSpeakerphoneRequested());
                    } else {
                        HeadsetManager.getInstance().setTempBeforeSpeakerModeAudioPathFlag(false);
                        if (HeadsetManager.getInstance().isBluetoothHeadsetConnected()) {
                            HeadsetManager.getInstance().setBluetoothRequested(HeadsetManager.getInstance().isBluetoothHeadsetConnected());
                        } else {
                            HeadsetManager.getInstance().setSpeakerphoneRequested(!HeadsetManager.getInstance().isSpeakerphoneRequested());
                        }
                    }
                    // Only the menu is redrawn here, unlike the bluetooth case.
                    menuArea.updateAudioState("iv_btn_call_speaker");
                    lastClickTime = curTime;
                }

                break;
            }

            case R.id.iv_btn_call_mute:
            case R.id.ll_call_menu_mute:{
                if ((curTime - lastClickTime) >= 500) {
                    // Toggles the microphone by inverting the current input state, and it
                    // dereferences call without a null check.
                    call.getVoipWrapper().setAudioInputActive(!call.getVoipWrapper().isAudioInputActive(), "ll_call_menu_mute");
                    menuArea.updateMuteState(call, "iv_btn_call_mute");
                    lastClickTime = curTime;
                }
                break;
            }

            case R.id.iv_audio_video_toggle: {
                // Only the channel owner may switch media. Other users see a permission popup, and
                // no change request is sent.
                if (!call.getChannel().isOwner()) {
                    PopupManager.getInstance(mContext).showMediaChangePermission(mBase.getActivity());
                } else {
                    CallManager.getInstance(mContext).makeMediaChange(call, true, TAG);
                    mBottomArea.updateRecordState(call, "iv_audio_video_toggle");
                }

                break;
            }

            // Turns the local camera view on in all three areas, in order: bottom preview, screen
            // area, menu icon.
            case R.id.iv_btn_cam_on: {
                mBottomArea.updateMyScreenView(call, true, "iv_btn_cam_on");
                mScreenArea.showView(call, "iv_btn_cam_on");
                menuArea.updateCamState(true, "iv_btn_cam_on");

                break;
            }

            // Mirrors cam-on: it hides the local view and marks the camera off.
            case R.id.iv_btn_cam_off: {
                mBottomArea.updateMyScreenView(call, false, "iv_btn_cam_off");
                mScreenArea.hideLocalView(call, "iv_btn_cam_off");
                menuArea.updateCamState(false, "iv_btn_cam_off");
                break;
            }

            // Reads the current facing from CallManager and requests the opposite. Each branch
            // applies the 1000 ms gate, shows a loading popup and hides it in the change listener.
            case R.id.iv_btn_cam_rotate: { // 카메라 스위칭 클릭 이벤트
                if (call == null)
                    break;

                if (CallManager.getInstance(mContext).isFrontCamera("iv_btn_cam_rotate")) {
                    if ((curTime - lastClickTime) >= 1000) {
                        LoadingPopupActivity.show(mContext, "iv_video_convert_rear");

                        CallManager.getInstance(mContext).setFrontCamera(false, new CallManager.CameraChangedListener() {
                            @Override
                            public void onChanged(boolean front) {
                                mBottomArea.updateFrontCameraView("iv_video_convert_rear");

                                LoadingPopupActivity.hide(mContext, "iv_video_convert_rear");
                            }
                        }, "iv_video_convert_rear");

                        lastClickTime = curTime;
                    }
                } else {
                    if ((curTime - lastClickTime) >= 1000) {
                        LoadingPopupActivity.show(mContext, "iv_video_convert_front");

                        CallManager.getInstance(mContext).setFrontCamera(true, new CallManager.CameraChangedListener() {
                            @Override
                            public void onChanged(boolean front) {
                                mBottomArea.updateFrontCameraView("iv_video_convert_front");

                                LoadingPopupActivity.hide(mContext, "iv_video_convert_front");
                            }
                        }, "iv_video_convert_front");

                        lastClickTime = curTime;
                    }
                }

                break;
            }

            // This id always requests the rear camera (false), whatever the current facing.
            case R.id.iv_video_convert_front: { // 카메라 스위칭 클릭 이벤트
                if (call == null)
                    break;

                if ((curTime - lastClickTime) >= 1000) {
                    LoadingPopupActivity.show(mContext, "iv_video_convert_front");

                    CallManager.getInstance(mContext).setFrontCamera(false, new CallManager.CameraChangedListener() {
                        @Override
                        public void onChanged(boolean front) {
                            mBottomArea.updateFrontCameraView("iv_video_convert_front");

                            LoadingPopupActivity.hide(mContext, "iv_video_convert_front");
                        }
                    }, "iv_video_convert_front");

                    lastClickTime = curTime;
                }

                break;
            }

            // This id always requests the front camera (true).
            case R.id.iv_video_convert_rear: { // 카메라 스위칭 클릭 이벤트
                if (call == null)
                    break;

                if ((curTime - lastClickTime) >= 1000) {
                    LoadingPopupActivity.show(mContext, "iv_video_convert_rear");

                    CallManager.getInstance(mContext).setFrontCamera(true, new CallManager.CameraChangedListener() {
                        @Override
                        public void onChanged(boolean front) {
                            mBottomArea.updateFrontCameraView("iv_video_convert_rear");

                            LoadingPopupActivity.hide(mContext, "iv_video_convert_rear");
                        }
                    }, "iv_video_convert_rear");

                    lastClickTime = curTime;
                }

                break;
            }

            // Ending the call is left to the action listener, tagged with VIEW_TYPE. Nothing
            // happens if no listener is set.
            case R.id.ll_call_end: {
                if (mActionListener != null) {
                    mActionListener.onCallEnd(VIEW_TYPE);
                }

                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");

        // Stops the elapsed timer so it does not keep running after the screen is destroyed.
        stopElapsedTimer("onDestroy()");
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause()");
    }

    @Override
    public void onProcess(Intent data) {
        Log.d(TAG, "onProcess");
    }

    @Override
    public void onReplace(boolean visible) {
        super.onReplace(visible);

        Log.v(TAG, "onReplace() - ENTER - visible: " + visible);

        // When shown, the screen hides the status bar, starts the timer and refreshes all areas.
        // When hidden, it only stops the timer.
        if (visible) {
            DisplayUtil.hideStatusBar(mBase.getActivity());

            mScreenArea.startElapsedTimer("onReplace(true)");

            onUpdate();
        } else {
            mScreenArea.stopElapsedTimer("onReplace(false)");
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

        // Failures here, including a call that is still null, only print a stack trace. The
        // launcher passes true to the bottom area, where the ringing screen passes false.
        try {
            mBottomArea.updateView(call, true);
            mScreenArea.updateView(call);
            menuArea.updateAudioState("onUpdate()");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v(TAG, "onUpdate() - LEAVE");
    }

    /**
     * Plain assignment; handlers and onUpdate read this field rather than a parameter.
     */
    public void setCall(Call call) {
        this.call = call;
    }

    public void setStartTime(long startTime, String tag) {
        mScreenArea.setStartTime(startTime, tag);
    }

    /**
     * Hides the idle placeholder and then hands the screen area's video view to the given call's
     * voip wrapper. The call argument must be non-null.
     */
    public void setVideoView(Call call) {
        mScreenArea.hideIdleView();

        call.getVoipWrapper().setVideoView(mScreenArea.getVideoView(), TAG + "/" + "setVideoView()");
    }

    public void showComment(String comment, String tag) {
        mScreenArea.showComment(comment, tag);
    }

    public void startElapsedTimer(String tag) {
        mScreenArea.startElapsedTimer(tag);
    }

    public void stopElapsedTimer(String tag) {
        mScreenArea.stopElapsedTimer(tag);
    }

    public void updateAcceptedView() {
        mBottomArea.updateAcceptedView();
    }

    public void updateAccessType(int accessType) {
        mScreenArea.updateAccessType(accessType);
    }

    public void updateCallingView() {
        mBottomArea.updateCallingView();
    }

    public void updateFrontCameraView(String tag) {
        mBottomArea.updateFrontCameraView(tag);
    }

    /**
     * Updates the bottom preview first and then redraws the screen area from the same call.
     */
    public void updateMyScreenView(Call call, boolean visible, String tag) {
        mBottomArea.updateMyScreenView(call, visible, tag);
        mScreenArea.updateView(call);
    }

    /**
     * Does nothing until setCall has supplied a call.
     */
    public void updateRecordState(String tag) {
        if (mBottomArea != null && call != null) {
            mBottomArea.updateRecordState(call, tag);
        }
    }
}
