/*
 * Drives the one-to-one PTT screen, built from a top, bottom and screen area, and keeps the single
 * active Call in mCall with its id in callId. Broadcast intents enter through onProcess and are
 * routed to the proc* handlers, which update the areas and may adopt a call (joinPTT2, then
 * setCall) or leave it (stopPTT2). setCall chooses between the audio and video view types, and
 * updateViewType and onUpdate rebuild the layout from that choice. A one-shot Timer leaves the
 * channel after a configured number of idle seconds: floor-idle and media events restart it, and
 * ON_GRANTED and ON_TAKEN stop it. Hook presses, hard keys and the SOS key become talk requests
 * and releases through HookManager, while the focus methods link D-pad neighbours.
 */
package com.ti2.okitoki.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.chatting.im.ChattingServiceManager;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.chatting.im.RoomManager;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DPadManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.OEMCallManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PoolManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ChatRcv;
import com.ti2.okitoki.common.data.MbcpEvent;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.database.TBL_CHANNEL;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.proto.session.scf.SCF;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.base.BaseUI;
import com.ti2.okitoki.ui.main.bottomsheet.BottomSheetArea;
import com.ti2.okitoki.ui.main.include.ChannelPicker;
import com.ti2.okitoki.ui.main.include.MainActionBarArea;
import com.ti2.okitoki.ui.main.include.MainHookArea;
import com.ti2.okitoki.ui.main.include.MainPTTBottomArea;
import com.ti2.okitoki.ui.main.include.MainPTTTopArea;
import com.ti2.okitoki.ui.main.include.MainScreenArea;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.popup.CommonPopupActivity;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every view wired in setOnClick and dispatches on view id in
 * onClick. The public fields are touched from the UI thread, from posted runnables and from the
 * one-shot Timer thread. Only setFocusedView and the two timer methods are synchronized.
 */
public class OKTK_OneUI extends BaseUI implements View.OnClickListener {
    public static final String TAG = OKTK_OneUI.class.getSimpleName();

    // 2: audio view, 3: video view
    public int mViewType = -1;

    /**
     * The parent is cast to MainActivity, so the constructor fails with ClassCastException for any
     * other BaseActivity. Tab visibility, tab icons and the force-join popup check all go through
     * this reference.
     */
    public MainActivity mainActivity;
    public MainPTTTopArea mTopArea;
    public MainPTTBottomArea mBottomArea;
    public MainScreenArea mScreenArea;
    public BottomSheetArea bottomSheet;
    public View ll_full_bg;

    /**
     * One debounce stamp is shared by the leave, setting, audio-path, media, camera, SOS and menu
     * buttons, so a click on one button also blocks a different one. Example: a leave click at t=0
     * followed by a setting click at t=300 is ignored, because 300 is not > 500. mLastExpandTime
     * is kept apart so expand and reduce only debounce each other.
     */
    public long mLastClickTime = 0L;
    public long mLastExpandTime = 0;

    /**
     * A null mCall means no call is shown. callId is written only in setCall and is not reset when
     * mCall is nulled, so event handlers check both mCall != null and a matching call id.
     */
    public Call mCall;
    public TBL_CHANNEL channel = null;
    /**
     * The singleton picker supplies the channel to show whenever there is no call (refreshView,
     * powerOff2) and the channel that chat events are matched against.
     */
    public ChannelPicker channelPicker = null;
    public int callId;
    /**
     * Non-null only while an idle countdown is pending. Replacing and cancelling it both happen
     * under this object's monitor.
     */
    public Timer oneshotTimer;

    /**
     * These focus targets are re-read from the areas each time setFocusNavigation runs.
     * focusedView holds whichever view last reported a focus gain through mFocusChangeListener, or
     * null after a loss.
     */
    public View focusableRoot;
    public View focusableSetting;
    public View focusableChannel;
    public View focusableAddress;
    public View focusableMessage;
    public View focusableExtra;
    public View focusedView;

    public long mLastActionTime = 0;

    /**
     * The layout must contain ll_full_bg, ll_top_area, ll_bottom_area and ll_screen_area, because
     * each area is built from the view found there. presenterType becomes the initial mViewType.
     * Click listeners are attached only after all three areas exist, and root focus is requested
     * last.
     */
    public OKTK_OneUI(BaseActivity parent, BottomSheetArea bottomSheet, int viewId, int presenterType) {
        super(parent, viewId, PTTDefine.MAIN_UI_TYPE.I_ONE);
        mViewType = presenterType;
        mainActivity = (MainActivity) parent;
        this.bottomSheet = bottomSheet;

        ll_full_bg = findViewById(R.id.ll_full_bg);

        mTopArea = new MainPTTTopArea(mContext, (ViewGroup)findViewById(R.id.ll_top_area), -1);
        mBottomArea = new MainPTTBottomArea(mContext, (ViewGroup)findViewById(R.id.ll_bottom_area));
        mScreenArea = new MainScreenArea(mContext, (ViewGroup)findViewById(R.id.ll_screen_area));

        // Updates the action bar before the power-button listener is attached.
        mTopArea.getActionBarArea().updateViewOfOKTK();
        channelPicker = ChannelPicker.getInstance(mContext);
        mBottomArea.set1To1Flag(true);
        mTopArea.setOnPowerActionListener(mPAListener);
        mTopArea.update1To1(TAG);

        setOnClick(TAG);

        // Keeps the channel table handle from DatabaseManager.
        channel = DatabaseManager.getInstance(mContext).getChannel();
        requestRootFocus(TAG);
        mTopArea.showMyNickName(PTTSettings.getInstance(mContext).getNickName(), TAG+" construct");
    }

    /**
     * Looks the id up in CallManager and accepts only a PTT call whose channel is of the
     * one-to-one type. setCall must run before the timer starts, because startOneshotTimer2 skips
     * when mCall is null. The return value is null on rejection and mCall is then unchanged. The
     * I_STOPPED/I_RELEASED handler uses that null to decide between staying on this screen and
     * going back.
     */
    public final Call joinPTT2(int callId, String f) {
        Log.d(TAG, "["+f+"] joinPTT() - mCall: "+mCall);

        Call call = CallManager.getInstance(mContext).getCall(callId, "joinPTT");
        if (call != null && call.isPTTCall() && call.getChannel().isTypePTT1To1()) {
            setCall(call);
            startOneshotTimer2("joinPTT");
        } else {
            Log.e(TAG, "joinPTT() - failed to find Call by callId("+callId+")");
            call = null;
        }
        return call;
    }

    /**
     * mCall is copied into a local, so the rest of the method works on one call even if the field
     * changes meanwhile. The UI reset is posted to the UI thread because callers include the Timer
     * thread and intent handlers. mCall itself is not cleared here; it becomes null when the
     * I_STOPPED/I_RELEASED event for this call arrives. The idle timer is stopped even when there
     * is no call.
     */
    public final void stopPTT2(String f) {
        Log.d(TAG, "stopPTT() - f: "+f);
        final Call call = mCall;
        if (call != null) {
            // The sid is read up front so the room can be notified after the call has been
            // released.
            long sid = call.getSid();

            mBase.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTopArea.hideComment("stopPTT");
                    mScreenArea.hideComment("stopPTT");
                    mBottomArea.getCurrent().onIdle("stopPTT");
                    // Falling back to the audio view also reruns onUpdate and schedules focus
                    // wiring through updateViewType.
                    updateViewType(PTTDefine.PTT_VIEW_TYPE.I_AUDIO, "stopPTT");
                    Log.d(TAG, "stopPTT() - updateViewType()");
                }
            });

            // The call is marked canceled first, then released by id in CallManager, and the room
            // is told that nobody remains.
            call.setCanceled(true, TAG+"/stopPTT");
            CallManager.getInstance(mContext).releaseCall(call.getCallId(), null, TAG+"/stopPTT");
            RoomManager.procRoomNotifyNoOne(sid);
        }
        stopOneshotTimer2("stopPTT");
    }

    /**
     * Attached to the root view and to every focusable target. A gain records the view and a loss
     * clears the record.
     */
    public View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            Log.d(TAG, "onFocusChange() - view: "+view+", b: "+b);

            if (b == true) {
                setFocusedView(view);
            } else {
                setFocusedView(null);
            }
        }
    };

    public final synchronized void setFocusedView(View view) {
        Log.d(TAG, "onFocusChange() - mFocusedView: "+focusedView+" --> "+view);
        focusedView = view;
    }

    /**
     * Reads the power lock setting on each run, so it must run again whenever the lock changes
     * (powerLock2), when the UI is shown again (onReplace) and on I_UI_NOTI. Unlocked, this class
     * receives clicks from the action bar, the menu, and the bottom and screen areas, and hook
     * presses go to mHookListener. Locked, the top area's, bottom area's, screen area's and hook
     * listeners are cleared.
     */
    private void setOnClick(String f) {
        Log.d(TAG, "setOnClick() - f: "+f);

        if (!PTTSettings.getInstance(mContext).getMainPowerLock()) {
            mTopArea.getActionBarArea().setOnClickListener(this);
            mTopArea.getMenuArea().setOnClickListener(this);
            mBottomArea.setOnClickListener(this);
            mScreenArea.setOnClickListener(this);
            mBottomArea.setHookListener(mHookListener);
        } else {
            mTopArea.setOnClickListener(null);
            mBottomArea.setOnClickListener(null);
            mScreenArea.setOnClickListener(null);
            mBottomArea.setHookListener(null);

            // While the power lock is on, only the video expand/reduction controls stay clickable
            if (mBottomArea.getVideoHookArea().ll_video_expand_reduction != null) {
                mBottomArea.getVideoHookArea().ll_video_expand_reduction.setOnClickListener(this);
            }
            // Each video control is checked for null on its own because the video hook area may
            // lack any of them.
            if (mBottomArea.getVideoHookArea().iv_video_expand != null) {
                mBottomArea.getVideoHookArea().iv_video_expand.setOnClickListener(this);
            }
            if (mBottomArea.getVideoHookArea().iv_video_reduction != null) {
                mBottomArea.getVideoHookArea().iv_video_reduction.setOnClickListener(this);
            }
        }
    }

    /**
     * Re-reads the focus targets from the areas, attaches mFocusChangeListener, installs the SOS
     * key handler, then links D-pad neighbours. postFocusNavigation calls it 500 ms after resume,
     * replace and view-type changes. It runs at once after a power-button release and on
     * I_UI_NOTI. Any exception ends the wiring at that step and is only printed.
     */
    private void setFocusNavigation(String f) {
        Log.d(TAG, "setFocusNavigation() - f: "+f);

        try {
            focusableSetting = mTopArea.getActionBarArea().getFocusableSetting();
            focusableChannel = mTopArea.getMenuArea().getFocusableChannel();
            focusableAddress = mTopArea.getMenuArea().getFocusableAddress();
            focusableMessage = mTopArea.getMenuArea().getFocusableMessage();

            View focusableActionSOS = mBottomArea.getFocusableActionSOS();
            View focusableAudioVideoToggle = mBottomArea.getFocusableAudioVideoToggle();
            View focusableExpandReduction = mBottomArea.getFocusableExpandReduction();
            View focusableFrontRear = mBottomArea.getFocusableFrontRear();
            View focusableAlterImage = mBottomArea.getFocusableAlterImage();

            FocusUtil.initFocusable(focusableRoot, mFocusChangeListener);
            FocusUtil.initFocusable(focusableSetting, mFocusChangeListener);
            FocusUtil.initFocusable(focusableChannel, mFocusChangeListener);
            FocusUtil.initFocusable(focusableAddress, mFocusChangeListener);
            FocusUtil.initFocusable(focusableMessage, mFocusChangeListener);
            FocusUtil.initFocusable(focusableActionSOS, mFocusChangeListener);
            FocusUtil.initFocusable(focusableAudioVideoToggle, mFocusChangeListener);
            FocusUtil.initFocusable(focusableExpandReduction, mFocusChangeListener);
            FocusUtil.initFocusable(focusableFrontRear, mFocusChangeListener);
            FocusUtil.initFocusable(focusableAlterImage, mFocusChangeListener);

            // Handles only center or enter presses that are not long presses, and consumes them.
            // On the first down (sosPressed blocks key repeats), a call that already holds the
            // floor is clicked at once, which releases it in onClick. Otherwise sosTimeoutRunnable
            // is scheduled for 2000 ms. Key up clears the flag and cancels that runnable. Example:
            // down at 0 and up at 1500 sends nothing, while holding past 2000 makes the runnable
            // click and request the floor.
            if (focusableActionSOS != null || (VariantManager.isHYTERA() && focusableExtra != null)) {
                focusableActionSOS.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                                && (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == 0) {
                            Log.d(TAG, "onKey() - view: hookActionSOS, keyCode: " + keyCode + ", keyEvent: " + event.toString() + ", mSOSViewPressed: " + sosPressed);

                            switch (event.getAction()) {
                                case KeyEvent.ACTION_DOWN:
                                    if (!sosPressed) {
                                        sosPressed = true;

                                        if (mCall != null && mCall.isMbcpGranted()) {
                                            v.performClick();
                                        } else {
                                            v.postDelayed(sosTimeoutRunnable, 2000);
                                        }
                                    }
                                    break;
                                case KeyEvent.ACTION_UP:
                                    sosPressed = false;

                                    v.removeCallbacks(sosTimeoutRunnable);
                                    break;
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
            requestRootFocus("setFocusNavigation");
            updateFocusLinks();

            // The root's own next-focus ids all point at the first target, so any D-pad move away
            // from the root lands on SOS in the video view or on the channel menu otherwise.
            if (mViewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                if (focusableActionSOS != null) {
                    setNextFocusRightId(focusableActionSOS.getId());
                    setNextFocusLeftId(focusableActionSOS.getId());
                    setNextFocusUpId(focusableActionSOS.getId());
                    setNextFocusDownId(focusableActionSOS.getId());
                    setNextFocusForwardId(focusableActionSOS.getId());
                }
            } else {
                if (focusableChannel != null) {
                    setNextFocusRightId(focusableChannel.getId());
                    setNextFocusLeftId(focusableChannel.getId());
                    setNextFocusUpId(focusableChannel.getId());
                    setNextFocusDownId(focusableChannel.getId());
                    setNextFocusForwardId(focusableChannel.getId());
                }
            }

            // Links SOS and the audio/video toggle as left and right neighbours in the bottom row.
            if (focusableActionSOS != null && focusableAudioVideoToggle != null) {
                focusableActionSOS.setNextFocusRightId(focusableAudioVideoToggle.getId());
                focusableAudioVideoToggle.setNextFocusLeftId(focusableActionSOS.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles on-screen hook presses and passes hard=false to onHookAndTalk2. pttDown and
     * HookManager's down flag are set before the talk request, so onStop can undo a press that is
     * still held.
     */
    public MainHookArea.HookListener mHookListener = new MainHookArea.HookListener() {
        @Override
        public void onDown() {
            Log.d(TAG, "mHookListener.onDown()");
            pttDown = true;
            HookManager.getInstance(mContext).setPTTDown(true, "onDown()");
            onHookAndTalk2(true, false);
        }

        @Override
        public void onUp() {
            Log.d(TAG, "mHookListener.onUp()");
            pttDown = false;
            HookManager.getInstance(mContext).setPTTDown(false, "onUp()");
            onHookAndTalk2(false, false);
        }
    };

    /**
     * btnType 0 unlocks and btnType 1 locks; any other value is ignored. onReleased refreshes the
     * action bar and rewires focus at once, without the 500 ms delay used elsewhere.
     */
    public MainActionBarArea.PowerActionListener mPAListener = new MainActionBarArea.PowerActionListener() {
        @Override
        public void onLongPressed(int btnType) {
            Log.d(TAG, "onLongPressed() - btnType: "+ btnType);

            switch (btnType) {
                case 0:
                    OKTK_OneUI.this.powerLock2(false, "onLongPressed()");
                    break;
                case 1:
                    OKTK_OneUI.this.powerLock2(true, "onLongPressed()");
                    break;
            }
        }

        @Override
        public void onReleased(int btnType) {
            Log.d(TAG, "onReleased() - btnType: " + btnType);
            mTopArea.getActionBarArea().updateViewOfOKTK();

            setFocusNavigation("onReleased()");
        }
    };

    @Override
    public void onProcess(Intent intent) {
        Log.d(TAG, "onProcess");

        try {
            switch (PTTIntent.Action.valueOf(intent.getAction())) {
                case PTTIntent.Action.I_SCF_STATE_CHANGED:
                    procSCFStateChanged(intent);
                    break;
                case PTTIntent.Action.I_CALL_EVENT:
                    procCallEvent(intent);
                    break;
                case PTTIntent.Action.I_AUDIO_EVENT:
                    procAudioEvent(intent);
                    break;
                case PTTIntent.Action.I_MUTE_EVENT:
                    procMuteEvent(intent);
                    break;
                case PTTIntent.Action.I_MBCP_EVENT:
                    procMbcpEvent(intent);
                    break;
                case PTTIntent.Action.I_TOUCH_EVENT:
                    procTouchEvent(intent);
                    break;
                case PTTIntent.Action.I_POWER_ON_REQUEST:
                    procPowerOnRequest(intent);
                    break;
                case PTTIntent.Action.I_SCF_DATA_RCV:
                    procDataRcv(intent);
                    break;
                case PTTIntent.Action.I_CHAT_RCV:
                    procChatRcv(intent);
                    break;
                case PTTIntent.Action.I_PTT_RUNTIME_ACTIVITY:
                    procRuntimeCommand(intent);
                    break;
                case PTTIntent.Action.I_CHANGE_VIDEO_VIEW:
                    procChangeVideoView(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed() - mViewType: " + PTTDefine.PTT_VIEW_TYPE.valueOf(mViewType));

        PopupManager.getInstance(mContext).showToast(R.string.toast_i_leave_1to1_channel);
        stopPTT2("onBackPressed()");
    }

    @Override
    public void onResume() {
        Log.v(TAG, "onResume()");

        onUpdate();
        postFocusNavigation(500, "onResume()");
    }

    /**
     * Delegates to whichever bottom layout (audio or video) is current.
     */
    @Override
    public boolean onVolumeJump(int volume) {
        return mBottomArea.getCurrent().volumeJump(volume);
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();

        if (pttDown) {
            pttDown = false;
            HookManager.getInstance(mContext).setPTTDown(false, "onStop()");
            HookManager.getInstance(mContext).setPressing(false, "onStop()");

            if (mCall != null && mCall.isMbcpGranted()) {
                HookManager.getInstance(mContext).talkRel(mCall, "onStop()");
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");
        stopPTT2("onDestroy()");
    }

    @Override
    public void onReplace(boolean b) {
        super.onReplace(b);

        Log.v(TAG, "onReplace() - ENTER - visible: "+b);

        if (b == true) {
            setOnClick(TAG);
            onUpdate();
            postFocusNavigation(500, "onReplace()");
        } else {
            if (mCall != null && mCall.isMbcpGranted()) {
                HookManager.getInstance(mContext).talkRel(mCall, "onReplace(false)");
            }
        }
        Log.v(TAG, "onReplace() - LEAVE - visible: "+b);
    }

    @Override
    public boolean onKeyDownEvent(int keyCode, KeyEvent keyEvent, String f) {
        boolean keyUse = PTTOptions.getInstance(mContext).getVolumeKeyUse();
        boolean targetKey = HookManager.getInstance(mContext).isTargetHardKey(keyCode);

        Log.d(TAG, "onKeyDownEvent() - f: "+f+", keyCode: "+keyCode+", keyUse: "+keyUse+", targetKey: "+targetKey);

        if (keyUse == false) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return mBottomArea.getCurrent().volumeUp(true);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return mBottomArea.getCurrent().volumeDown(true);
            }
        }

        if (keyUse == true && targetKey == true) {
            return onHookAndTalk2(true, true);
        }

        boolean numeric = DPadManager.getInstance(mContext).onNumericKeyDown(keyCode, TAG);
        boolean consumed = !numeric && super.onKeyDown(keyCode, keyEvent);

        if (numeric == true || consumed == true) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUpEvent(int keyCode, KeyEvent keyEvent, String f) {
        boolean keyUse = PTTOptions.getInstance(mContext).getVolumeKeyUse();
        boolean targetKey = HookManager.getInstance(mContext).isTargetHardKey(keyCode);

        Log.d(TAG, "onKeyUpEvent() - f: "+f+", keyCode: "+keyCode+", keyUse: "+keyUse+", targetKey: "+targetKey);

        if (keyUse == true && targetKey == true) {
            return onHookAndTalk2(false, true);
        }

        boolean isNumeric = DPadManager.getInstance(mContext).onNumericKeyUp(keyCode, TAG);
        boolean isUpped = !isNumeric && super.onKeyUp(keyCode, keyEvent);

        if (isNumeric == true || isUpped == true) {
            return true;
        }
        return false;
    }

    /**
     * Makes this UI focusable, including in touch mode, so it can hold focus while no child is
     * selected. Each run replaces the key listener. That listener turns the first D-pad or enter
     * down into focus on SOS (video) or the channel menu (audio) and consumes it. Up events and
     * all other keys pass through.
     */
    public void requestRootFocus(String f) {
        Log.d(TAG, "requestRootFocus() - f: "+f);

        setFocusable(true);
        setFocusableInTouchMode(true);

        setOnFocusChangeListener(mFocusChangeListener);
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.d(TAG, "requestRootFocus/onKey() - parent, keyCode: "+keyCode+", keyEvent: "+event.toString());
                        View focusable;
                        if (mViewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                            focusable = mBottomArea.getFocusableActionSOS();
                        } else {
                            focusable = mTopArea.getMenuArea().getFocusableChannel();
                        }
                        if (focusable != null) {
                            focusable.requestFocus();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
        requestFocus();
    }

    /**
     * The view is made focusable first, since Android ignores requestFocus on a view that cannot
     * take focus. A null view does nothing.
     */
    public void requestChildFocus(View view, String f) {
        Log.d(TAG, "requestChildFocus() - f: "+f+", view: "+view);

        if (view != null) {
            view.setFocusable(true);
            view.requestFocus();
        }
    }

    /**
     * Posts through mParent, so the wiring runs later on that view's queue. Each call queues its
     * own run, and every run re-reads the views.
     */
    public final void postFocusNavigation(long delay, final String f) {
        mParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFocusNavigation(f);
            }
        }, delay);
    }

    /**
     * Builds the top row Channel ↔ Address ↔ Message. The channel's left and the message's right
     * point to themselves, so the D-pad stops at the row ends. The root and setting entries are
     * linked as left and right neighbours.
     */
    public final void updateFocusLinks() {
        if (focusableChannel != null && focusableAddress != null) {
            focusableChannel.setNextFocusRightId(focusableAddress.getId());
            focusableAddress.setNextFocusLeftId(focusableChannel.getId());

            focusableChannel.setNextFocusLeftId(focusableChannel.getId());
        }
        if (focusableAddress != null && focusableMessage != null) {
            focusableAddress.setNextFocusRightId(focusableMessage.getId());
            focusableMessage.setNextFocusLeftId(focusableAddress.getId());

            focusableMessage.setNextFocusRightId(focusableMessage.getId());
        }
        if (focusableRoot != null && focusableSetting != null) {
            focusableRoot.setNextFocusRightId(focusableSetting.getId());
            focusableSetting.setNextFocusLeftId(focusableRoot.getId());
        }
    }

    @Override
    public void onUpdate() {
        Log.v(TAG, "onUpdate() - ENTER");

        switch (mViewType) {
            case PTTDefine.PTT_VIEW_TYPE.I_AUDIO:
                mBottomArea.setCurrent(PTTDefine.PTT_VIEW_TYPE.I_AUDIO);
                refreshView("onUpdate/I_AUDIO");

                mTopArea.setBackgroundResource(0);
                mainActivity.getmTab().setVisibility(View.VISIBLE);
                mTopArea.show();
                break;
            case PTTDefine.PTT_VIEW_TYPE.I_VIDEO:
                mBottomArea.setCurrent(PTTDefine.PTT_VIEW_TYPE.I_VIDEO);
                refreshView("onUpdate/I_VIDEO");

                ll_full_bg.setBackgroundResource(0);
                mainActivity.getmTab().setVisibility(View.VISIBLE);

                mBottomArea.getVideoHookArea().setType(3);

                if (mCall != null) {
                    // Passes the call's own my-screen flag, so a refresh keeps the screen the user
                    // chose.
                    mBottomArea.getVideoHookArea().updateMyScreenView(mCall, mCall.getVoipWrapper().isMyScreen(), TAG+" onUpdate");
                }
                break;
        }
        mTopArea.updateAudioState("onUpdate");
        mBottomArea.getCurrent().updatePTTVolumeView("onUpdate");
        mBottomArea.updateAudioPathEvent("onUpdate");

        Log.v(TAG, "onUpdate() - LEAVE");
    }

    /**
     * With a call the call drives the view; otherwise the picked channel does, and that channel
     * may be null.
     */
    public final void refreshView(String f) {
        if (mCall != null) {
            updateViewOfCall(mCall, f);
        } else {
            updateViewOfChannel(channelPicker.getPickedChannel(), f);
        }
    }

    /**
     * Stores the type, rebuilds through onUpdate, and tells RoomActivity only while it is visible.
     * The audio type also shows the status bar, and the video type expands the bottom area. Both
     * schedule focus wiring after 500 ms. Called from setCall, stopPTT2 and media-change events.
     */
    public void updateViewType(int viewType, String f) {
        Log.d(TAG, "["+f+"] updateViewType() - viewType: " + PTTDefine.PTT_VIEW_TYPE.valueOf(mViewType) + " -> "+PTTDefine.PTT_VIEW_TYPE.valueOf(viewType));
        mViewType = viewType;

        onUpdate();
        if (CurrentManager.getInstance(mContext).isVisible(RoomActivity.class)) {
            PTTIntent.sendPttTypeForRoom(mContext, mViewType, "updateViewType");
        }

        switch (mViewType) {
            case PTTDefine.PTT_VIEW_TYPE.I_AUDIO:
                mainActivity.getmTab().setVisibility(View.VISIBLE);
                DisplayUtil.showStatusBar(mBase.getActivity());
                postFocusNavigation(500, TAG);
                break;
            case PTTDefine.PTT_VIEW_TYPE.I_VIDEO:
                mainActivity.getmTab().setVisibility(View.VISIBLE);
                mBottomArea.getCurrent().setExpand(mTopArea, true);
                postFocusNavigation(500, TAG);
                break;

        }
    }

    /**
     * Runs on the UI thread because callers include intent handlers and powerOff2. Unlike the call
     * variant, it also re-shows the user's nickname.
     */
    public final void updateViewOfChannel(ChannelObject channel, String f) {
        mBase.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottomArea.updateViewOfOKTK(channel, f);
                mTopArea.updateViewOfOKTK(channel, f);
                mTopArea.showMyNickName(PTTSettings.getInstance(mContext).getNickName(), TAG+" updateViewOfOKTK");
                mainActivity.updateAllTabIconIsEnable();
                mainActivity.checkBCPForceJoinPopup();
            }
        });
    }

    /**
     * Posted to the UI thread for the same reason as updateViewOfChannel. It updates both areas
     * from the call and refreshes the tab icons and the force-join popup.
     */
    public final void updateViewOfCall(Call call, String f) {
        mBase.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottomArea.updateViewOfOKTK(call, f);
                mTopArea.updateViewOfOKTK(call, f);
                mainActivity.updateAllTabIconIsEnable();
                mainActivity.checkBCPForceJoinPopup();
            }
        });
    }

    public boolean pttDown = false;
    /**
     * HookManager.onHook turns the press state, the call and the hard flag into a key type. I_REQ
     * requests the floor with priority -1 from the normal source, expanding the video view first.
     * I_REL releases the floor. Any other type has no effect here. The result is false only when
     * onHook returned -1, and the key handlers return it as their consumed flag.
     */
    public final boolean onHookAndTalk2(boolean down, boolean hard) {
        boolean consumed = false;
        int keyType = HookManager.getInstance(mContext).onHook(down, mCall, hard, "onHookAndTalk()");

        switch (keyType) {
            case PTTDefine.PTT_KEY_TYPE.I_REQ:
                if (mViewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                    mBottomArea.getCurrent().setExpand(mTopArea, true);
                }
                HookManager.getInstance(mContext).talkReq(mCall, -1, CallDefine.TALK_FROM.I_NORMAL, "I_HOOK_TALKREQ");
                break;
            case PTTDefine.PTT_KEY_TYPE.I_REL:
                HookManager.getInstance(mContext).talkRel(mCall, "I_HOOK_TALKREL");
                break;
        }
        consumed = keyType != -1;
        return consumed;
    }

    /**
     * Duration is in seconds from settings. Zero or less disables the timer, and no call skips it.
     * A pending timer is cancelled first, so at most one countdown exists. Example: a duration of
     * 30 schedules 30000 ms; if no stop comes first, the task runs on the Timer's own thread,
     * shows the leave toast and calls stopPTT2.
     */
    public final synchronized void startOneshotTimer2(String f) {
        final int duration = PTTSettings.getInstance(mContext).getOneshotDuration();

        if (duration <= 0) {
            Log.d(TAG, "startOneshotTimer() - Skip Oneshot!! Not Configured!!");
            return;
        } else if (mCall == null) {
            Log.d(TAG, "startOneshotTimer() - Skip Oneshot!! mCall is NULL!!");
            return;
        }
        Log.d(TAG, "["+f+"] startOneshotTimer() - duration: " + duration + ", mOneshotTimer: " + oneshotTimer);

        if (oneshotTimer != null) {
            stopOneshotTimer2("startOneshotTimer");
        }

        oneshotTimer = new Timer();
        oneshotTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the Timer from inside its own task lets this run finish and clears
                // the field before the call is left.
                stopOneshotTimer2("mOneshotTimer.schedule");
                Log.d(TAG, "Oneshot Idle!!!!");

                PopupManager.getInstance(mContext).showToast(R.string.toast_i_leave_1to1_channel);
                stopPTT2("mOneshotTimer.schedule");
            }
        }, duration*1000);
    }

    /**
     * Cancel, purge and null together make the next start create a fresh Timer. When no timer is
     * pending it does nothing.
     */
    public final synchronized void stopOneshotTimer2(String f) {
        if (oneshotTimer != null) {
            Log.d(TAG, "["+f+"] stopOneshotTimer() - mOneshotTimer: " + oneshotTimer);

            oneshotTimer.cancel();
            oneshotTimer.purge();
            oneshotTimer = null;
        }
    }

    /**
     * Acts only on SCF data that belongs to the current call id. A user-leave or user-release
     * status that did not come from this user ends the call. Any data not from this user is turned
     * into status text and shown for 3000 ms. The view is refreshed afterwards, even when the call
     * was just stopped.
     */
    public void procDataRcv(Intent intent) {
        Log.d(TAG, "procDataRcv");

        String text = null;

        try {
            CallInfo callInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);
            JSScfDataRcv dataRcv = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.SCF_DATA_RCV"), JSScfDataRcv.class);

            if (dataRcv == null) {
                Log.d(TAG, "procDataRcv - dataRcv == NULL");
                return;
            } else if (mCall == null || callInfo == null || callInfo.getCallId() != callId) {
                Log.d(TAG, "procDataRcv - mCall?");
                return;
            }

            int ctype = SCF.valueOfCType(dataRcv.getContentType());
            if ((ctype == SCF.I_CTYPE_STATUS_EVENT_USER_LEAVE || ctype == SCF.I_CTYPE_STATUS_EVENT_USER_RELEASE) && SCFManager.getInstance(mContext).isFromMe(dataRcv) == false) {
                stopPTT2("I_CTYPE_STATUS_EVENT_USER_LEAVE");
            }

            if (SCFManager.getInstance(mContext).isFromMe(dataRcv) == false) {
                text = PTTUtil.dataRcv2Text(mContext, dataRcv);

                if (text != null && text.length() > 0)
                    mTopArea.showStatus(text, 3000, "procDataRcv");
            }

            refreshView("procDataRcv");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the chat's sid matches the picked channel's sid. The notification state is
     * updated 1000 ms later, and the picked channel is read again at that moment.
     */
    public void procChatRcv(Intent intent) {
        Log.d(TAG, "procChatRcv");

        try {
            ChatRcv chatRcv = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CHAT_RCV"), ChatRcv.class);

            if (chatRcv == null || ChannelPicker.getInstance(mContext).getPickedChannel() == null) {
                Log.d(TAG, "procChatRcv() - NULL Check! chatRcv: "+chatRcv+", mSelectedChannel: "+ChannelPicker.getInstance(mContext).getPickedChannel());
                return;
            } else if (chatRcv.getDataRcv().getSid().longValue() != ChannelPicker.getInstance(mContext).getPickedChannel().getSid()) {
                Log.d(TAG, "procChatRcv() - SID Chaek! chatRcv: "+chatRcv.getDataRcv().getSid()+", mSelectedChannel: "+ChannelPicker.getInstance(mContext).getPickedChannel().getSid());
                return;
            }

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopArea.updateNotiState(ChannelPicker.getInstance(mContext).getPickedChannel(), "procChatRcv");
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the event extra is missing it defaults to I_CALL_STATE_CHANGED.
     */
    public void procCallEvent(Intent intent) {
        Log.d(TAG, "procCallEvent");
        try {
            CallInfo callInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);
            int event = intent.getIntExtra("com.ti2.okitoki.extra.CALL_EVENT", CallDefine.CALL_EVENT.I_CALL_STATE_CHANGED);

            switch (event) {
                case CallDefine.CALL_EVENT.I_START_FAILED:
                    Log.w(TAG, "CALL_EVENT/START_FAILED");
                    stopPTT2("I_START_FAILED");
                    break;
                case CallDefine.CALL_EVENT.I_STARTED:
                    Log.w(TAG, "CALL_EVENT/STARTED");
                    // The started call is adopted only if joinPTT2 finds it to be a one-to-one PTT
                    // call.
                    joinPTT2(callInfo.getCallId(), "CALL_EVENT/STARTED");
                    break;
                case CallDefine.CALL_EVENT.I_REFRESHED:
                    Log.w(TAG, "CALL_EVENT/I_REFRESHED");

                    if (mCall == null) {
                        Log.d(TAG, "I_REFRESHED - Invalid Call! - " + mCall);
                        break;
                    }

                    // A member list of one or fewer means this user is alone, so the call is left.
                    // A null list skips this check.
                    List<MemberObject> members = mCall.getChannelWrapper().getMemberList(false);
                    if (members != null) {
                        Log.d(TAG, "check... memberList.size() ----> " + members.size());
                        if (members.size() <= 1) {
                            PopupManager.getInstance(mContext).showToast(R.string.toast_another_left_1to1_channel);
                            stopPTT2("I_REFRESHED, I am alone!!");
                            break;
                        }
                    }

                    // Runs once per call, 4000 ms after the local join; the flag is set before the
                    // check so later refreshes skip it. Example: joined at 10000, a refresh at
                    // 13000 gives 3000 < 4000 and waits, while a refresh at 14500 gives 4500 ≥
                    // 4000 and checks. If the other member has not entered by then, the call is
                    // left. A join time of 0 skips the check.
                    long now = System.currentTimeMillis();
                    if (mCall.getCallInfo().isAnotherMemberChecked() == false &&
                            mCall.getCallInfo().getLocalJoinTime() != 0 &&
                            (now - mCall.getCallInfo().getLocalJoinTime()) >= 4000) {
                        mCall.getCallInfo().setAnotherMemberChecked(true);

                        MemberObject another = mCall.getChannelWrapper().getAnotherMember();
                        Log.d(TAG, "anotherMember: " + another);

                        if (another != null && another.isEnter() == false) {
                            PopupManager.getInstance(mContext).showToast(R.string.toast_another_left_1to1_channel);
                            stopPTT2("I_REFRESHED, another not joined!!");
                            break;
                        }
                    }
                    onUpdate();
                    break;
                case CallDefine.CALL_EVENT.I_MEDIA_CHANGED:
                    Log.w(TAG, "CALL_EVENT/CALL_STATE_CHANGED");

                    // Only the current call id counts. Video switches to the video view and hides
                    // the bottom sheet; otherwise the audio view is used. The idle countdown
                    // restarts in both cases.
                    if (mCall != null && callInfo.getCallId() == callId) {
                        if (mCall.isVideoEnabled() == true) {
                            updateViewType(PTTDefine.PTT_VIEW_TYPE.I_VIDEO, "MEDIA_CHANGED");
                            bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                            mainActivity.getmTab().setVisibility(View.VISIBLE);
                        } else {
                            updateViewType(PTTDefine.PTT_VIEW_TYPE.I_AUDIO, "MEDIA_CHANGED");
                            mainActivity.getmTab().setVisibility(View.VISIBLE);
                        }
                        startOneshotTimer2("I_MEDIA_CHANGED");
                    } else {
                        Log.d(TAG, "I_MEDIA_CHANGED - Invalid Call! - " + mCall);
                    }
                    break;
                case CallDefine.CALL_EVENT.I_MEDIA_CHANGE_FAILED:
                    Log.w(TAG, "CALL_EVENT/I_MEDIA_CHANGE_FAILED");

                    if (mCall != null && callInfo.getCallId() == callId) {
                        mPopup.showToast(mContext.getString(R.string.toast_media_change_failed));
                    } else {
                        Log.d(TAG, "I_MEDIA_CHANGED - Invalid Call! - " + mCall);
                    }
                    break;
                // Both control media changes only restart the idle countdown, and the log label
                // names only the audio case.
                case CallDefine.CALL_EVENT.I_PTT_CONTROL_MEDIA_CHANGE_TO_AUDIO:
                case CallDefine.CALL_EVENT.I_PTT_CONTROL_MEDIA_CHANGE_TO_VIDEO:
                    startOneshotTimer2("I_PTT_CONTROL_MEDIA_CHANGE_TO_AUDIO");
                    break;
                case CallDefine.CALL_EVENT.I_CHANNEL_CLOSED:
                    Log.w(TAG, "CALL_EVENT/I_CHANNEL_CLOSED");

                    // The call is left only when the user confirms the dialog. The channel list
                    // update is requested right away either way.
                    PopupManager.getInstance(mContext).showDialog(mBase.getActivity(), null, mContext.getString(R.string.popup_noti_channel_close), mContext.getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
                        @Override
                        public void onPositiveClick() {
                            stopPTT2("I_CHANNEL_CLOSED");
                        }

                        @Override
                        public void onNagativeClick() {

                        }
                    });
                    ChannelManager.getInstance(mContext).updateMyChannelList(null);
                    break;
                case CallDefine.CALL_EVENT.I_STOPPED:
                case CallDefine.CALL_EVENT.I_RELEASED:
                    Log.w(TAG, "CALL_EVENT/I_STOPPED|I_RELEASED");

                    // Events for any other call id are ignored. For this call the channel is
                    // deleted from the database and the room is disabled by sid.
                    if (mCall == null || callInfo.getCallId() != callId) {
                        Log.d(TAG, "I_STOPPED|I_RELEASED - Invalid Call! - " + mCall);
                        break;
                    }

                    DatabaseManager.getInstance(mContext).getChannel().deleteChannel(mCall.getChannel());
                    TBL_ROOM r = new TBL_ROOM(Boolean.TRUE);
                    r.updateRoomEnable(mCall.getSid(), -1);

                    // Clearing mCall before joinPTT2 makes setCall see no old call, so it does not
                    // repeat the channel and room cleanup just done.
                    mCall = null;
                    Call call = CallManager.getInstance(mContext).getCall("CALL_EVENT/I_STOPPED|I_RELEASED");

                    // If CallManager still holds a one-to-one PTT call, the screen switches to it
                    // and stays. Otherwise mActionListener.onBack is called with the current view
                    // type.
                    if (call != null) {
                        if (joinPTT2(call.getCallId(), "CALL_EVENT/I_STOPPED|I_RELEASED") != null) {
                            Log.d(TAG, "I_STOPPED|I_RELEASED - new Call! - " + call);
                            break;
                        }
                    }
                    mActionListener.onBack(mViewType);
                    break;
                case CallDefine.CALL_EVENT.I_CALL_STATE_CHANGED:
                    Log.w(TAG, "CALL_EVENT/CALL_STATE_CHANGED");

                    // When VoIP is no longer running but the call still shows a granted or taken
                    // floor, the floor UI is reset to idle.
                    if (mCall != null && callInfo.getCallId() == callId && mCall.isPTTCall()) {
                        if (mCall.getVoipWrapper().isVoipRunning() == false) {
                            if (mCall.isMbcpGranted() || mCall.isMbcpTaken()) {
                                mTopArea.hideComment("!isVoipRunning");
                                mScreenArea.hideComment("!isVoipRunning");
                                mBottomArea.getCurrent().onIdle("!isVoipRunning");
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After any event reaches the end of the switch, including unlisted ones, the screen area
     * switches its frame for the current call.
     */
    public void procMbcpEvent(Intent intent) {
        MbcpEvent mbcpEvent = null;
        try {
            final long start = System.currentTimeMillis();
            mbcpEvent = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.MBCP_EVENT"), MbcpEvent.class);

            Log.d(TAG, "procMbcpEvent - event: " + CallDefine.MBCP_EVENT.valueOf(mbcpEvent.getEvent()));

            switch (mbcpEvent.getEvent()) {
                case CallDefine.MBCP_EVENT.I_TALK_FAILED:
                    // The failure toast with its reason, and the reset to idle, are shown only
                    // when there is no call or nobody else holds the floor; a taken floor keeps
                    // its display.
                    if (mCall == null || mCall.isMbcpTaken() == false) {
                        mBottomArea.getCurrent().onIdle("I_TALK_FAILED");
                        mPopup.showToast(mContext.getString(R.string.toast_talk_request_failed)+" ("+mbcpEvent.getReason()+")");
                    }
                    break;
                // This user's talk ended. Comments are cleared, the bottom area goes idle and the
                // idle countdown starts again.
                case CallDefine.MBCP_EVENT.I_OFF_GRANTED:
                    mTopArea.hideComment("I_OFF_GRANTED");
                    mScreenArea.hideComment("I_OFF_GRANTED");
                    mBottomArea.getCurrent().onIdle("I_OFF_GRANTED");

                    startOneshotTimer2("I_OFF_GRANTED");
                    break;
                // The other side stopped talking. Besides the idle reset, this releases the screen
                // lock taken on I_ON_TAKEN.
                case CallDefine.MBCP_EVENT.I_OFF_TAKEN:
                    mTopArea.hideComment("I_OFF_TAKEN");
                    mScreenArea.hideComment("I_OFF_TAKEN");
                    mBottomArea.getCurrent().onIdle("I_OFF_TAKEN");
                    CurrentManager.getInstance(mContext).releaseScreenLock(mBase.getActivity(), "I_OFF_TAKEN");

                    startOneshotTimer2("I_OFF_TAKEN");
                    break;
                case CallDefine.MBCP_EVENT.I_ON_GRANTED:
                    if (mCall == null) {
                        Log.w(TAG, "procMbcpEvent(I_ON_GRANTED) - mCall == null");
                        break;
                    }
                    // Holding the floor is not idle time, so the countdown stops.
                    stopOneshotTimer2("I_ON_GRANTED");

                    Log.w(TAG, "procMbcpEvent(I_ON_GRANTED) - mCall.getVoipWrapper().isInPreEmptive() " + mCall.getVoipWrapper().isInPreEmptive() + ", mCall.getVoipWrapper().isCommanderTalking() : "+mCall.getVoipWrapper().isCommanderTalking());

                    String grantedText = mContext.getString(R.string.ptt_info_granted);
                    // A pre-emptive or commander talk shows the command-granted text instead of
                    // the normal granted text.
                    if (mCall.getVoipWrapper().isInPreEmptive() || mCall.getVoipWrapper().isCommanderTalking()) {
                        grantedText = mContext.getString(R.string.ptt_command_granted);
                    }

                    mTopArea.showComment(grantedText, null, "I_ON_GRANTED");
                    mScreenArea.showComment(grantedText, "I_ON_GRANTED");
                    mBottomArea.getCurrent().onGranted(mCall, "I_ON_GRANTED");

                    if (mViewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                        mBottomArea.getCurrent().setExpand(mTopArea, true);
                        bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                    break;
                // Shows the talker's name with the taken text; the top area puts a space between
                // them and the screen area does not.
                case CallDefine.MBCP_EVENT.I_ON_TAKEN:
                    if (mCall == null) {
                        Log.w(TAG, "procMbcpEvent(I_ON_TAKEN) - mCall == null");
                        break;
                    }
                    stopOneshotTimer2("I_ON_TAKEN");

                    Log.w(TAG, "procMbcpEvent(I_ON_TAKEN) - mCall.getVoipWrapper().isInPreEmptive() " + mCall.getVoipWrapper().isInPreEmptive() + ", mCall.getVoipWrapper().isCommanderTalking() : "+mCall.getVoipWrapper().isCommanderTalking());

                    String takenText = mContext.getString(R.string.ptt_info_taken);
                    if (mCall.getVoipWrapper().isInPreEmptive() || mCall.getVoipWrapper().isCommanderTalking()) {
                        takenText = mContext.getString(R.string.order_all_at_once);
                    }
                    mTopArea.showComment(mbcpEvent.getTalker().getName()+" "+takenText, null, "I_ON_TAKEN");
                    mScreenArea.showComment(mbcpEvent.getTalker().getName()+takenText, "I_ON_TAKEN");
                    mBottomArea.getCurrent().onTaken(mCall, "I_ON_TAKEN");

                    if (PTTOptions.getInstance(mContext).getScreenOnVoice() == true) {
                        // When screen-on-for-voice is set, the screen is held for 3000 × 1000 =
                        // 3,000,000 ms, which is 50 minutes, or until I_OFF_TAKEN releases it.
                        CurrentManager.getInstance(mContext).acquireScreenLock(mBase.getActivity(), (3000 * 1000l), "I_ON_TAKEN");
                    }
                    // With the hide option off and no activity visible, the app is brought to the
                    // front.
                    if (PTTOptions.getInstance(mContext).getHidePttScreen() == false &&
                            CurrentManager.getInstance(mContext).hasVisible() == false) {
                        PTTUtil.startAppImmediate(mContext, "I_ON_TAKEN");
                    }
                    break;
                case CallDefine.MBCP_EVENT.I_OFF_TRANSLATION:
                    mBottomArea.getCurrent().onIdle("I_OFF_TRANSLATION");
                    break;
                case CallDefine.MBCP_EVENT.I_ON_TRANSLATION:
                    mBottomArea.getCurrent().onTranslation("I_ON_TRANSLATION", true);
                    break;
            }
            mScreenArea.switchFrame(mCall, mbcpEvent.getEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh waits 100 ms and then repeats the audio-state, volume and audio-path updates
     * from the end of onUpdate.
     */
    public void procAudioEvent(Intent intent) {
        Log.d(TAG, "procAudioEvent");

        try {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopArea.updateAudioState("procAudioEvent");
                    mBottomArea.getCurrent().updatePTTVolumeView("procAudioEvent");
                    mBottomArea.updateAudioPathEvent("procAudioEvent");
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mute icon refresh waits 100 ms.
     */
    public void procMuteEvent(Intent intent) {
        Log.d(TAG, "procMuteEvent");

        try {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopArea.updateMuteState("procMuteEvent");
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void procTouchEvent(Intent intent) {
        Log.d(TAG, "procTouchEvent");

        try {
            // When the reason extra is missing it defaults to I_NONE, which matches no case.
            int reason = intent.getIntExtra("com.ti2.okitoki.extra.REASON", PTTDefine.TOUCH_REASON.I_NONE);

            switch (reason) {
                // The first two numeric reasons acquire a 100 ms screen lock and release it again.
                // Both act only when VariantManager.isPTTPress2ScreenOn() is false.
                case 9009:
                    if (VariantManager.isPTTPress2ScreenOn() == false) {
                        CurrentManager.getInstance(mContext).acquireScreenLock(mBase.getActivity(), 100L, "procTouchEvent");
                    }
                    break;
                case 9010:
                    if (VariantManager.isPTTPress2ScreenOn() == false) {
                        CurrentManager.getInstance(mContext).releaseScreenLock(mBase.getActivity(), "procTouchEvent");
                    }
                    break;
                // Rewires clicks, refreshes the view and rewires focus at once, in that order.
                case PTTDefine.TOUCH_REASON.I_UI_NOTI:
                    setOnClick("I_UI_NOTI");
                    refreshView("I_UI_NOTI");
                    setFocusNavigation("I_UI_NOTI");
                    break;
                // Re-reads the one-shot duration: a positive value restarts the countdown, and
                // anything else stops it.
                case 9013:
                    if (PTTSettings.getInstance(mContext).getOneshotDuration() > 0) {
                        startOneshotTimer2("I_SETTINGS_ONESHOT_CHANGED");
                    } else {
                        stopOneshotTimer2("I_SETTINGS_ONESHOT_CHANGED");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void procPowerOnRequest(Intent intent) {
        Log.d(TAG, "procPowerOnRequest");

        try {
            // All three extras default to true, so a request without POWER_ONOFF does nothing.
            // Only an off request while main power is on acts, and it plays the power-off sound.
            boolean powerOn = intent.getBooleanExtra("com.ti2.okitoki.extra.POWER_ONOFF", true);
            boolean singleTop = intent.getBooleanExtra("com.ti2.okitoki.extra.SINGLE_TOP", true);
            boolean powerOffByUser = intent.getBooleanExtra("com.ti2.okitoki.extra.POWER_OFF_BYUSER", true);

            if (powerOn == false && PTTSettings.getInstance(mContext).getMainPower() == true) {
                powerOff2(true, powerOffByUser, "procPowerOnRequest");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After 100 ms, the menu badge and the bottom sheet badge are updated together from the same
     * flag.
     */
    public void updateContactBadge(final boolean needBadge) {
        Log.d(TAG, "updateContactBadge() - needBadge ?" + (needBadge? "Y" : "N"));

        try {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopArea.getMenuArea().updateContactBadge(TAG, needBadge);
                    bottomSheet.getContactNewBadge().setVisibility(needBadge ? View.VISIBLE : View.GONE);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void procMyChannelEvent(Intent intent) {
        Log.d(TAG, "procChannelEvent");

    }

    /**
     * Any SCF state change only refreshes the view.
     */
    public void procSCFStateChanged(Intent intent) {
        Log.d(TAG, "procSCFStateChanged");

        try {
            refreshView("procSCFStateChanged");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only PTT_START is handled. Without call info the user sees the empty-channel message; with
     * it, joinPTT2 adopts the call if it qualifies.
     */
    public final void procRuntimeCommand(Intent intent) {
        int command;
        CallInfo callInfo = null;

        try {
            command = PTTIntent.Command.valueOf(intent.getStringExtra("com.ti2.okitoki.extra.COMMAND"));

            String json = intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO");
            if (json != null) {
                callInfo = JSUtil.json2Object(json, CallInfo.class);
            }

            switch (command) {
                case PTTIntent.Command.I_PTT_START:
                    if (callInfo == null) {
                        PopupManager.getInstance(mContext).showToast(mContext.getResources().getString(R.string.channel_list_empty_create_msg));
                    } else {
                        joinPTT2(callInfo.getCallId(), "procRuntimeCommand/PTT_START");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the current call's video output to the screen area's present video view.
     */
    public final void procChangeVideoView(Intent intent) {

        mCall.getVoipWrapper().setVideoView(mScreenArea.getVideoView(), "procChangeVideoView");
    }

    /**
     * Replacing a call that has a different sid deletes the old channel and disables its room, the
     * same cleanup as I_STOPPED. mCall and callId are set right away, and all view work is posted
     * to this view's queue. The posted code reads mCall when it runs.
     */
    private void setCall(final Call call) {

        Log.d(TAG, "setCall() - newCall: "+call.getSid()+", oldCall: "+(mCall != null? mCall.getSid() : null));

        if (mCall != null) {
            if (mCall.getSid() != call.getSid()) {
                DatabaseManager.getInstance(mContext).getChannel().deleteChannel(mCall.getChannel());
                TBL_ROOM r = new TBL_ROOM(Boolean.TRUE);
                r.updateRoomEnable(mCall.getSid(), -1);
            }
        }
        mCall = call;
        callId = call.getCallId();

        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The title is the other member's nickname. Failing that, it is the department
                    // name looked up by iuid with the mdn-derived name as fallback. If that lookup
                    // throws, the contacts title stays.
                    MemberObject anotherMember = mCall.getChannelWrapper().getAnotherMember();
                    String lcdTitle = mContext.getResources().getString(R.string.contacts_title);

                    try {
                        if (anotherMember != null && !TextUtils.isEmpty(anotherMember.getNickName())) {
                            lcdTitle = anotherMember.getNickName();
                        } else {
                            lcdTitle = ContactsManager.getInstance(mContext).getDepartmentMemberName(anotherMember.getIuid(), PTTUtil.mdn2Name(anotherMember.getMdn()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mTopArea.updateLcdTitle(lcdTitle, "setCall(b)");

                    mCall.getVoipWrapper().setVideoView(mScreenArea.getVideoView(), true, "setCall");

                    // The video flag picks the view type, and with it the bottom layout and focus
                    // targets.
                    if (mCall.isVideoEnabled()) {
                        updateViewType(PTTDefine.PTT_VIEW_TYPE.I_VIDEO, "setCall");
                    } else {
                        updateViewType(PTTDefine.PTT_VIEW_TYPE.I_AUDIO, "setCall");
                    }
                    mBottomArea.updateFrontCameraView("setCall");
                    mBottomArea.updateMyScreenView(mCall, true, "setCall");

                    // A floor that is already granted when the call is adopted gets its granted
                    // display restored.
                    if (mCall.isMbcpGranted()) {
                        mTopArea.showComment(mContext.getString(R.string.ptt_info_granted), null, "setCall");
                        mScreenArea.showComment(mContext.getString(R.string.ptt_info_granted), "setCall");
                        mBottomArea.getCurrent().onGranted(mCall, "setCall");

                        if (mViewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                            mBottomArea.getCurrent().setExpand(mTopArea, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On a mobile network, until the data-charge setting is true, a dialog asks first. The
     * positive click makes the change. Checking the box stores true on either button, so later
     * toggles skip the dialog and change at once. Otherwise the change is made directly.
     */
    public void checkAndMakeMediaChange() {
        if (PTTUtil.isNetworkMobile(mContext) && PTTSettings.getInstance(mContext).getMediaChangeDataCharge() == false) {

            PopupManager.getInstance(mContext).showDialog(mBase.getActivity(), null, mContext.getString(R.string.popup_info_ptt_media_change_to_video_owner), mContext.getString(R.string.common_button_no), mContext.getString(R.string.common_button_yes), new CommonPopup.IPopupCheckListener() {
                @Override
                public void onPositiveClick(boolean checked) {
                    if (checked)
                        PTTSettings.getInstance(mContext).setMediaChangeDataCharge(checked);
                    CallManager.getInstance(mContext).makeMediaChange(mCall, true, TAG+"/checkAndMakeMediaChange(2)");
                }

                @Override
                public void onNagativeClick(boolean checked) {
                    if (checked)
                        PTTSettings.getInstance(mContext).setMediaChangeDataCharge(checked);
                }
            });
        } else {
            CallManager.getInstance(mContext).makeMediaChange(mCall, true, TAG+"/checkAndMakeMediaChange(1)");
        }
    }

    /**
     * The lock is stored before setOnClick runs, because setOnClick reads the stored value to
     * decide which listeners to attach.
     */
    public final void powerLock2(boolean lock, String f) {
        PTTSettings.getInstance(mContext).setMainPowerLock(lock);
        if (lock == true) {
            PTTUtil.playPowerLock(mContext);
        } else {
            PTTUtil.playPowerUnlock(mContext);
        }
        setOnClick(f);
        mBase.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTopArea.updateLockState("powerLock("+lock+")");
            }
        });
    }

    /**
     * Order: the status and sheet are cleared, the by-user flag is stored, and the power-off sound
     * plays only when playSound is true. Then presence is withdrawn, power goes off and the
     * channel view is refreshed. Only after that is the call left, the service told, and chat
     * stopped.
     */
    public final void powerOff2(boolean playSound, boolean powerOffByUser, String f) {
        mTopArea.showStatus(null, 0, "powerOff()");

        if (bottomSheet != null) {
            bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        PTTSettings.getInstance(mContext).setPowerOffByUser(powerOffByUser);

        if (playSound == true) {
            PoolManager.getInstance(mContext).playPowerOff("powerOff");
        }

        ProvisionManager.getInstance(mContext).updatePresence(0, null);
        PTTUtil.power(mContext, false, true, f);
        updateViewOfChannel(channelPicker.getPickedChannel(), f);

        stopPTT2(f);
        PTTIntent.sendTouchToService(mContext, PTTDefine.TOUCH_REASON.I_NONE, f);

        ChattingServiceManager.getInstance(mContext).stopServices();
    }

    /**
     * Most actions need main power and a call. The shared mLastClickTime gives the debounce, and
     * it is stamped only when an action passes its checks.
     */
    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick() - view: "+view);
        final long now = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.ll_action_btn_back:
            case R.id.iv_action_btn_back:
            case R.id.tv_channel_leave:
                if ((now - mLastClickTime) > 500) {
                    PopupManager.getInstance(mContext).showToast(R.string.toast_i_leave_1to1_channel);
                    mLastClickTime = now;
                    // stopPTT2 is handed to runNew rather than called directly in the click
                    // handler.
                    runNew(new Runnable() {
                        @Override
                        public void run() {
                            stopPTT2("tv_channel_leave|ll_main_channel_leave");
                        }
                    });
                }
                break;
            case R.id.ll_action_btn_setting:
            case R.id.iv_action_btn_setting:
                if ((now - mLastClickTime) > 500) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), SettingMainActivity.class);
                    view.getContext().startActivity(intent);
                    mLastClickTime = now;
                }
                break;
            case R.id.ll_audio_spk_toggle:
            case R.id.iv_audio_spk_toggle:
            {
                if (mCall == null) {
                    Log.d(TAG, "iv_audio_spk_toggle - mCall == NULL");
                    break;
                } else if (!PTTSettings.getInstance(mContext).getMainPower()) {
                    break;
                }
                if ((now - mLastClickTime) > 500) {
                    boolean isCurrentSelect = mBottomArea.getCurrent().ll_audio_spk_toggle.isSelected();
                    Log.d(TAG, "iv_audio_spk_toggle - isCurrentSelect : " + isCurrentSelect);
                    // Asks for the opposite of the speaker toggle's current selection, stores the
                    // resulting audio path, and shows the loading popup for 1000 ms.
                    HeadsetManager.getInstance().setSpeakerphoneRequested(!isCurrentSelect);

                    PTTSettings.getInstance(mContext).setPTTAudioPath(HeadsetManager.getInstance().getRequestedAudioPath());
                    LoadingPopupActivity.show(mContext, TAG);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingPopupActivity.hide(mContext, TAG);
                        }
                    }, 1000);
                    mLastClickTime = now;
                }
            }
                break;
            case R.id.ll_audio_bt_toggle:
            case R.id.iv_audio_bt_toggle:
            {
                if (mCall == null) {
                    Log.d(TAG, "iv_audio_bt_toggle - mCall == NULL");
                    break;
                } else if (!PTTSettings.getInstance(mContext).getMainPower()) {
                    break;
                }

                if ((now - mLastClickTime) > 500) {
                    Log.d(TAG,"iv_audio_bt_toggle - isBluetoothOn : "+ HeadsetManager.getInstance().isBluetoothOn() +", isBluetoothConnected:" + HeadsetManager.getInstance().isBluetoothConnected()+ ", isBluetoothHeadsetConnected:" + HeadsetManager.getInstance().isBluetoothHeadsetConnected());

                    // Needs both a Bluetooth connection and a headset. A selected Bluetooth path
                    // switches to speaker, and an unselected one asks for Bluetooth. Without them
                    // a no-Bluetooth popup opens.
                    if (HeadsetManager.getInstance().isBluetoothConnected() && HeadsetManager.getInstance().isBluetoothHeadsetConnected()) {
                        boolean isCurrentSelect = mBottomArea.getCurrent().ll_audio_bt_toggle.isSelected();
                        Log.d(TAG, "iv_audio_bt_toggle - isCurrentSelect : " + isCurrentSelect);

                        if (isCurrentSelect) {
                            HeadsetManager.getInstance().setSpeakerphoneRequested(true);
                        } else {
                            HeadsetManager.getInstance().setBluetoothRequested(true);
                        }

                        PTTSettings.getInstance(mContext).setPTTAudioPath(HeadsetManager.getInstance().getRequestedAudioPath());

                        LoadingPopupActivity.show(mContext, TAG);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingPopupActivity.hide(mContext, TAG);
                            }
                        }, 1000);
                    } else {
                        try {
                            CommonPopupActivity.startNoBluetoothFoundPopupActivity(mainActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mLastClickTime = now;
                }
            }
            break;
            case R.id.ll_audio_video_toggle:
            case R.id.iv_audio_video_toggle:
                if (!PTTSettings.getInstance(mContext).getMainPower() || mCall == null) {
                    break;
                }
                if ((now - mLastClickTime) > 500) {
                    // Media can switch only while the floor is idle, and turning video on first
                    // needs the video PTT permission check to pass.
                    if (mCall.isMbcpIdle() == false) {
                        Log.d(TAG, "Can't switch media! !MBCP.IDLE");
                        break;
                    }

                    if (mCall.isVideoEnabled() == false) {
                        if (PTTIntent.checkAuthPermissionAvailable(mContext, mBase.getActivity(), PTTIntent.I_AUTH_CHECK_TYPE_VIDEOPTT) == false) {
                            Log.d(TAG, "Can't switch media! I_AUTH_CHECK_TYPE_VIDEOPTT FALSE");
                            break;
                        }
                    }

                    // The audio view goes through the data-charge check; the video view asks for
                    // the change directly. The idle countdown restarts after either.
                    switch (mViewType) {
                        case PTTDefine.PTT_VIEW_TYPE.I_AUDIO:
                            checkAndMakeMediaChange();
                            mainActivity.getmTab().setVisibility(View.VISIBLE);
                            break;
                        case PTTDefine.PTT_VIEW_TYPE.I_VIDEO:
                            CallManager.getInstance(mContext).makeMediaChange(mCall, true, TAG+"/iv_audio_video_toggle");
                            mainActivity.getmTab().setVisibility(View.VISIBLE);
                            break;
                    }
                    mLastClickTime = now;
                    startOneshotTimer2("ll_audio_video_toggle");
                }
                break;
            case R.id.iv_video_screen:
                if (mCall == null) {
                    Log.d(TAG, "iv_video_screen - mCall == NULL");
                    break;
                } else if (!PTTSettings.getInstance(mContext).getMainPower()) {
                    break;
                }

                // The screen button passes true and the my-screen button passes false. A granted
                // floor also refreshes the screen area.
                mBottomArea.updateMyScreenView(mCall, true, "iv_video_screen");
                if (mCall.isMbcpGranted()) {
                    mScreenArea.updateMyScreen(mCall);
                }
                break;
            case R.id.iv_video_myscreen:
                if (mCall == null) {
                    Log.d(TAG, "iv_video_myscreen - mCall == NULL");
                    break;
                } else if (!PTTSettings.getInstance(mContext).getMainPower()) {
                    break;
                }

                mBottomArea.updateMyScreenView(mCall, false, "iv_video_myscreen");
                if (mCall.isMbcpGranted()) {
                    mScreenArea.updateMyScreen(mCall);
                }
                break;
            // The row forwards its click to whichever front/rear icon is current.
            case R.id.ll_video_convert_front_rear:
                mBottomArea.getCurrentFrontRear().performClick();
                break;
            case R.id.iv_video_convert_front:
                if (!PTTSettings.getInstance(mContext).getMainPower() || mCall == null) {
                    break;
                }
                // These camera buttons block a click that comes within 1000 ms of the last one.
                // The loading popup is hidden in the CameraChangedListener callback.
                if ((now - mLastClickTime) < 1000) {
                    break;
                }
                LoadingPopupActivity.show(mContext, "iv_video_convert_front");
                CallManager.getInstance(mContext).setFrontCamera(false, new CallManager.CameraChangedListener() {
                    @Override
                    public void onChanged(boolean front) {
                        mBottomArea.updateFrontCameraView("iv_video_convert_front");
                        LoadingPopupActivity.hide(mContext, "iv_video_convert_front");
                    }
                }, "iv_video_convert_front");
                mLastClickTime = now;
                break;
            case R.id.iv_video_convert_rear:
                if (!PTTSettings.getInstance(mContext).getMainPower() || mCall == null) {
                    break;
                }
                if ((now - mLastClickTime) < 1000) {
                    break;
                }
                LoadingPopupActivity.show(mContext, "iv_video_convert_rear");
                CallManager.getInstance(mContext).setFrontCamera(true, new CallManager.CameraChangedListener() {
                    @Override
                    public void onChanged(boolean front) {
                        mBottomArea.updateFrontCameraView("iv_video_convert_rear");
                        LoadingPopupActivity.hide(mContext, "iv_video_convert_rear");
                    }
                }, "iv_video_convert_rear");

                mLastClickTime = now;
                break;
            case R.id.ll_video_alter_image:
                mBottomArea.getCurrentAlterImage().performClick();
                break;
            case R.id.ll_video_expand_reduction:
                mBottomArea.getCurrentExpandReduction().performClick();
                break;
            case R.id.iv_video_expand:
                // Expand and reduce allow a click once 500 ms or more have passed since the last
                // one.
                if ((now - mLastExpandTime) >= 500) {
                    mBottomArea.getCurrent().setExpand(mTopArea, true);
                    mLastExpandTime = now;
                }
                break;
            case R.id.iv_video_reduction:
                if ((now - mLastExpandTime) >= 500) {
                    mBottomArea.getCurrent().setExpand(mTopArea, false);
                    mLastExpandTime = now;
                }
                break;
            // The volume buttons are not debounced.
            case R.id.rl_audio_volume_minus:
                mBottomArea.getCurrent().volumeDown(true);
                break;
            case R.id.rl_audio_volume_plus:
                mBottomArea.getCurrent().volumeUp(true);
                break;
            case R.id.ll_action_sos:
                if (!PTTSettings.getInstance(mContext).getMainPower() || mCall == null) {
                    break;
                }
                // A pending request or a granted floor is released. Otherwise a pre-emptive
                // request goes out from the admin source, expanding the video view first.
                // sosTimeoutRunnable's performClick also lands here.
                if ((now - mLastClickTime) > 500) {
                    if (mCall.isMbcpTalkReqing() || mCall.isMbcpGranted()) {
                        HookManager.getInstance(mContext).talkRel(mCall, "ll_action_sos");
                    } else {
                        HookManager.getInstance(mContext).talkReq(mCall, CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE, CallDefine.TALK_FROM.I_ADMIN, "ll_action_sos");

                        if (mViewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                            mBottomArea.getCurrent().setExpand(mTopArea, true);
                        }
                    }
                    mLastClickTime = now;
                }
                break;
            case R.id.ll_main_menu_channel:
                // Opening the channel or contacts sheet is refused during an OEM call and is
                // debounced by 1000 ms. History has neither check.
                if (checkInCall()) {
                    break;
                }
                if ((now - mLastClickTime) > 1000) {
                    bottomSheet.setType(BottomSheetArea.TYPE_CHANNEL);
                    bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mLastClickTime = now;
                }
                break;
            case R.id.ll_main_menu_address:
                if (checkInCall()) {
                    break;
                }
                if ((now - mLastClickTime) > 1000) {
                    bottomSheet.setType(BottomSheetArea.TYPE_CONTACT);
                    bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mLastClickTime = now;
                }
                break;
            case R.id.ll_main_menu_history:
                bottomSheet.setType(BottomSheetArea.TYPE_HISTORY);
                bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.ll_action_allptt:
                // An unselected button starts a forced invite. A selected one returns to the main
                // channel and clears the selection.
                if (!view.isSelected()) {
                    ChannelManager.getInstance(mContext).roomForceInvite(view);
                } else {
                    CallManager.getInstance(mContext).returnMainChannel("onClick() - forceInviteChannel leave");
                    view.setSelected(false);
                }
                break;
        }
    }



    /**
     * Shows the OEM-call popup and returns true while a device call is active, so the caller
     * stops.
     */
    public boolean checkInCall() {
        if (OEMCallManager.isInCall(mContext)) {
            PopupManager.getInstance(mContext).showUseInOemCall(mBase.getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult() - requestCode: " + requestCode + ", resultCode: " + resultCode);
        IntentUtil.show(TAG, "onActivityResult", data);
    }
    /**
     * Set on the SOS key's first down and cleared on its up. It blocks key repeats and tells the
     * timeout whether the key is still held.
     */
    public boolean sosPressed = false;

    /**
     * Runs 2000 ms after the SOS key went down and clicks only if the key is still held.
     * removeCallbacks(this) drops any other pending posts of this runnable.
     */
    public Runnable sosTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (sosPressed)
                mBottomArea.getFocusableActionSOS().performClick();

            mBottomArea.getFocusableActionSOS().removeCallbacks(this);
        }
    };
}
