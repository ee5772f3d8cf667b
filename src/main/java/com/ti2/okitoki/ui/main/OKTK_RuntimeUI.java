/*
 * Drives the main push-to-talk runtime screen: it builds the top, bottom and video screen areas
 * and routes button clicks, hardware keys, the on-screen hook and D-pad focus to HookManager and
 * CallManager. Service broadcasts arrive through onProcess, which dispatches on the intent action
 * to the proc* handlers; these keep the shared call and callId fields in step with the service and
 * refresh the areas. Powering on runs doAuthAndCheck, whose success path calls pickUpCurrChannel2,
 * which calls startPTT2, which creates a call and joins it through joinPTT3 and setCall. Stepping
 * the channel wheel does not join at once: a 1.2 second Timer starts PTT on the finally picked
 * channel. Most view updates are posted to the parent view, while timer tasks and network
 * callbacks may run off the UI thread.
 */
package com.ti2.okitoki.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.NetworkUtil;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CMD_JOIN_REQ;
import com.ti2.okitoki.call.CMD_RES;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.chatting.im.ChattingServiceManager;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DPadManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.NotiManager;
import com.ti2.okitoki.common.OEMCallManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PoolManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.VersionCheckUtil;
import com.ti2.okitoki.common.data.ChannelEvent;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MbcpEvent;
import com.ti2.okitoki.database.TBL_CHANNEL;
import com.ti2.okitoki.proto.JSAppUpdate;
import com.ti2.okitoki.proto.JSAuthInfoRes;
import com.ti2.okitoki.proto.JSEventNotice;
import com.ti2.okitoki.proto.http.mcs.MCS;
import com.ti2.okitoki.proto.http.mcs.json.JSLoginInfo;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.base.BaseUI;
import com.ti2.okitoki.ui.channel.ChannelCreateActivity;
import com.ti2.okitoki.ui.main.bottomsheet.BottomSheetArea;
import com.ti2.okitoki.ui.main.include.ChannelPicker;
import com.ti2.okitoki.ui.main.include.MainActionBarArea;
import com.ti2.okitoki.ui.main.include.MainHookArea;
import com.ti2.okitoki.ui.main.include.MainLcdArea;
import com.ti2.okitoki.ui.main.include.MainPTTBottomArea;
import com.ti2.okitoki.ui.main.include.MainPTTTopArea;
import com.ti2.okitoki.ui.main.include.MainScreenArea;
import com.ti2.okitoki.ui.popup.ApkDownloadActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.popup.CommonPopupActivity;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves as the click listener for every area it wires up, so onClick dispatches on
 * the view id rather than on separate listeners.
 */
public class OKTK_RuntimeUI extends BaseUI implements View.OnClickListener {
    public static final String TAG = OKTK_RuntimeUI.class.getSimpleName();

    /**
     * Built once in the constructor from the layout's containers, and dereferenced without null
     * checks by nearly every handler below.
     */
    public MainPTTTopArea mTopArea;
    public MainPTTBottomArea mBottomArea;
    public MainScreenArea mScreenArea;
    public BottomSheetArea bottomSheetArea;

    public View ll_full_bg;
    /**
     * Holds one of the PTT_VIEW_TYPE values I_SPLASH, I_AUDIO or I_VIDEO after construction;
     * onUpdate, setFocusNavigation, requestRootFocus and several click and MBCP branches switch on
     * it, and updateViewType and the splash callback write it.
     */
    public int viewType = -1;

    /**
     * Shared debounce timestamp for most buttons in onClick, so a press on one guarded button also
     * blocks a different guarded button for the next 500 or 1000 ms.
     */
    public long lastClickTime = 0L;
    /**
     * Kept apart from lastClickTime so expanding or reducing the video view is debounced on its
     * own and does not block the other buttons.
     */
    public long lastExpandTime = 0L;

    /**
     * Written together with call in setCall; clearPTT2 nulls call but leaves callId, so handlers
     * check call != null before comparing an event's call id against this value.
     */
    public int callId;
    /**
     * The call this screen currently controls; null when no PTT session is joined. Replaced by
     * setCall and cleared by clearPTT2.
     */
    public Call call;
    public TBL_CHANNEL tblChannel = null;
    public ChannelPicker channelPicker = null;
    /**
     * Last view that gained focus, recorded through focusChangeListener; set back to null when any
     * tracked view loses focus.
     */
    public View focusedView;

    public MainActivity mainActivity;


    /**
     * Reset to 0 whenever stopNewlyPickedTimer2 runs.
     */
    public long newlyPickedTime = 0L;
    /**
     * At most one pending delayed PTT start after the channel wheel moves; startNewlyPickedTimer2
     * cancels any earlier one before scheduling.
     */
    public Timer newlyPickedTimer;
    /**
     * Pending automatic power-on retry; startPowerOnTimer2 does nothing while this is non-null.
     */
    public Timer powerOnTimer = null;

    /**
     * Blocks a second doAuthAndCheck while an auth request is outstanding; the response callback
     * clears it before anything else.
     */
    public boolean authInProgress = false;
    /**
     * True between the on-screen hook's onDown and onUp; onStop uses it to clear the press if the
     * screen stops while still held.
     */
    public boolean hookDown = false;
    /**
     * Tracks whether the SOS key is held, so key auto-repeat ACTION_DOWN events do not re-arm
     * sosRunnable or click again.
     */
    public boolean sosPressed = false;
    /**
     * Ensures the splash animation starts only once per splash phase; the splash stop callback
     * resets it.
     */
    public boolean splashDone = false;
    /**
     * Focus targets for D-pad navigation; setFocusNavigation re-reads most of them from the areas
     * each time it runs, because the bottom area's current variant changes with the view type.
     */
    public View focusableHome;
    public View focusableSetting;
    public View focusableChannel;
    public View focusableAddress;
    public View focusableMessage;
    public View focusableActionSOS;
    public View focusableMyScreen;
    public View focusableExpandReduction;
    public View focusableAlterImage;
    public View focusableFrontRear;
    public View focusableAudioVideoToggle;

    /**
     * At most one channel-removed dialog exists; showChannelRemovedPopup dismisses the previous
     * one before creating a new one.
     */
    public CommonPopup channelRemovedPopup = null;
    /**
     * At most one generic message dialog exists; showMessagePopup dismisses the previous one
     * first.
     */
    public CommonPopup messagePopup = null;

    /**
     * Installed on ll_touch_view; it returns false, so touches are never consumed here and normal
     * child handling continues.
     */
    public final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            ALog.debug(this, "onMainTouchListener = view[%s] action=[%s]", view, motionEvent.getAction());
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            return false;
        }
    };

    /**
     * Posted 2 s after the SOS key goes down while the floor is not granted; it clicks the SOS
     * button only if the key is still held at that moment, so a short tap does nothing.
     */
    public Runnable sosRunnable = new Runnable() {
        @Override
        public void run() {
            if (sosPressed) mBottomArea.getFocusableActionSOS().performClick();
            // Removes any other queued copy of itself so a single hold produces at most one click.
            mBottomArea.getFocusableActionSOS().removeCallbacks(this);
        }
    };


    /**
     * Synchronized because focus callbacks and other threads may both touch focusedView.
     */
    public final synchronized void setFocusedViewInstance(View view) {
        Log.d(TAG, "onFocusChange() - mFocusedView: " + focusedView + " --> " + view);
        focusedView = view;
    }

    /**
     * Records the view that gained focus and clears the record when a view loses it.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean b) {
            Log.d(TAG, "onFocusChange() - view: " + v + ", b: " + b);

            if (b) setFocusedViewInstance(v);
            else setFocusedViewInstance(null);
        }
    };

    /**
     * Long press of button type 0 unlocks and type 1 locks; any other type is ignored. Releasing
     * either button refreshes the action bar and rebuilds focus links.
     */
    public MainActionBarArea.PowerActionListener powerActionListener = new MainActionBarArea.PowerActionListener() {
        @Override
        public void onLongPressed(int btnType) {
            Log.d(TAG, "onLongPressed() - btnType: " + btnType);
            switch (btnType) {
                case 0:
                    powerLock3(false, "onLongPressed()");
                    break;
                case 1:
                    powerLock3(true, "onLongPressed()");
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

    /**
     * The on-screen hook sets HookManager's PTT-down flag before calling onHookAndTalk3 with
     * checkTarget false, since the press did not come from a hardware key.
     */
    public MainHookArea.HookListener mHookListener = new MainHookArea.HookListener() {
        @Override
        public void onDown() {
            Log.d(TAG, "mHookListener.onDown()");
            hookDown = true;
            HookManager.getInstance(mContext).setPTTDown(true, "onDown()");
            onHookAndTalk3(true, false);
        }

        @Override
        public void onUp() {
            Log.d(TAG, "mHookListener.onUp()");
            hookDown = false;
            HookManager.getInstance(mContext).setPTTDown(false, "onUp()");
            onHookAndTalk3(false, false);
        }
    };

    /**
     * Areas must be built before updateViewOfOKTK and setOnClick run, because both use them;
     * setOnClick then wires listeners according to the stored power-lock setting.
     */
    public OKTK_RuntimeUI(BaseActivity activity, BottomSheetArea bottomSheetArea, int layoutId, int type) {
        super(activity, layoutId, PTTDefine.MAIN_UI_TYPE.I_RUNTIME);

        mainActivity = (MainActivity) activity;
        this.bottomSheetArea = bottomSheetArea;
        viewType = type;
        ll_full_bg = findViewById(R.id.ll_full_bg);
        mTopArea = new MainPTTTopArea(mContext, (ViewGroup) findViewById(R.id.ll_top_area), type);
        mBottomArea = new MainPTTBottomArea(mContext, (ViewGroup) findViewById(R.id.ll_bottom_area));
        mScreenArea = new MainScreenArea(mContext, (ViewGroup) findViewById(R.id.ll_screen_area));

        mTopArea.getActionBarArea().updateViewOfOKTK();
        channelPicker = ChannelPicker.getInstance(mContext);
        mTopArea.setOnPowerActionListener(powerActionListener);
        setOnClick("onCreate");

        tblChannel = DatabaseManager.getInstance(mContext).getChannel();
        // Resets the picker's picked channel from its stored state before the first view update.
        channelPicker.setPickedChannel(TAG);
        // Makes the root view focusable and takes focus so D-pad keys reach the root key listener
        // at once.
        requestRootFocus(TAG);
        LinearLayout ll_touch_view = (LinearLayout) findViewById(R.id.ll_touch_view);
        ll_touch_view.setOnTouchListener(touchListener);

        mTopArea.showMyNickName(PTTSettings.getInstance(mContext).getNickName(), "OKTK_RuntimeUI construct");
    }

    /**
     * Stores the call and its id immediately, so event handlers can match ids before the view
     * catches up. The view work is posted and reads the call field at run time, so if another
     * setCall happens first, the later call is used. newCall and its channel must be non-null
     * because the log line dereferences them.
     */
    private void setCall(final Call newCall) {
        Log.d(TAG, "setCall() - newCall: " + newCall.getChannel().getNumber()
                + ", oldCall: " + (!(call == null) ? call.getChannel().getNumber() : null));
        this.call = newCall;
        this.callId = newCall.getCallId();
        post(new Runnable() {
            @Override // Update view
            public void run() {
                try {
                    // The video view is attached even during the splash, so video is ready when
                    // the splash ends.
                    call.getVoipWrapper().setVideoView(mScreenArea.getVideoView(), true, "setCall");
                    // During the splash only the video view is attached; switching the view type
                    // here would interrupt the splash animation.
                    if (viewType == PTTDefine.PTT_VIEW_TYPE.I_SPLASH) return;
                    if (call.isVideoEnabled()) updateViewType(PTTDefine.PTT_VIEW_TYPE.I_VIDEO, "setCall");
                    else updateViewType(PTTDefine.PTT_VIEW_TYPE.I_AUDIO, "setCall");
                    mTopArea.updateLcdTitle(null, "setCall");
                    mBottomArea.updateMyScreenView(call, true, "setCall");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds all D-pad wiring: re-fetches focus targets from the areas, attaches
     * focusChangeListener, installs the SOS key handler, restores root focus, then links
     * neighbours. Each link is set only when both ends exist, and any exception is logged so a
     * missing area view does not stop the screen.
     */
    private void setFocusNavigation(final String f) {
        Log.d(TAG, "setFocusNavigation() - f: " + f);

        try {
            focusableSetting = mTopArea.getActionBarArea().getFocusableSetting();
            focusableChannel = mTopArea.getMenuArea().getFocusableChannel();
            focusableAddress = mTopArea.getMenuArea().getFocusableAddress();
            focusableMessage = mTopArea.getMenuArea().getFocusableMessage();
            focusableActionSOS = mBottomArea.getFocusableActionSOS();
            focusableAudioVideoToggle = mBottomArea.getFocusableAudioVideoToggle();
            focusableExpandReduction = mBottomArea.getFocusableExpandReduction();
            focusableFrontRear = mBottomArea.getFocusableFrontRear();
            focusableAlterImage = mBottomArea.getFocusableAlterImage();

            FocusUtil.initFocusable(focusableHome, focusChangeListener);
            FocusUtil.initFocusable(focusableSetting, focusChangeListener);
            FocusUtil.initFocusable(focusableChannel, focusChangeListener);
            FocusUtil.initFocusable(focusableAddress, focusChangeListener);
            FocusUtil.initFocusable(focusableMessage, focusChangeListener);
            FocusUtil.initFocusable(focusableActionSOS, focusChangeListener);
            FocusUtil.initFocusable(focusableAudioVideoToggle, focusChangeListener);
            FocusUtil.initFocusable(focusableMyScreen, focusChangeListener);
            FocusUtil.initFocusable(focusableExpandReduction, focusChangeListener);
            FocusUtil.initFocusable(focusableFrontRear, focusChangeListener);
            FocusUtil.initFocusable(focusableAlterImage, focusChangeListener);

            // Center and Enter on SOS are handled here and consumed, so the normal click path is
            // bypassed. Key up clears the held flag and cancels the pending hold. The first key
            // down clicks at once when the floor is already granted, which releases it through
            // onClick; otherwise the key must be held 2 s before sosRunnable clicks.
            if (focusableActionSOS != null) {
                focusableActionSOS.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Events flagged as long press fall through with false, so only plain down
                        // and up events drive the hold logic.
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                                || keyCode == KeyEvent.KEYCODE_ENTER)
                                && !((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0)) {
                            Log.d(TAG, "onKey() - view: hookActionSOS, keyCode: " + keyCode
                                    + ", keyEvent: " + event.toString()
                                    + ", mSOSViewPressed: " + sosPressed);

                            switch (event.getAction()) {
                                case KeyEvent.ACTION_UP:
                                    sosPressed = false;
                                    v.removeCallbacks(sosRunnable);
                                    break;
                                case KeyEvent.ACTION_DOWN:
                                    if (!sosPressed) {
                                        sosPressed = true;
                                        if (call != null && call.isMbcpGranted()) {
                                            v.performClick();
                                        } else {
                                            v.postDelayed(sosRunnable, 2000L);
                                        }
                                    }
                                    break;
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }

            requestRootFocus("setFocusNavigation");
            linkFocusRow();
            // The root view's next focus in every direction goes to SOS in video view and to the
            // channel menu otherwise; for example, in audio view a D-pad Right on the root lands
            // on the channel button.
            if (viewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                if (focusableActionSOS != null) {
                    setNextFocusRightId(focusableActionSOS.getId());
                    setNextFocusLeftId(focusableActionSOS.getId());
                    setNextFocusUpId(focusableActionSOS.getId());
                    setNextFocusDownId(focusableActionSOS.getId());
                    setNextFocusForwardId(focusableActionSOS.getId());
                }
            } else {
                if(focusableChannel != null) {
                    setNextFocusRightId(focusableChannel.getId());
                    setNextFocusLeftId(focusableChannel.getId());
                    setNextFocusUpId(focusableChannel.getId());
                    setNextFocusDownId(focusableChannel.getId());
                    setNextFocusForwardId(focusableChannel.getId());
                }
            }
            // Builds the bottom row left to right: SOS, audio/video toggle, my screen,
            // expand/reduction.
            if (focusableActionSOS != null && focusableAudioVideoToggle != null) {
                focusableActionSOS.setNextFocusRightId(focusableAudioVideoToggle.getId());
                focusableAudioVideoToggle.setNextFocusLeftId(focusableActionSOS.getId());
            }
            if (focusableAudioVideoToggle != null && focusableMyScreen != null) {
                focusableAudioVideoToggle.setNextFocusRightId(focusableMyScreen.getId());
                focusableMyScreen.setNextFocusLeftId(focusableAudioVideoToggle.getId());
                focusableMyScreen.setNextFocusRightId(focusableMyScreen.getId());
            }
            if (focusableMyScreen != null && focusableExpandReduction != null) {
                focusableMyScreen.setNextFocusRightId(focusableExpandReduction.getId());
                focusableExpandReduction.setNextFocusLeftId(focusableMyScreen.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the power lock off, all three areas and the hook get listeners. With it on, every
     * listener is removed, including the hook, and only the video expand/reduction controls are
     * re-attached, so the user can still resize the video while locked. Callers re-run this
     * whenever the lock or call state changes.
     */
    private void setOnClick(String f) {
        Log.d(TAG, "setOnClick() - f: " + f);

        if (!PTTSettings.getInstance(mContext).getMainPowerLock()) {
            mTopArea.setOnClickListener(this);
            mBottomArea.setOnClickListener(this);
            mScreenArea.setOnClickListener(this);
            mBottomArea.setHookListener(mHookListener);
        } else {
            mTopArea.setOnClickListener(null);
            mBottomArea.setOnClickListener(null);
            mScreenArea.setOnClickListener(null);
            mBottomArea.setHookListener(null);
            if (mBottomArea.getVideoHookArea().ll_video_expand_reduction != null)
                mBottomArea.getVideoHookArea().ll_video_expand_reduction.setOnClickListener(this);
            if (mBottomArea.getVideoHookArea().iv_video_expand != null)
                mBottomArea.getVideoHookArea().iv_video_expand.setOnClickListener(this);
            if (mBottomArea.getVideoHookArea().iv_video_reduction != null)
                mBottomArea.getVideoHookArea().iv_video_reduction.setOnClickListener(this);
        }
    }

    /**
     * Handles results of screens started elsewhere: 11001 returns members to invite into the
     * current call, and 11003 is the password input, whose cancellation stops PTT.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() - requestCode: " + requestCode + ", resultCode: " + resultCode);
        IntentUtil.show(TAG, "onActivityResult", data);
        switch (requestCode) {
            case 11001: // invite members
                if (resultCode != Activity.RESULT_OK) break;
                try {
                    List<ContactObject> contactList = new ArrayList<>();
                    // "select" holds the chosen ids. With B2B2C == 1 they are resolved through the
                    // department member table and turned into ContactObjects from employee name,
                    // MDN and iuid; otherwise they are looked up in personal contacts.
                    ArrayList selected = (ArrayList) data.getSerializableExtra("select");
                    if (PTTEngineer.getInstance(mContext).getB2B2C() == 1) {
                        for (Iterator iterator = DatabaseManager.getInstance(mContext).getDepartMember()
                                .getDepartmentMemberList(selected).iterator(); iterator.hasNext(); ) {
                            DepartmentMemberObject member = (DepartmentMemberObject) iterator.next();
                            contactList.add(new ContactObject(member.getEmpName(), member.getEmpMdn(), member.getIuid()));
                        }
                    } else {
                        contactList.addAll(DatabaseManager.getInstance(mContext).getMyContact().getContactList(selected));
                    }
                    // The loading indicator is hidden either when the invite fails or after the
                    // channel refresh that follows a successful invite responds, so the member
                    // list is current when it disappears.
                    mBase.showLoading(false, "onActivityResult");
                    CallManager.getInstance(mContext).inviteMember(call, contactList, new Call.OnResultListener() {
                        @Override
                        public void onResult(Call resultCall, CMD_RES res) {
                            if (!res.isOK()) {
                                mBase.hideLoading("onActivityResult");
                                return;
                            }
                            call.getChannelWrapper().refresh(true, "REQUEST_CODE_INVITE_MEMBER", new ChannelManager.Listener() {
                                @Override
                                public void onResponse(HttpResponse response) {
                                    mBase.hideLoading("onActivityResult");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 11003: // password input
                if (resultCode != Activity.RESULT_OK) {
                    // Leaving the password screen with anything but RESULT_OK stops the current
                    // PTT session.
                    stopPTT3("REQUEST_CODE_PASSWD_INPUT.!RESULT_OK");
                }
                break;
        }
    }

    /**
     * The time is read once so every debounce check in a branch uses the same instant. Guard order
     * in most branches is call present, not in an OEM phone call, main power on, then debounce; a
     * branch that records lastClickTime also blocks other guarded buttons for that window.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick() - view: " + v);
        final long curTime = System.currentTimeMillis();


        switch (v.getId()) {
            // The outer containers forward the click to the matching control of whichever bottom
            // variant is current, so its own handler runs.
            case R.id.ll_video_expand_reduction:
                mBottomArea.getCurrentExpandReduction().performClick();
                break;

            case R.id.ll_video_alter_image:
                mBottomArea.getCurrentAlterImage().performClick();
                break;

            case R.id.ll_video_convert_front_rear:
                mBottomArea.getCurrentFrontRear().performClick();
                break;

            case R.id.rl_audio_volume_minus:
                mBottomArea.getCurrent().volumeDown(true);
                break;
            case R.id.rl_audio_volume_plus:
                mBottomArea.getCurrent().volumeUp(true);
                break;
            // Ignored during an OEM phone call and within 1000 ms of the last recorded click;
            // otherwise it only records the click time.
            case R.id.ll_lcd_channel_num:
                if (checkInCall()) return;
                if (curTime - lastClickTime <= 1000) return;
                PTTSettings.getInstance(mContext).getMainPower();
                lastClickTime = curTime;
                break;

            case R.id.ll_action_btn_setting:
            case R.id.iv_action_btn_setting:
                // Opens settings only if more than 500 ms have passed since the last recorded
                // click; this branch does not update the timestamp itself.
                if (curTime - lastClickTime > 500) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), SettingMainActivity.class);
                    v.getContext().startActivity(intent);
                }
                break;

            case R.id.ll_main_menu_info:
                if (call == null) {
                    Log.d(TAG, "ll_main_menu_info - mCall == NULL");
                    return;
                }
                if (checkInCall()) return;
                if (curTime - lastClickTime > 1000) {
                    lastClickTime = curTime;
                }
                break;

            case R.id.ll_main_menu_newchannel:
                if (checkInCall()) return;
                if (curTime - lastClickTime <= 1000) return;
                // When the owned-channel count has reached PTT_OWNED_LIMIT, an info dialog with
                // the http_417 text is shown and the create screen is not opened; the click time
                // is still recorded so the dialog cannot be re-triggered within 1 s.
                if (ChannelManager.getInstance(mContext).getMyOwnedList().length >= PTTConfig.PTT_OWNED_LIMIT) {
                    PopupManager.getInstance(mContext).showDialog(mBase.getActivity(), null,
                            mContext.getString(R.string.http_417),
                            mContext.getString(R.string.common_button_confirm),
                            new CommonPopup.IPopupMsgListener() {
                                @Override
                                public void onNagativeClick() {
                                }

                                @Override
                                public void onPositiveClick() {
                                }
                            });
                    lastClickTime = curTime;
                    break;
                }
                Intent createIntent = new Intent();
                createIntent.setClass(v.getContext(), ChannelCreateActivity.class);
                v.getContext().startActivity(createIntent);
                lastClickTime = curTime;
                break;

            case R.id.ll_main_menu_channel:
                if (checkInCall()) return;
                if (curTime - lastClickTime > 1000) {
                    // Both menu buttons reuse the one bottom sheet: setting the type picks the
                    // list and STATE_COLLAPSED shows it at its peek height.
                    bottomSheetArea.setType(BottomSheetArea.TYPE_CHANNEL);
                    bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                    lastClickTime = curTime;
                }
                break;
            case R.id.ll_main_menu_address:
                if (checkInCall()) return;
                if (curTime - lastClickTime > 1000) {
                    // Opening contacts also hides the new-contact badge on the menu.
                    mTopArea.getMenuArea().updateContactBadge(View.GONE);
                    bottomSheetArea.setType(BottomSheetArea.TYPE_CONTACT);
                    bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                    lastClickTime = curTime;

                }
                break;
            case R.id.ll_main_menu_history:
                bottomSheetArea.setType(BottomSheetArea.TYPE_HISTORY);
                bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.ll_action_allptt:

                // The button's selected state decides the action: unselected starts a forced room
                // invite unless a forced channel is already running, while selected releases the
                // current call, doing nothing without one.
                if(!v.isSelected()){
                    boolean isForceChannelRunning = PTTSettings.getInstance(mContext).isForceChannelRunning();
                    ALog.debug(this,"onClick() isForceChannelRunning()=[%b]", isForceChannelRunning);
                    if(isForceChannelRunning)
                        return;
                    ChannelManager.getInstance(mContext).roomForceInvite(v);
                }else {
                    if (call == null) return;
                    CallManager.getInstance(mContext).releaseCall(call.getCallId(), null, TAG + "/stopPTT");
                }
                break;
            case R.id.ll_action_sos:
                if (call == null) {
                    Log.d(TAG, "ll_action_sos - mCall == NULL");
                    return;
                }
                if (checkInCall()) return;
                if (!PTTSettings.getInstance(mContext).getMainPower()) return;
                if (curTime - lastClickTime <= 500) return;
                // Acts as a toggle: with no pending request and no grant, it requests the floor
                // with pre-emptive priority from the admin source and expands the video view;
                // otherwise it releases the floor.
                if (!call.isMbcpTalkReqing() && !call.isMbcpGranted()) {
                    HookManager.getInstance(mContext).talkReq(call, CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE, CallDefine.TALK_FROM.I_ADMIN, "ll_action_sos");

                    if (viewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                        mBottomArea.getCurrent().setExpand(mTopArea, true);
                    }
                } else {
                    HookManager.getInstance(mContext).talkRel(call, "ll_action_sos");
                }
                lastClickTime = curTime;
                break;
            case R.id.iv_action_btn_power_on:
            case R.id.ll_action_btn_power_on:
                // One debounced button toggles power by reading the stored main-power state; both
                // directions play sound and mark the action as user-driven.
                if (PTTSettings.getInstance(mContext).getMainPower()) {
                    if (curTime - lastClickTime > 1000) {
                        powerOff3(true, true, "iv_action_btn_power_on");
                        lastClickTime = curTime;
                    }
                } else {
                    if (curTime - lastClickTime > 1000) {
                        powerOn(true, true, "iv_action_btn_power_off");
                        lastClickTime = curTime;
                    }
                }
                break;

            case R.id.iv_audio_bt_toggle:
            case R.id.ll_audio_bt_toggle:
                if (call == null) {
                    Log.d(TAG, "iv_audio_bt_toggle - mCall == NULL");
                    return;
                }
                if (!PTTSettings.getInstance(mContext).getMainPower()) return;
                if (curTime - lastClickTime <= 500) return;
                Log.d(TAG, "iv_audio_bt_toggle - isBluetoothOn : " + HeadsetManager.getInstance().isBluetoothOn() + ", isBluetoothConnected:" + HeadsetManager.getInstance().isBluetoothConnected() + ", isBluetoothHeadsetConnected:" + HeadsetManager.getInstance().isBluetoothHeadsetConnected());
                // Switching applies only when both HeadsetManager connection checks pass. The new
                // request is the inverse of the button's selected state, and the resulting audio
                // path is persisted; the 1 s loading popup covers the route change. Otherwise a
                // no-Bluetooth popup is shown.
                if (HeadsetManager.getInstance().isBluetoothConnected() && HeadsetManager.getInstance().isBluetoothHeadsetConnected()) {
                    final boolean isCurrentSelect = mBottomArea.getCurrent().ll_audio_bt_toggle.isSelected();
                    Log.d(TAG, "iv_audio_bt_toggle - isCurrentSelect : " + isCurrentSelect);
                    if (isCurrentSelect) {
                        HeadsetManager.getInstance().setBluetoothRequested(false);
                    } else {
                        HeadsetManager.getInstance().setBluetoothRequested(true);
                    }
                    PTTSettings.getInstance(mContext).setPTTAudioPath(HeadsetManager.getInstance().getRequestedAudioPath());
                    ALog.debug(this,"tester getAudioPath()=[%d]", HeadsetManager.getInstance().getRequestedAudioPath());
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
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                lastClickTime = curTime;
                break;

            case R.id.iv_audio_spk_toggle:
            case R.id.ll_audio_spk_toggle:
                if (call == null) {
                    Log.d(TAG, "iv_audio_spk_toggle - mCall == NULL");
                    return;
                }
                if (!PTTSettings.getInstance(mContext).getMainPower()) return;
                if (curTime - lastClickTime <= 500) return;
                final boolean isCurrentSelect = mBottomArea.getCurrent().ll_audio_spk_toggle.isSelected();
                Log.d(TAG, "iv_audio_spk_toggle - isCurrentSelect : " + isCurrentSelect);
                // Requests the opposite of the button's selected state and persists the resulting
                // audio path, with the same 1 s loading popup as Bluetooth.
                HeadsetManager.getInstance().setSpeakerphoneRequested(!isCurrentSelect);
                PTTSettings.getInstance(mContext).setPTTAudioPath(HeadsetManager.getInstance().getRequestedAudioPath());
                ALog.debug(this,"tester getAudioPath()=[%d]", HeadsetManager.getInstance().getRequestedAudioPath());
                LoadingPopupActivity.show(mContext, TAG);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingPopupActivity.hide(mContext, TAG);
                    }
                }, 1000);
                lastClickTime = curTime;
                break;

            case R.id.iv_audio_video_toggle:
            case R.id.ll_audio_video_toggle:
                if (call == null) {
                    Log.d(TAG, "iv_audio_video_toggle - mCall == NULL");
                    return;
                }

                if (checkInCall()) return;
                if (!PTTSettings.getInstance(mContext).getMainPower()) return;
                if (curTime - lastClickTime <= 500) return;
                // Media can only be switched while MBCP is idle; switching from audio to video
                // also needs the video PTT permission check to pass.
                if (!call.isMbcpIdle()) {
                    Log.d(TAG, "Can't switch media! !MBCP.IDLE");
                    return;
                }

                if (!call.isVideoEnabled()) {
                    if (!PTTIntent.checkAuthPermissionAvailable(mContext, mBase.getActivity(), PTTIntent.I_AUTH_CHECK_TYPE_VIDEOPTT)) {
                        Log.d(TAG, "Can't switch media! I_AUTH_CHECK_TYPE_VIDEOPTT FALSE");
                        return;
                    }
                }

                // This only asks for the change; the view type itself switches later when the
                // I_MEDIA_CHANGED call event arrives. From audio view the request may first ask
                // about mobile data charges; from video view it is sent directly.
                switch (viewType) {
                    case PTTDefine.PTT_VIEW_TYPE.I_AUDIO:
                        checkAndMakeMediaChange();
                        mainActivity.getmTab().setVisibility(View.VISIBLE);
                        break;
                    case PTTDefine.PTT_VIEW_TYPE.I_VIDEO:
                        CallManager.getInstance(mContext).makeMediaChange(call, true, TAG + "/iv_audio_video_toggle");
                        mainActivity.getmTab().setVisibility(View.VISIBLE);
                        break;
                }
                lastClickTime = curTime;
                break;

            case R.id.iv_video_convert_front:
                if (call == null) {
                    Log.d(TAG, "iv_video_convert_front - mCall == NULL");
                    return;
                }
                if (checkInCall()) return;
                if (!PTTSettings.getInstance(mContext).getMainPower()) return;
                if (curTime - lastClickTime < 1000) return;
                LoadingPopupActivity.show(mContext, "iv_video_convert_front");
                // The front button passes false and the rear button passes true to setFrontCamera;
                // the callback refreshes the camera view and closes the loading popup opened just
                // before.
                CallManager.getInstance(mContext).setFrontCamera(false, new CallManager.CameraChangedListener() {
                    @Override
                    public void onChanged(boolean _change) {
                        mBottomArea.updateFrontCameraView("iv_video_convert_front");
                        LoadingPopupActivity.hide(mContext, "iv_video_convert_front");
                    }
                }, "iv_video_convert_front");
                lastClickTime = curTime;
                break;

            case R.id.iv_video_convert_rear:
                if (call == null) {
                    Log.d(TAG, "iv_video_convert_rear - mCall == NULL");
                    return;
                }
                if (checkInCall()) return;
                if (!PTTSettings.getInstance(mContext).getMainPower()) return;
                if (curTime - lastClickTime < 1000) return;
                LoadingPopupActivity.show(mContext, "iv_video_convert_rear");
                CallManager.getInstance(mContext).setFrontCamera(true, new CallManager.CameraChangedListener() {
                    @Override
                    public void onChanged(boolean _change) {
                        mBottomArea.updateFrontCameraView("iv_video_convert_rear");
                        LoadingPopupActivity.hide(mContext, "iv_video_convert_rear");
                    }
                }, "iv_video_convert_rear");
                lastClickTime = curTime;
                break;

            case R.id.iv_video_myscreen:
                if (call == null) {
                    Log.d(TAG, "iv_video_myscreen - mCall == NULL");
                    return;
                }
                if (checkInCall()) return;
                if (!PTTSettings.getInstance(mContext).getMainPower()) return;
                // The myscreen button passes false and the screen button passes true; the main
                // screen area is refreshed only while this user holds the floor.
                mBottomArea.updateMyScreenView(call, false, "iv_video_myscreen");
                if (call.isMbcpGranted()) mScreenArea.updateMyScreen(call);
                break;

            case R.id.iv_video_screen:
                if (call == null) {
                    Log.d(TAG, "iv_video_screen - mCall == NULL");
                    return;
                }
                if (checkInCall()) return;
                if (!PTTSettings.getInstance(mContext).getMainPower()) return;
                mBottomArea.updateMyScreenView(call, true, "iv_video_screen");
                if (call.isMbcpGranted()) mScreenArea.updateMyScreen(call);
                break;

            case R.id.iv_video_expand:
                // Uses lastExpandTime with a 500 ms window, for example a second tap 300 ms after
                // the first is ignored.
                if (curTime - lastExpandTime >= 500) {
                    mBottomArea.getCurrent().setExpand(mTopArea, true);
                    lastExpandTime = curTime;
                }
                break;
            case R.id.iv_video_reduction:
                if (curTime - lastExpandTime >= 500) {
                    mBottomArea.getCurrent().setExpand(mTopArea, false);
                    lastExpandTime = curTime;
                }
                break;
        }
    }

    /**
     * If the screen is created while power is off but the PTT key is already held, power is
     * switched on with sound.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        if(!PTTSettings.getInstance(mContext).getMainPower() && HookManager.getInstance(mContext).isPTTDown()) {
            powerOn(true, true, "onCreate");
        }
    }

    /**
     * Focus wiring is delayed 500 ms on the parent view's queue so it runs after the view updates
     * that onUpdate posts.
     */
    @Override
    public void onResume() {
        Log.v(TAG, "onResume()");
        onUpdate();

        postFocusRefresh(500, "onResume()");
    }

    /**
     * On becoming visible, and only when no OEM call is active and power is on, it re-picks the
     * current channel (unless a forced channel runs), cancels a pending wheel start, rewires
     * clicks, refreshes and rebuilds focus. On becoming hidden it releases the floor if this user
     * holds it.
     */
    @Override
    public void onReplace(boolean _isVisible) {
        super.onReplace(_isVisible);
        Log.v(TAG, "onReplace() - ENTER - visible: " + _isVisible);
        if (_isVisible) {
            if (!OEMCallManager.isInCall(mContext) && PTTSettings.getInstance(mContext).getMainPower()) {
                if (!PTTSettings.getInstance(mContext).isForceChannelRunning())
                    pickUpCurrChannel2(false, "onReplace(" + _isVisible + ")");
                stopNewlyPickedTimer2("onReplace");
                setOnClick("onReplace()");
                onUpdate();
                postFocusRefresh(500, "onReplace()");
            }
        } else {
            if (call != null && call.isMbcpGranted())
                HookManager.getInstance(mContext).talkRel(call, "onReplace(false)");
        }
        Log.v(TAG, "onReplace() - LEAVE - visible: " + _isVisible);
    }

    /**
     * A hook press that began here is cleared in HookManager, and a held floor released, so the
     * press does not stay active after the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (hookDown) {
            hookDown = false;
            HookManager.getInstance(mContext).setPTTDown(false, "onStop()");
            HookManager.getInstance(mContext).setPressing(false, "onStop()");
            if (call != null && call.isMbcpGranted())
                HookManager.getInstance(mContext).talkRel(call, "onStop()");
        }
    }

    /**
     * Sets the current bottom variant for the view type and refreshes it; the audio, volume and
     * audio-path refresh at the end runs for every type.
     */
    @Override
    public void onUpdate() {
        Log.v(TAG, "onUpdate() - ENTER");
        switch (viewType) {
            case PTTDefine.PTT_VIEW_TYPE.I_SPLASH:
                if (!splashDone) {
                    splashDone = true;
                    mBottomArea.setCurrent(PTTDefine.PTT_VIEW_TYPE.I_SPLASH);
                    // When the splash animation ends the view type becomes I_AUDIO and the LCD
                    // shows the call's channel, or the picked channel when there is no call.
                    mTopArea.startSplashAnimation("onUpdate", new MainLcdArea.SplashListener() {
                        @Override
                        public void onStop() {
                            splashDone = false;
                            viewType = PTTDefine.PTT_VIEW_TYPE.I_AUDIO;
                            if (call != null) {
                                mTopArea.getLcdArea().updateViewOfMain(call.getChannel(), "I_SPLASH");
                            } else {
                                mTopArea.getLcdArea().setmViewType(2);
                                updateViewOfChannel(channelPicker.getPickedChannel(), "I_SPLASH");
                            }
                        }
                    });
                }
                break;
            case PTTDefine.PTT_VIEW_TYPE.I_AUDIO:
                mBottomArea.setCurrent(PTTDefine.PTT_VIEW_TYPE.I_AUDIO);
                updateViewOfOKTK2("onUpdate/I_AUDIO");
                mTopArea.setBackgroundResource(0);
                Log.v(TAG, "onUpdate() - mTopArea.show() ========= mTopArea.isVisible:"+mTopArea.isVisible());
                mTopArea.show();
                break;
            case PTTDefine.PTT_VIEW_TYPE.I_VIDEO:
                mBottomArea.setCurrent(PTTDefine.PTT_VIEW_TYPE.I_VIDEO);
                updateViewOfOKTK2("onUpdate/I_VIDEO");
                // The full background is cleared so the video surface behind it shows; the video
                // hook area uses type 3 and shows my screen or the remote screen according to the
                // call's wrapper.
                ll_full_bg.setBackgroundResource(0);
                mBottomArea.getVideoHookArea().setType(3);
                if (call != null) {
                    mBottomArea.getVideoHookArea().updateMyScreenView(call,
                            call.getVoipWrapper().isMyScreen(), TAG + " onUpdate");
                }
                break;
        }
        mTopArea.updateAudioState("onUpdate");
        mBottomArea.getCurrent().updatePTTVolumeView("onUpdate");
        mBottomArea.updateAudioPathEvent("onUpdate");

        Log.v(TAG, "onUpdate() - LEAVE");
    }


    @Override
    public void onBackPressed() {
        // Only logs the current view type; no navigation is done here.
        Log.v(TAG, "onBackPressed() - mViewType: "
                + PTTDefine.PTT_VIEW_TYPE.valueOf(viewType));
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause()");
    }

    /**
     * Cancels both timers so neither task fires after the screen is gone.
     */
    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");

        stopPowerOnTimer2("destroy");
        stopNewlyPickedTimer2("destroy");
    }

    /**
     * With the volume-key-use option off, volume keys change the PTT volume. With it on, a key
     * HookManager marks as a target hard key acts as a PTT press, and the return value of
     * onHookAndTalk3 says whether it was consumed. Any other key goes to the numeric D-pad
     * handler, then the base class.
     */
    @Override
    public boolean onKeyDownEvent(int keyCode, KeyEvent event, String f) {
        boolean keyImplement = PTTOptions.getInstance(mContext).getVolumeKeyUse();

        boolean targetKey = HookManager.getInstance(mContext).isTargetHardKey(keyCode);
        Log.d(TAG, "onKeyDownEvent() - f: " + f + ", keyCode: " + keyCode + ", keyUse: " + keyImplement + ", targetKey: " + targetKey);
        if (!keyImplement) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return mBottomArea.getCurrent().volumeUp(true);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return mBottomArea.getCurrent().volumeDown(true);
            }
        }

        if (keyImplement && targetKey) {
            return onHookAndTalk3(true, true);
        }

        if (DPadManager.getInstance(mContext).onNumericKeyDown(keyCode, TAG)
                || super.onKeyDown(keyCode, event))
            return true;
        return false;
    }

    /**
     * A target hard key release ends the talk. Channel up/down keys and the diagonal right D-pad
     * keys step the channel, then the key still falls through to the D-pad and base handlers.
     */
    @Override
    public boolean onKeyUpEvent(int keyCode, KeyEvent event, String f) {
        boolean keyImplement = PTTOptions.getInstance(mContext).getVolumeKeyUse();

        boolean targetKey = HookManager.getInstance(mContext).isTargetHardKey(keyCode);
        Log.d(TAG, "onKeyUpEvent() - f: " + f + ", keyCode: " + keyCode + ", keyUse: " + keyImplement + ", targetKey: " + targetKey);
        if (keyImplement && targetKey) {
            return onHookAndTalk3(false, true);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
                channelUp();
                break;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
                channelDown();
                break;
        }
        if (DPadManager.getInstance(mContext).onNumericKeyUp(keyCode, TAG)
                || super.onKeyUp(keyCode, event))
            return true;
        return false;
    }

    @Override
    public boolean onVolumeJump(int delta) {
        return mBottomArea.getCurrent().volumeJump(delta);
    }

    /**
     * Maps the action string to its int constant and dispatches; unknown actions are ignored, and
     * any exception is logged so one malformed intent does not affect later ones.
     */
    @Override
    public void onProcess(Intent event) {
        Log.d(TAG, "onProcess");
        try {
            switch (PTTIntent.Action.valueOf(event.getAction())) {
                case PTTIntent.Action.I_SCF_STATE_CHANGED:
                    procSCFStateChanged(event);
                    break;
                case PTTIntent.Action.I_SCF_DATA_RCV:
                    procDataRcv(event);
                    break;
                case PTTIntent.Action.I_MBCP_EVENT:
                    procMbcpEvent(event);
                    break;
                case PTTIntent.Action.I_CALL_EVENT:
                    procCallEvent(event);
                    break;
                case PTTIntent.Action.I_AUDIO_EVENT:
                    procAudioEvent(event);
                    break;
                case PTTIntent.Action.I_CHANNEL_EVENT:
                    procChannelEvent(event);
                    break;
                case PTTIntent.Action.I_CHAT_RCV:
                    procChatRcv(event);
                    break;
                case PTTIntent.Action.I_POWER_ON_REQUEST:
                    procPowerOnRequest(event);
                    break;
                case PTTIntent.Action.I_TOUCH_EVENT:
                    procTouchEvent(event);
                    break;
                case PTTIntent.Action.I_PTT_RUNTIME_ACTIVITY:
                    procRuntimeCommand(event);
                    break;
                case PTTIntent.Action.I_MUTE_EVENT:
                    procMuteEvent(event);
                    break;
                case PTTIntent.Action.I_CHANGE_VIDEO_VIEW:
                    procVideoViewChange(event);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    //  PTT EVENT
    //
    // POWER_ON_REQUEST
    public void procPowerOnRequest(Intent event) {
        Log.d(TAG, "procPowerOnRequest");
        try {
            boolean onOff = event.getBooleanExtra("com.ti2.okitoki.extra.POWER_ONOFF", true);
            boolean singleTop = event.getBooleanExtra("com.ti2.okitoki.extra.SINGLE_TOP", true);
            boolean powerOffByUser = PTTSettings.getInstance(mContext).getPowerOffByUser();
            boolean powerOffUser = event.getBooleanExtra("com.ti2.okitoki.extra.POWER_OFF_BYUSER", true);
            boolean powerOnRetry = event.getBooleanExtra("com.ti2.okitoki.extra.POWER_ON_RETRY", false);
            long powerOnRetryTimer = event.getLongExtra("com.ti2.okitoki.extra.POWER_ON_RETRY_TIMER", 90 * 1000L);

            if (onOff) {
                if (!PTTSettings.getInstance(mContext).getMainPower()) {
                    powerOn(powerOffByUser, singleTop, "procPowerOnRequest");
                }
            } else {
                if (PTTSettings.getInstance(mContext).getMainPower()) {
                    powerOff3(true, powerOffUser, "procPowerOnRequest");
                    Log.d(TAG, "procPowerOnRequest powerOnRetry:" + powerOnRetry + ", powerOnRetryTimer:" + powerOnRetryTimer);
                    if (powerOnRetry) {
                        startPowerOnTimer2(powerOnRetryTimer, "procPowerOnRequest - poweroff");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // RT_CMD(START)
    public final void procRuntimeCommand(Intent event) {
        try {
            int command = PTTIntent.Command.valueOf(event.getStringExtra("com.ti2.okitoki.extra.COMMAND"));
            String callInfo = event.getStringExtra("com.ti2.okitoki.extra.CALL_INFO");
            CallInfo callInfoObj = null;
            if (null != callInfo)
                callInfoObj = JSUtil.json2Object(callInfo, CallInfo.class);

            switch (command) {
                case PTTIntent.Command.I_PTT_START: // PTT_START
                    if (callInfoObj == null) {
                        PopupManager.getInstance(mContext).showToast(mContext.getResources().getString(R.string.channel_list_empty_create_msg));
                        break;
                    }

                    Call call = joinPTT3(callInfoObj.getCallId(), true, "procRuntimeCommand/PTT_START");
                    if (call != null) {
                        ChannelPicker.getInstance(mContext).setUpdated(true, "procRuntimeCommand/PTT_START");
                        ChannelManager.getInstance(mContext).addMyChannel(call.getChannel());
                        ChannelManager.getInstance(mContext).setLastJoinedChannel(call.getChannel());
                        ChannelManager.getInstance(mContext).channelUnblocked(call.getSid());
                        NotiManager.getInstance(mContext).cancelSID(call.getSid());
                    }
                    stopNewlyPickedTimer2("I_PTT_START");
                    setOnClick("I_PTT_START");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // NOTI
    public void procTouchEvent(Intent event) {
        Log.d(TAG, "procTouchEvent");
        try {
            // 9009 acquires a 100 ms screen lock and 9010 releases it, both skipped when
            // VariantManager.isPTTPress2ScreenOn() is true; I_UI_NOTI rewires clicks, refreshes
            // the view and rebuilds focus.
            int touchCode = event.getIntExtra("com.ti2.okitoki.extra.REASON", PTTDefine.TOUCH_REASON.I_NONE);
            switch (touchCode) {
                case 9009:
                    if (!VariantManager.isPTTPress2ScreenOn())
                        CurrentManager.getInstance(mContext).acquireScreenLock(mBase.getActivity(), 100L, "procTouchEvent");
                    break;
                case 9010:
                    if (!VariantManager.isPTTPress2ScreenOn())
                        CurrentManager.getInstance(mContext).releaseScreenLock(mBase.getActivity(), "procTouchEvent");
                    break;

                case PTTDefine.TOUCH_REASON.I_UI_NOTI: // I_UI_NOTI
                    setOnClick("I_UI_NOTI");
                    updateViewOfOKTK2("I_UI_NOTI");
                    setFocusNavigation("I_UI_NOTI");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // SCF StateChanged
    public void procSCFStateChanged(Intent event) {
        Log.d(TAG, "procSCFStateChanged");
        try {
            updateViewOfOKTK2("procSCFStateChanged");
            event.getIntExtra("com.ti2.okitoki.extra.SCF_STATE", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    //  PTT SERVICE EVENT
    //
    // DATA_RCV
    public void procDataRcv(Intent event) {
        Log.d(TAG, "procDataRcv");
        try {
            CallInfo info = JSUtil.json2Object(event.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);
            JSScfDataRcv dataRcv = JSUtil.json2Object(event.getStringExtra("com.ti2.okitoki.extra.SCF_DATA_RCV"), JSScfDataRcv.class);

            if (dataRcv == null) {
                Log.d(TAG, "procDataRcv - dataRcv == NULL");
                return;
            }

            if (call != null && info != null && info.getCallId() == callId) {
                if (!SCFManager.getInstance(mContext).isFromMe(dataRcv)) {
                    String msg = PTTUtil.dataRcv2Text(mContext, dataRcv);
                    if (null != msg && msg.length() > 0) {
                        mTopArea.showStatus(msg, 3000L, "procDataRcv");
                    }
                }
                updateViewOfOKTK2("procDataRcv");
            } else {
                Log.d(TAG, "procDataRcv - mCall?");
                updateHistoryBadge("procDataRcv");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Refreshes the history badge on the top area and on the main tabs, then re-evaluates which
     * tab icons are enabled.
     */
    public final void updateHistoryBadge(String f) {
        Log.d(TAG, "updateHistoryBadgeOfOKTK() " + f);
        mTopArea.updateHistoryBadgeOfOKTK("updateHistoryBadgeOfOKTK()");
        mainActivity.updateTabHistoryBadge("updateHistoryBadgeOfOKTK()");
        mainActivity.updateAllTabIconIsEnable();
    }

    /**
     * The notification state of the picked channel is refreshed after 1 s rather than at once.
     */
    public void procChatRcv(Intent event) {
        Log.d(TAG, "procChatRcv");
        try {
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

    // CHANNEL_EVENT
    public void procChannelEvent(final Intent event) {
        Log.d(TAG, "procChannelEvent");
        try {
            ChannelEvent channelEvent = JSUtil.json2Object(event.getStringExtra("com.ti2.okitoki.extra.CHANNEL_EVENT"), ChannelEvent.class);
            if(null == channelEvent) {
                Log.d(TAG, "procChannelEvent() - NULL Check! channelEvent: " + channelEvent);
                return;
            }

            switch (channelEvent.getEvent()) {
                case CallDefine.CHANNEL_EVENT.I_CHANNEL_ADDED: // channel added
                    ChannelManager.getInstance(mContext).updateMyChannelList(null);
                    break;
                case CallDefine.CHANNEL_EVENT.I_CHANNEL_REMOVED: // channel removed
                    if(null != call && call.getSid() == channelEvent.getSid()) {
                        Log.d(TAG, "procChannelEvent() - the call is removed!!");
                        stopPTT3("procChannelEvent");
                        showChannelRemoved2("I_CHANNEL_REMOVED", event.getStringExtra("com.ti2.okitoki.extra.CHANNEL_NAME"));
                        ChannelManager.getInstance(mContext).updateMyChannelList(null);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // MUTE_EVENT
    public void procMuteEvent(Intent event) {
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

    // AUDIO_EVENT
    public void procAudioEvent(Intent event) {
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

    // CALL_EVENT
    public void procCallEvent(Intent event) {
        Log.d(TAG, "procCallEvent");
        try {
            CallInfo info = JSUtil.json2Object(event.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);
            int callEvent = event.getIntExtra("com.ti2.okitoki.extra.CALL_EVENT", CallDefine.CALL_EVENT.I_CALL_STATE_CHANGED);
            int reason = event.getIntExtra("com.ti2.okitoki.extra.REASON", 0);

            switch (callEvent) {
                // Joins the started call the same way PTT_START does and also lets the current
                // bottom variant react to the start event.
                case CallDefine.CALL_EVENT.I_STARTED: { // STARTED
                    Log.w(TAG, "CALL_EVENT/STARTED");
                    Call call = joinPTT3(info.getCallId(), true, "CALL_EVENT/STARTED");
                    if (call != null) {
                        ChannelPicker.getInstance(mContext).setUpdated(true, "CALL_EVENT/STARTED");
                        ChannelManager.getInstance(mContext).addMyChannel(call.getChannel());
                        ChannelManager.getInstance(mContext).setLastJoinedChannel(call.getChannel());
                        ChannelManager.getInstance(mContext).channelUnblocked(call.getSid());
                        NotiManager.getInstance(mContext).cancelSID(call.getSid());
                        mBottomArea.getCurrent().callEvent(call, callEvent, "CALL_EVENT/STARTED");
                    }
                    stopNewlyPickedTimer2("CALL_EVENT/STARTED");
                    setOnClick("CALL_EVENT/STARTED");
                }
                break;

                case CallDefine.CALL_EVENT.I_START_FAILED: // START_FAILED
                    Log.w(TAG, "CALL_EVENT/START_FAILED(" + reason + ") - mCall: " + call);
                    ChannelPicker.getInstance(mContext).setUpdated(true, "CALL_EVENT/START_FAILED");
                    // With no current call and a 1:1 call info, the channel is simply re-picked.
                    // Otherwise power is turned off without sound or user flag, and reasons 103 or
                    // 104 also clear the picked and last joined channel.
                    if (call == null && info.isTypePTT1To1()) {
                        pickUpCurrChannel2(false, "START_FAILED(1:1)");
                    } else {
                        powerOff3(false, false, "CALL_EVENT/START_FAILED");
                        if (reason == 103 || reason == 104) {
                            ChannelPicker.getInstance(mContext).setPickedChannel(null, "CALL_EVENT/START_FAILED");
                            ChannelManager.getInstance(mContext).setLastJoinedChannel(null);
                        }
                    }
                    break;

                case CallDefine.CALL_EVENT.I_STOPPED: // STOPPED
                case CallDefine.CALL_EVENT.I_RELEASED: // RELEASED
                    Log.w(TAG, "CALL_EVENT/I_STOPPED|I_RELEASED - mCall: " + call);
                    if (call == null || info.getCallId() != callId) {
                        Log.d(TAG, "I_STOPPED|I_RELEASED - Invalid Call! - " + call);
                        return;
                    }
                    // The call has already ended on the service side, so only local state is
                    // cleared, without another release request.
                    clearPTT2("I_STOPPED|I_RELEASED");
                    break;

                case CallDefine.CALL_EVENT.I_REFRESHED:
                    onUpdate();
                    break;

                case CallDefine.CALL_EVENT.I_CALL_STATE_CHANGED: // CALL_STATE_CHANGED
                    Log.w(TAG, "CALL_EVENT/CALL_STATE_CHANGED");
                    // When a granted or taken PTT call no longer has VoIP running, talk comments
                    // are removed and the bottom area returns to idle.
                    if (call != null && callId == info.getCallId() && call.isPTTCall()
                            && !call.getVoipWrapper().isVoipRunning()
                            && (call.isMbcpGranted() || call.isMbcpTaken())) {
                        mTopArea.hideComment("!isVoipRunning");
                        mScreenArea.hideComment("!isVoipRunning");
                        mBottomArea.getCurrent().onIdle("!isVoipRunning");
                    }
                    break;

                case CallDefine.CALL_EVENT.I_MEDIA_CHANGED: // MEDIA_CHANGED
                    if (call == null || info.getCallId() != callId) {
                        Log.d(TAG, "I_MEDIA_CHANGED - Invalid Call! - " + call);
                        return;
                    }

                    // A call that now has video switches to video view and hides the bottom sheet;
                    // otherwise audio view.
                    if (call.isVideoEnabled()) {
                        updateViewType(PTTDefine.PTT_VIEW_TYPE.I_VIDEO, "MEDIA_CHANGED");
                        bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                    } else {
                        updateViewType(PTTDefine.PTT_VIEW_TYPE.I_AUDIO, "MEDIA_CHANGED");
                    }
                    break;

                case CallDefine.CALL_EVENT.I_MEDIA_CHANGE_FAILED: // MEDIA_CHANGED_FAILED
                    if (call == null || info.getCallId() != callId) {
                        Log.d(TAG, "I_MEDIA_CHANGED - Invalid Call! - " + call);
                        return;
                    }

                    mPopup.showToast(mContext.getString(R.string.toast_media_change_failed));
                    break;

                case CallDefine.CALL_EVENT.I_CHANNEL_CLOSED: // CHANNEL_CLOSED
                case CallDefine.CALL_EVENT.I_CHANNEL_BANED: // CHANNEL_REMOVED
                    if (call == null || info.getCallId() != callId) {
                        Log.d(TAG, "I_CHANNEL_CLOSED - Invalid Call! - " + call);
                        return;
                    }
                    // A closed or banned channel stops PTT, shows the removal dialog with no
                    // channel name, and reloads the channel list.
                    stopPTT3("I_CHANNEL_CLOSED");

                    showChannelRemoved2("I_CHANNEL_CLOSED", "");
                    ChannelManager.getInstance(mContext).updateMyChannelList(null);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // MBCP_EVENT
    public void procMbcpEvent(Intent event) {
        try {
            System.currentTimeMillis();
            MbcpEvent mbcpEvent = JSUtil.json2Object(event.getStringExtra("com.ti2.okitoki.extra.MBCP_EVENT"), MbcpEvent.class);
            Log.d(TAG, "procMbcpEvent - event: " + CallDefine.MBCP_EVENT.valueOf(mbcpEvent.getEvent()));

            switch (mbcpEvent.getEvent()) {
                case CallDefine.MBCP_EVENT.I_TALK_FAILED: // TALK_FAILED
                    Log.d(TAG, "I_TALK_FAILED:  (" + mbcpEvent.getReason() + ")");
                    // Reason 4 with no network shows the no-network popup and powers off; any
                    // other failure returns to idle and shows a toast with the reason number.
                    if (mbcpEvent.getReason() == 4
                            && !NetworkUtil.isConnected(mContext)) {
                        PopupManager.showNoNetwork(mBase.getActivity(), null);
                        powerOff3(false, false,
                                "procMbcpEvent/TALK_FAILED(" + mbcpEvent.getReason() + ")");
                    } else {
                        mBottomArea.getCurrent().onIdle("I_TALK_FAILED");
                        mPopup.showToast(mContext.getString(R.string.toast_talk_request_failed)
                                + " (" + mbcpEvent.getReason() + ")");
                    }
                    break;

                case CallDefine.MBCP_EVENT.I_ON_GRANTED: // ON_GRANTED
                    if (call == null) {
                        Log.w(TAG, "procMbcpEvent(I_ON_GRANTED) - mCall == null");
                        break;
                    }

                    Log.w(TAG, "procMbcpEvent(I_ON_GRANTED) - mCall.getVoipWrapper().isInPreEmptive() "
                            + call.getVoipWrapper().isInPreEmptive()
                            + ", mCall.getVoipWrapper().isCommanderTalking() : "
                            + call.getVoipWrapper().isCommanderTalking());

                    // Comment text precedence: pre-emptive talk wins, then a running forced
                    // channel, else the plain granted text. In video view the bottom view is
                    // expanded and the sheet hidden while talking.
                    String info = mContext.getString(R.string.ptt_info_granted);
                    if (call.getVoipWrapper().isInPreEmptive()) {
                        info = mContext.getString(R.string.ptt_command_granted);
                    } else if (PTTSettings.getInstance(mContext).isForceChannelRunning()) {
                        info = mContext.getString(R.string.ptt_force_talking);
                    }
                    mTopArea.showComment(info, null, "I_ON_GRANTED");
                    mScreenArea.showComment(info, "I_ON_GRANTED");
                    mBottomArea.getCurrent().onGranted(call, "I_ON_GRANTED");
                    mTopArea.getActionBarArea().updateViewOfOKTK(call);

                    if (viewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                        mBottomArea.getCurrent().setExpand(mTopArea, true);
                        bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                    break;

                case CallDefine.MBCP_EVENT.I_ON_TAKEN: // ON_TAKEN
                    if (call == null) {
                        Log.w(TAG, "procMbcpEvent(I_ON_TAKEN) - mCall == null");
                        break;
                    }

                    Log.w(TAG, "procMbcpEvent(I_ON_TAKEN) - mCall.getVoipWrapper().isInPreEmptive() "
                            + call.getVoipWrapper().isInPreEmptive()
                            + ", mCall.getVoipWrapper().isCommanderTalking() : "
                            + call.getVoipWrapper().isCommanderTalking());

                    // Text starts as taken, a running forced channel replaces it, and a
                    // pre-emptive or commander talk replaces both, choosing the all-granted text
                    // for I_COMMAND priority. The top area inserts a space after the talker's name
                    // and the screen area does not.
                    info = mContext.getString(R.string.ptt_info_taken);
                    if (PTTSettings.getInstance(mContext).isForceChannelRunning()) {
                        info = mContext.getString(R.string.ptt_force_talking);
                    }
                    if (call.getVoipWrapper().isInPreEmptive()
                            || call.getVoipWrapper().isCommanderTalking()) {
                        if (mbcpEvent.getPriority() == CallDefine.MBCP_PRIORITY.I_COMMAND)
                            info = mContext.getString(R.string.ptt_command_all_granted);
                        else
                            info = mContext.getString(R.string.ptt_command_taken);
                    }
                    mTopArea.showComment(mbcpEvent.getTalker().getName() + " " + info, null, "I_ON_TAKEN");
                    mScreenArea.showComment(mbcpEvent.getTalker().getName() + info, "I_ON_TAKEN");
                    mBottomArea.getCurrent().onTaken(call, "I_ON_TAKEN");

                    if (PTTOptions.getInstance(mContext).getScreenOnVoice()) {
                        // Holds the screen on for 3,000,000 ms, which is 50 minutes, while others
                        // talk, if the screen-on-voice option is set.
                        CurrentManager.getInstance(mContext).acquireScreenLock(mBase.getActivity(), 3000000L, "I_ON_TAKEN");
                    }
                    if (!PTTOptions.getInstance(mContext).getHidePttScreen()
                            && !CurrentManager.getInstance(mContext).hasVisible()) {
                        // Brings the app forward when another user starts talking, unless the hide
                        // option is set or an activity of the app is already visible.
                        PTTUtil.startAppImmediate(mContext, "I_ON_TAKEN");
                    }
                    break;

                case CallDefine.MBCP_EVENT.I_ON_TRANSLATION: // ON_TRANSLATION
                    mBottomArea.getCurrent().onTranslation("I_ON_TRANSLATION", true);
                    break;
                case CallDefine.MBCP_EVENT.I_OFF_TRANSLATION: // OFF_TRANSLATION
                    mBottomArea.getCurrent().onIdle("I_OFF_TRANSLATION");
                    break;

                case CallDefine.MBCP_EVENT.I_OFF_GRANTED: // OFF_GRANTED
                    mTopArea.hideComment("I_OFF_GRANTED");
                    mScreenArea.hideComment("I_OFF_GRANTED");
                    mBottomArea.getCurrent().onIdle("I_OFF_GRANTED");
                    mTopArea.getActionBarArea().updateViewOfOKTK(call);
                    break;

                case CallDefine.MBCP_EVENT.I_OFF_TAKEN: // OFF_TAKEN
                    mTopArea.hideComment("I_OFF_TAKEN");
                    mScreenArea.hideComment("I_OFF_TAKEN");
                    mBottomArea.getCurrent().onIdle("I_OFF_TAKEN");
                    if (call != null) {
                        updateViewOfCall(call, "I_OFF_TAKEN");
                    }
                    // Releases the screen lock taken in I_ON_TAKEN.
                    CurrentManager.getInstance(mContext).releaseScreenLock(mBase.getActivity(), "I_OFF_TAKEN");
                    break;
            }
            mScreenArea.switchFrame(call, mbcpEvent.getEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-attaches the video view to the current call; with no call this throws and the exception
     * is absorbed by onProcess.
     */
    public final void procVideoViewChange(Intent event) {
        call.getVoipWrapper().setVideoView(mScreenArea.getVideoView(), "procChangeVideoView");
    }

    //
    //  Utils
    //
    public final synchronized void startNewlyPickedTimer2(final String f) {
        Log.d(TAG, "startNewlyPickedTimer() - f: " + f + ", mNewlyPickedTimer: " + newlyPickedTimer);

        if (newlyPickedTimer != null) stopNewlyPickedTimer2("startNewlyPickedTimer");
        final Timer timer = new Timer();
        newlyPickedTimer = timer;
        newlyPickedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "startNewlyPickedTimer.run() - f: " + f);
                System.currentTimeMillis();
                if (call != null) stopPTT3("mNewlyPickedTimer.schedule()");
                if (PTTSettings.getInstance(mContext).getMainPower())
                    startPTT2(true, false, "mNewlyPickedTimer.schedule()");
                synchronized (OKTK_RuntimeUI.this) {
                    if (newlyPickedTimer == timer) stopNewlyPickedTimer2("schedule()");
                }
                timer.cancel();
            }
        }, 1200L);
    }

    /**
     * Cancels and purges the pending wheel timer if any; newlyPickedTime is reset even when no
     * timer exists.
     */
    public final synchronized void stopNewlyPickedTimer2(String f) {
        if (newlyPickedTimer != null) {
            Log.d(TAG, "stopNewlyPickedTimer() - f: " + f
                    + ", mNewlyPickedTimer: " + newlyPickedTimer);
            newlyPickedTimer.cancel();
            newlyPickedTimer.purge();
            newlyPickedTimer = null;
        }

        newlyPickedTime = 0;
    }
    /**
     * Does nothing unless the picker is marked updated. After the pick, a found channel refreshes
     * the view and clears the updated flag before startPTT2, so if startPTT2 falls back here again
     * it returns at the first check. An already running non-1:1 call in CallManager is joined
     * instead of starting a new one. If no channel is found while powered, a toast shows and the
     * channel list opens after 1 s.
     */
    public final void pickUpCurrChannel2(final boolean isSoundPlay, String f) {
        Log.d(TAG, "pickUpCurrChannel() - f: " + f);
        if (!channelPicker.isUpdated()) {
            Log.d(TAG, "pickUpCurrChannel() - skip - !UPDATED");
            return;
        }

        mBase.showLoading(false, "pickUpCurrChannel");
        channelPicker.pickAfterUpdate(new ChannelPicker.Listener() {
            @Override
            public void onChannelPicked(ChannelObject newlyPickedChannel) {
                mBase.hideLoading("pickUpCurrChannel");
                if (newlyPickedChannel != null) {
                    updateViewOfChannel(channelPicker.getPickedChannel(), "pickUpCurrChannel");

                    channelPicker.setUpdated(false, "pickUpCurrChannel");
                    if (!PTTSettings.getInstance(mContext).getMainPower()) {
                        Log.d(TAG, "pickUpCurrChannel() - mainPower(1)");
                        return;
                    }

                    if (call == null) {
                        final Call call = CallManager.getInstance(mContext).getCall("onChannelPicked");
                        if (call != null && call.isRunning() && !call.getChannel().isTypePTT1To1()) {
                            CallManager.getInstance(getContext()).joinPTT(call.getSid(), null, "pickUpCurrChannel/AlreadyStarted...");
                            return;
                        }
                        startPTT2(true, isSoundPlay, "pickUpCurrChannel");
                    }
                } else {
                    if (!PTTSettings.getInstance(mContext).getMainPower()) {
                        Log.d(TAG, "pickUpCurrChannel() - Power Off(2)");
                        return;
                    }

                    showNoSuchMyChannelToast(1000);
                }
            }
        });
    }

    /**
     * Confirming the dialog opens the channel list after the given delay's popup; cancelling does
     * nothing.
     */
    public void showNoSuchMyChannel(long delayMillis) {
        mPopup.showNoSuchMyChannel(mBase.getActivity(), delayMillis, new CommonPopup.IPopupMsgListener() {
            @Override
            public void onPositiveClick() {
                goToChannelListActivity2();
            }

            @Override
            public void onNagativeClick() {
            }
        });
    }

    /**
     * The toast and the delayed jump to the channel list both use a main-looper handler, so this
     * may be called from a callback thread.
     */
    public void showNoSuchMyChannelToast(long delayMillis) {
        Handler handler = new Handler(Looper.getMainLooper());
        ToastUtil.show(mContext, handler, mContext.getString(R.string.popup_error_no_such_my_channel));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToChannelListActivity2();
            }
        }, delayMillis);
    }

    /**
     * Selects the channel tab, expands the bottom sheet in channel mode and refreshes the view for
     * the picked channel.
     */
    public final void goToChannelListActivity2() {
        mainActivity.getmTab().getTabAt(MainActivity.MAIN_TAB_INDEX_CHANNEL).select();
        bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetArea.setType(BottomSheetArea.TYPE_CHANNEL);
        updateViewOfChannel(channelPicker.getPickedChannel(), "goToChannelListActivity()");
    }

    /**
     * Accepts only an existing PTT call whose channel is not 1:1, returning null otherwise. Any
     * channel-removed dialog is closed, the picker follows the call's channel when asked, and
     * setCall makes it current. The local variable shadows the call field.
     */
    public final Call joinPTT3(int callId, boolean updateChannelPicker, String f) {
        Log.d(TAG, "[" + f + "] joinPTT() - mCall: " + call);

        final Call call = CallManager.getInstance(mContext).getCall(callId, "joinPTT");
        if (call == null || !call.isPTTCall() || call.getChannel().isTypePTT1To1()) {
            Log.e(TAG, "joinPTT() - failed to find Call by callId(" + callId + ")");
            return null;
        }

        hideChannelRemoved2("joinPTT");
        if (updateChannelPicker) {
            channelPicker.setPickedChannel(call.getChannel(), TAG + "/joinPTT");
        }
        setCall(call);
        return call;
    }

    /**
     * Without a picked channel or with sid 0 it falls back to picking one. Otherwise it cancels
     * the wheel timer and asks PopupManager whether joining is allowed; on approval it clears all
     * calls, creates one with both media for a video channel or audio only otherwise, joins it
     * without moving the picker, and sends the start command to the service. Each failure step
     * ends with stopPTT3.
     */
    public final void startPTT2(final boolean singleTop, final boolean isSoundPlay, String f) {
        Log.d(TAG, "startPTT() - f: " + f
                + ", singleTop: " + singleTop + ", playStartSound: " + isSoundPlay);

        dismissMessagePopup();
        if (channelPicker.getPickedChannel() == null || channelPicker.getPickedChannel().getSid() == 0) {
            pickUpCurrChannel2(isSoundPlay, "Set Channel by smallest number");
            return;
        }

        final ChannelObject channelObject = new ChannelObject();
        channelObject.setChannel(channelPicker.getPickedChannel());
        stopNewlyPickedTimer2("startPTT()");

        PopupManager.getInstance(mContext).checkJoiningPTT(mBase.getActivity(),
                new PopupManager.CheckJoiningPTTListener() {
                    @Override
                    public void onResult(boolean canJoin) {
                        if (!canJoin) {
                            Log.e(TAG, "checkJoiningPTT() failed!");
                            stopPTT3("startPTT.checkJoiningPTT() failed!");
                            return;
                        }

                        CallManager.getInstance(mContext).clearCalls(CallDefine.INVALID_CALL_ID, "startPTT");
                        final CallInfo info = new CallInfo(CallDefine.CALL_KIND.I_PTT,
                                channelObject.isTypePTTVideo() ? CallDefine.MEDIA_TYPE.I_BOTH : CallDefine.MEDIA_TYPE.I_AUDIO);

                        final int curCallId = CallManager.getInstance(mContext).createCall(info, channelObject, "startPTT");
                        if (curCallId == CallDefine.INVALID_CALL_ID) {
                            stopPTT3("startPTT.createCall() failed!");
                            return;
                        }

                        if (joinPTT3(curCallId, false, "startPTT") == null) {
                            stopPTT3("startPTT.joinPTT() failed!");
                            return;
                        }
                        final CMD_JOIN_REQ cmdJoinReq = new CMD_JOIN_REQ();
                        cmdJoinReq.setLoading(true);
                        cmdJoinReq.setSingleTop(singleTop);
                        cmdJoinReq.setPlayStartSound(isSoundPlay);
                        PTTIntent.sendCallStartToService(mContext, info, cmdJoinReq, "startPTT");
                    }
                });
    }

    //
    //  VIEW EVENT
    //
    public final void updateViewOfChannel(final ChannelObject channelObject, final String f) {
        mParent.post(new Runnable() {
            @Override
            public void run() {
                mBottomArea.updateViewOfOKTK(channelObject, f);
                mTopArea.updateViewOfOKTK(channelObject, f);
                mTopArea.showMyNickName(PTTSettings.getInstance(mContext).getNickName(), "OKTK_RuntimeUI updateViewOfOKTK");

                mainActivity.updateTabHistoryBadge(f);
                mainActivity.updateAllTabIconIsEnable();

                mainActivity.checkBCPForceJoinPopup();
            }
        });
    }

    /**
     * Returns without updating while the call reports a commander talking; otherwise the call's
     * state is pushed to both areas and the tabs on the UI thread.
     */
    public final void updateViewOfCall(final Call call, final String f) {
        if (call != null && call.getVoipWrapper().isCommanderTalking()) return;

        mParent.post(new Runnable() { // Update view
            @Override
            public void run() {
                mBottomArea.updateViewOfOKTK(call, f);
                mTopArea.updateViewOfOKTK(call, f);
                mainActivity.updateTabHistoryBadge(f);
                mainActivity.updateAllTabIconIsEnable();

                mainActivity.checkBCPForceJoinPopup();
            }

        });
    }

    /**
     * Shows the current call when there is one, otherwise the picked channel.
     */
    public final void updateViewOfOKTK2(final String f) {
        Log.d(TAG, "updateViewOfOKTK() " + f);
        if (call != null) {
            updateViewOfCall(call, f);
        } else {
            updateViewOfChannel(channelPicker.getPickedChannel(), f);
        }
    }

    /**
     * Only local state is cleared: the call field is nulled at once and the UI reset to idle is
     * posted. The call is not released in CallManager; stopPTT3 does that before calling here.
     */
    public final void clearPTT2(final String f) {
        Log.d(TAG, "clearPTT() - f: " + f);

        if (call != null) {
            call.getChannel().getChannelType();
            mParent.post(new Runnable() {
                @Override
                public void run() {
                    mTopArea.hideComment(f);
                    mScreenArea.hideComment(f);
                    mBottomArea.getCurrent().onIdle(f);
                    mScreenArea.switchFrame(null, -1);
                }
            });
            call = null;
        }
    }

    /**
     * No-op when the stored lock already equals onOff; otherwise persists it, plays the matching
     * sound, rewires listeners and refreshes the lock icon on the UI thread.
     */
    public final void powerLock3(final boolean onOff, String f) {
        if (PTTSettings.getInstance(mContext).getMainPowerLock() == onOff) return;
        PTTSettings.getInstance(mContext).setMainPowerLock(onOff);

        if (onOff) PTTUtil.playPowerLock(mContext);
        else PTTUtil.playPowerUnlock(mContext);

        setOnClick(f);
        mParent.post(new Runnable() {
            @Override
            public void run() {
                mTopArea.updateLockState("powerLock(" + onOff + ")");
            }
        });
    }

    /**
     * Posts the dialog to the UI thread so it can be called from service-event or timer threads.
     */
    public final synchronized void showChannelRemoved2(final String f, final String channelName) {
        Log.d(TAG, "showChannelRemoved() - f: " + f + ", channelName:" + channelName);

        mParent.post(new Runnable() {
            @Override
            public void run() {
                showChannelRemovedPopup(channelName);
            }
        });
    }

    /**
     * Marks the picker updated and clears the picked and last joined channel, so the next
     * pickUpCurrChannel2 chooses afresh. The message includes the channel name only when it is
     * non-empty; confirming opens the channel list.
     */
    public final synchronized void showChannelRemovedPopup(String channelName) {
        if (channelRemovedPopup != null) {
            channelRemovedPopup.dismiss();
            channelRemovedPopup = null;
        }

        ChannelPicker.getInstance(mContext).setUpdated(true, "_showChannelRemoved");
        ChannelPicker.getInstance(mContext).setPickedChannel(null, "_showChannelRemoved");
        ChannelManager.getInstance(mContext).setLastJoinedChannel(null);

        String message = TextUtils.isEmpty(channelName)
                ? mContext.getString(R.string.popup_noti_channel_close)
                : mContext.getString(R.string.popup_noti_channel_close_with_channelname, channelName);

        channelRemovedPopup = new CommonPopup(mBase.getActivity(),
                null, message
                , CommonPopup.TYPE_1BUTTON
                , mContext.getString(R.string.common_button_confirm)
                , null);
        channelRemovedPopup.setListener(new CommonPopup.IPopupMsgListener() {
            @Override
            public void onPositiveClick() {
                goToChannelListActivity2();

            }

            @Override
            public void onNagativeClick() {
            }
        });
        channelRemovedPopup.show();
    }

    /**
     * Closes the removal dialog if open; joinPTT3 calls this so a newly joined call is not covered
     * by it.
     */
    public final synchronized void hideChannelRemoved2(String f) {
        Log.d(TAG, "hideChannelRemoved() - f: " + f);

        if (channelRemovedPopup != null) {
            channelRemovedPopup.dismiss();
            channelRemovedPopup = null;
        }
    }

    /**
     * On a non-mobile network, or once the user has accepted data charges, video is requested at
     * once. Otherwise a Yes/No dialog asks first; a ticked box saves the consent from either
     * button, but only Yes requests the change.
     */
    public void checkAndMakeMediaChange() {
        if (!PTTUtil.isNetworkMobile(mContext) || PTTSettings.getInstance(mContext).getMediaChangeDataCharge()) {
            CallManager.getInstance(mContext).makeMediaChange(call, true, TAG + "/checkAndMakeMediaChange(1)");
        } else {
            String message = mContext.getString(R.string.popup_info_ptt_media_change_to_video_owner);

            PopupManager.getInstance(mContext).showDialog(mBase.getActivity(), null, message,
                    mContext.getString(R.string.common_button_no),
                    mContext.getString(R.string.common_button_yes),
                    new CommonPopup.IPopupCheckListener() {

                        @Override
                        public void onPositiveClick(boolean checked) {
                            if (checked) {
                                PTTSettings.getInstance(mContext).setMediaChangeDataCharge(checked);
                            }

                            CallManager.getInstance(mContext).makeMediaChange(call, true, TAG + "/checkAndMakeMediaChange(2)");
                        }

                        @Override
                        public void onNagativeClick(boolean checked) {
                            if (checked) {
                                PTTSettings.getInstance(mContext).setMediaChangeDataCharge(checked);
                            }
                        }
                    });
        }
    }

    /**
     * A missing tvVersion view leads to an exception that is logged and ignored.
     */
    public final void hideVersionText() {
        try {
            TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
            tvVersion.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links the top menu row channel, address, message; the row ends point back to themselves so
     * Left on channel and Right on message keep focus in place. Home and setting are linked
     * separately.
     */
    public final void linkFocusRow() {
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
        if (focusableHome != null && focusableSetting != null) {
            focusableHome.setNextFocusRightId(focusableSetting.getId());
            focusableSetting.setNextFocusLeftId(focusableHome.getId());
        }
    }

    public void requestChildFocus(View targetView, String f) {
        Log.d(TAG, "requestChildFocus() - f: " + f + ", view: " + targetView);

        if (null != targetView) {
            targetView.setFocusable(true);
            targetView.requestFocus();
        }
    }

    /**
     * Makes the root focusable, including in touch mode, and installs a key listener that consumes
     * only D-pad direction, Center and Enter down events, moving focus to SOS in video view or to
     * the channel button otherwise; all other keys and key ups pass through.
     */
    public void requestRootFocus(String f) {
        Log.d(TAG, "requestRootFocus() - f: " + f);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(focusChangeListener);
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        break;
                    default:
                        return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d(TAG, "requestRootFocus/onKey() - parent, keyCode: " + keyCode + ", keyEvent: " + event.toString());
                    View target;
                    if (viewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                        target = mBottomArea.getFocusableActionSOS();
                    } else {
                        target = mTopArea.getMenuArea().getFocusableChannel();
                    }
                    if (target != null) {
                        target.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        requestFocus();
        hideVersionText();
    }

    /**
     * Defers setFocusNavigation by the given delay on the parent view's queue.
     */
    public final void postFocusRefresh(final long delay, final String f) {
        mParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFocusNavigation(f);
            }
        }, delay);
    }

    /**
     * After 100 ms, shows or hides the new-contact badge on both the top menu and the bottom
     * sheet.
     */
    public void updateContactBadge(final boolean needBadge) {
        Log.d(TAG, "updateContactBadge() - needBadge ?" + (needBadge ? "Y" : "N"));
        try {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopArea.getMenuArea().updateContactBadge(TAG, needBadge);
                    bottomSheetArea.getContactNewBadge().setVisibility(needBadge ? View.VISIBLE : View.GONE);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new type before onUpdate so the refresh uses it, tells a visible chat room about
     * the change, then adjusts tabs, status bar, expansion and camera view for the type, rebuilds
     * focus after 500 ms and updates the picked channel's type.
     */
    public void updateViewType(int newType, final String f) {
        Log.d(TAG, "[" + f + "] updateViewType() - viewType: " + PTTDefine.PTT_VIEW_TYPE.valueOf(viewType)
                + " -> " + PTTDefine.PTT_VIEW_TYPE.valueOf(newType));
        this.viewType = newType;
        onUpdate();

        if (CurrentManager.getInstance(mContext).isVisible(RoomActivity.class)) {
            PTTIntent.sendPttTypeForRoom(mContext, viewType, "updateViewType");
        }

        switch (viewType) {
            case PTTDefine.PTT_VIEW_TYPE.I_AUDIO:
                mainActivity.getmTab().setVisibility(View.VISIBLE);
                DisplayUtil.showStatusBar(mBase.getActivity());
                postFocusRefresh(500, TAG);
                break;

            case PTTDefine.PTT_VIEW_TYPE.I_VIDEO:
                mainActivity.getmTab().setVisibility(View.VISIBLE);
                mBottomArea.getCurrent().setExpand(mTopArea, true);
                mBottomArea.updateFrontCameraView("updateViewType");
                postFocusRefresh(500, TAG);
                break;
        }
        updatePickedChannel2();
    }

    /**
     * Sets channel type 4 on the picked channel for non-video views and 5 for video; skipped
     * without a call or channel, and for 1:1 calls.
     */
    public final void updatePickedChannel2() {
        if (call == null || call.getChannel() == null) {
            Log.d(TAG, "updatePickedChannel() - mCall or Channel is NULL");
            return;
        }

        if (call.getChannel().isTypePTT1To1()) {
            Log.d(TAG, "updatePickedChannel() - Skip! 1To1!");
            return;
        }

        if (viewType != PTTDefine.PTT_VIEW_TYPE.I_VIDEO)
            channelPicker.getPickedChannel().setChannelType(4);
        else
            channelPicker.getPickedChannel().setChannelType(5);

    }

    /**
     * Clears the status line, plays the wheel sound and cancels a pending start before stepping.
     * If the new pick is the channel of the current call only the call view refreshes; otherwise,
     * while powered, a start is scheduled 1200 ms later.
     */
    public final void channelUp() {
        mTopArea.showStatus(null, 0L, "up()");
        PTTUtil.playWheel(mContext);


        stopNewlyPickedTimer2("up()");
        ChannelPicker.getInstance(mContext).up(mBase, true, new ChannelPicker.Listener() {
            @Override
            public void onChannelPicked(ChannelObject newlyPickedChannel) {
                updateViewOfChannel(channelPicker.getPickedChannel(), "up()");

                if (call != null && call.getSid() == channelPicker.getPickedChannel().getSid()) {
                    Log.d(TAG, "up() - SID not changed! - call: " + call.getChannel().getNumber());
                    updateViewOfCall(call, "up()");
                    return;
                }

                if (!PTTSettings.getInstance(mContext).getMainPower()) {
                    Log.d(TAG, "up() - powerOff!");
                    return;
                }
                startNewlyPickedTimer2("up()");
            }
        });
    }

    /**
     * Same flow as channelUp, stepping the picker down instead.
     */
    public final void channelDown() {
        mTopArea.showStatus(null, 0L, "down()");
        PTTUtil.playWheel(mContext);

        stopNewlyPickedTimer2("down()");
        ChannelPicker.getInstance(mContext).down(mBase, true, new ChannelPicker.Listener() {
            @Override
            public void onChannelPicked(ChannelObject newlyPickedChannel) {
                updateViewOfChannel(channelPicker.getPickedChannel(), "down()");

                if (call != null && call.getSid() == channelPicker.getPickedChannel().getSid()) {
                    Log.d(TAG, "down() - SID not changed! - call: " + call.getChannel().getNumber());
                    updateViewOfCall(call, "down()");
                    return;
                }

                if (!PTTSettings.getInstance(mContext).getMainPower()) {
                    Log.d(TAG, "down() - powerOff!");
                    return;
                }

                startNewlyPickedTimer2("down()");
            }
        });
    }

    /**
     * play selects the power-off sound and power is stored as the off-by-user flag, which
     * startPowerOnTimer2 reads to skip automatic retries. It hides the sheet, sets presence to 0,
     * switches power off, refreshes the view, stops PTT, notifies the service and stops chat
     * services.
     */
    public final void powerOff3(boolean play, boolean power, String f) {
        mTopArea.showStatus(null, 0L, "powerOff()");

        if (bottomSheetArea != null)
            bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);

        PTTSettings.getInstance(mContext).setPowerOffByUser(power);
        if (play) PoolManager.getInstance(mContext).playPowerOff("powerOff");

        ProvisionManager.getInstance(mContext).updatePresence(0, null);
        PTTUtil.power(mContext, false, true, f);
        updateViewOfChannel(channelPicker.getPickedChannel(), f);
        stopPTT3(f);
        PTTIntent.sendTouchToService(mContext, PTTDefine.TOUCH_REASON.I_NONE, f);

        ChattingServiceManager.getInstance(mContext).stopServices();
        mainActivity.updateAllTabIconIsEnable();
    }

    /**
     * Skips when already on. The off-by-user flag is read before it is reset, so the later PTT
     * start sound plays only when the last power-off was not by the user; for example after a user
     * power-off the flag is true and the start is silent.
     */
    public final void powerOn(boolean isSoundPlay, boolean singleTop, String f) {
        if(PTTSettings.getInstance(mContext).getMainPower()) {
            Log.d(TAG,"Already powerOn");
            return;
        }

        boolean powerOffByUser = PTTSettings.getInstance(mContext).getPowerOffByUser();

        PTTUtil.power(mContext, true, true, f);
        PTTSettings.getInstance(mContext).setPowerOffByUser(false);
        doAuthAndCheck(singleTop, !powerOffByUser);
        PTTIntent.sendTouchToService(mContext, PTTDefine.TOUCH_REASON.I_NONE, f);

        if (isSoundPlay) PoolManager.getInstance(mContext).playPowerOn("powerOn");
        ProvisionManager.getInstance(mContext).updatePresence(1, null);
        ChattingServiceManager.getInstance(mContext).startServices();
        updateViewOfChannel(channelPicker.getPickedChannel(), f);
        mainActivity.updateAllTabIconIsEnable();
    }

    //
    // OPERATION
    //
    public void doAuthAndCheck(final boolean singleTop, final boolean pickUp) {
        if (authInProgress) {
            Log.w(TAG, "doAuth() - in progress!!");
            return;
        }
        authInProgress = true;
        final String loginCpCode = PTTSettings.getInstance(mContext).getCpCode();

        final long iuid = PTTSettings.getInstance(mContext).getLocalId();
        String bssid = PTTSettings.getInstance(mContext).getBssId();
        String bssPwd = PTTSettings.getInstance(mContext).getBssbssPwd();
        JSLoginInfo loginInfo = null;
        if (!TextUtils.isEmpty(bssid) && !TextUtils.isEmpty(bssPwd)) {
            loginInfo = new JSLoginInfo();
            loginInfo.setBssId(bssid);
            loginInfo.setBssPwd(bssPwd);

            if (PTTConfig.isFlavorSmcon())
                loginInfo.setIuid((int) iuid);
        }
        LoadingPopupActivity.show(mContext, "doAuthAndCheck");
        ProvisionManager.getInstance(mContext).authinfo(loginInfo, 1, 7000, 1, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                authInProgress = false;
                LoadingPopupActivity.hide(mContext, "doAuthAndCheck");

                if (!response.isEOK()) {
                    switch (response.getHttpReason()) {
                        case EReason.ENETWORK:
                            showPopupOnMainThread(mContext.getString(R.string.common_error_no_network));
                            break;

                        case EReason.EAIRPLANE:
                            showPopupOnMainThread(mContext.getString(R.string.common_popup_msg_airplane));
                            break;

                        default:
                            showPopupOnMainThread(mContext.getString(R.string.http_500));
                            break;
                    }
                    powerOff3(false, false, "doAuthAndCheck() failed(1)");
                    return;
                }

                JSAuthInfoRes jsAuthInfo = (JSAuthInfoRes) response.getObject();
                switch (response.getCode()) {
                    case 200:
                        // In the Smcon flavor a profile iuid that differs from the stored local id
                        // shows the invalid-user dialog and stops the flow.
                        if (jsAuthInfo.getProfile().getIuid().longValue() != iuid
                                && PTTConfig.isFlavorSmcon()) {
                            mBase.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showInvalidUser();
                                }
                            });

                            return;
                        }
                        MCS.buildSettingsAuth(PTTSettings.getInstance(mContext), jsAuthInfo);
                        try {
                            String cpCodeAfterAuth = PTTSettings.getInstance(mContext).getCpCode();

                            // A CP code that changed during auth requires a restart; comparison
                            // happens only when both codes are non-empty.
                            if (!TextUtils.isEmpty(cpCodeAfterAuth) && !TextUtils.isEmpty(loginCpCode)
                                    && !cpCodeAfterAuth.equals(loginCpCode)) {
                                showAuthRestartPopup2(mContext.getString(R.string.popup_cpcode_changed_and_restart));
                                return;
                            } else if (!PTTSettings.getInstance(mContext).getJoinCompleted()) {
                                PTTSettings.getInstance(mContext).setJoinCompleted(true);
                            }

                            String oldVersion = PTTSettings.getInstance(mContext).getAppVersion();
                            JSAppUpdate appUpdate = jsAuthInfo.getAppUpdate();
                            // A negative compareTo means the stored version is older than the
                            // offered one; forceUpdate 0 shows an optional update and 1 a forced
                            // one, and either return before channel pick-up.
                            if (VersionCheckUtil.compareTo(oldVersion, appUpdate.getAppVersion()) < 0) {
                                int newVersionForce = appUpdate.getForceUpdate();
                                if (newVersionForce == 0) {
                                    showUpdatePopup(false);
                                    return;
                                } else if (newVersionForce == 1) {
                                    showUpdatePopup(true);
                                    return;
                                }
                            }

                            // An event notice stops the flow here; its non-forcing dialog starts
                            // PTT on confirm. Without one, and outside ISW, a powered device with
                            // location wanted but disabled gets PTT popup 16 before continuing.
                            if (jsAuthInfo.getEventNotice() != null) {
                                showEventNotice(jsAuthInfo.getEventNotice());
                                return;
                            } else if (!VariantManager.isISW()
                                    && PTTSettings.getInstance(mContext).getMainPower()
                                    && PTTSettings.getInstance(mContext).getLocationOnOff()
                                    && !LocationUtil.getInstance(mContext).isLocationEnabled(false)) {
                                Log.w(TAG, "Location Not Enabled!");
                                PopupManager.getInstance(mContext).startPTTPopup(
                                        16,
                                        null, null, TAG);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        pickUpCurrChannel2(pickUp, "authinfo()");
                        break;

                    case 401:
                        break;

                    case 403:
                    case 404:
                        // 403 and 404 share one message; the dialog's confirm resets and stops the
                        // app.
                        showAuthStopPopup2(true,
                                mContext.getString(R.string.toast_authinfo_404));
                        break;

                    case 405:
                        showAuthStopPopup2(true,
                                mContext.getString(R.string.toast_authinfo_405));
                        break;

                    case 406:
                        showUpdatePopup(true);
                        break;

                    case 409:
                        mBase.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDuplicateLogin();
                            }
                        });
                        break;
                    case 503:
                        // A 503 without an event notice does nothing further and leaves power on.
                        if (jsAuthInfo != null && jsAuthInfo.getEventNotice() != null) {
                            showEventNotice(jsAuthInfo.getEventNotice());
                            return;
                        }
                        break;

                    default:
                        showPopupOnMainThread(mContext.getString(R.string.http_500));
                        // Any other code shows the generic error and powers off silently.
                        powerOff3(false, false, "doAuthAndCheck() failed(2)" +
                                " - code: " + response.getCode() + ")");
                        break;
                }
            }

            private void showInvalidUser() {
                showLogoutPopup(mContext.getString(R.string.popup_invalid_user_iuid));
            }

            private void showDuplicateLogin() {
                showBackToLoginPopup(mContext.getString(R.string.popup_msg_warning_duplicated_login));
            }
        });
    }

    //
    // POPUP
    //
    public final synchronized void showMessagePopup(String message) {
        if (messagePopup != null) dismissMessagePopup();
        try {
            messagePopup = new CommonPopup(mContext,
                    null, message
                    , CommonPopup.TYPE_1BUTTON
                    , mContext.getString(R.string.common_button_confirm), null);
            messagePopup.setListener(new CommonPopup.IPopupMsgListener() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNagativeClick() {

                }
            });
            messagePopup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void dismissMessagePopup() {
        if (messagePopup != null) {
            messagePopup.dismiss();
            messagePopup = null;
        }
    }

    /**
     * Marshals showMessagePopup onto the UI thread so auth callbacks can call it from any thread.
     */
    public final void showPopupOnMainThread(final String message) {
        mBase.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessagePopup(message);
            }
        });
    }

    /**
     * Confirm stops PTT, resets the app when restart is true, stops it and finishes the activity;
     * the dialog has no second button.
     */
    public final void showAuthStopPopup2(final boolean restart, final String message) {
        PopupManager.getInstance(mContext).showDialog(mBase.getActivity(), null, message,
                mContext.getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        stopPTT3("showAuthStopPopup()");
                        if (restart) PTTUtil.resetApp(mContext, false);
                        PTTUtil.stopApp(mBase.getActivity(), false);
                        mBase.getActivity().finish();
                    }

                    @Override
                    public void onNagativeClick() {
                    }
                });
    }

    /**
     * Confirm stops PTT, resets and stops the app, starts it again and finishes this activity.
     */
    public final void showAuthRestartPopup2(final String message) {
        PopupManager.getInstance(mContext).showDialog(mBase.getActivity(), null, message,
                mContext.getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        stopPTT3("showAuthRestartPopup()");
                        PTTUtil.resetApp(mContext, false);
                        PTTUtil.stopApp(mBase.getActivity(), false);

                        PTTUtil.startApp(mContext, "showAuthRestartPopup");
                        mBase.getActivity().finish();
                    }

                    @Override
                    public void onNagativeClick() {
                    }
                });
    }

    public final void showEventNotice(JSEventNotice jsEventNotice) {
        try {
            // A notice with forceStop 1 stops the app on confirm; any other notice, including one
            // without forceStop, starts PTT on confirm. forceStop is null-checked before unboxing.
            if (jsEventNotice.getForceStop() != null && jsEventNotice.getForceStop() == 1) {
                PopupManager.getInstance(mContext).showDialog(mBase.getActivity()
                        , jsEventNotice.getTitle(), jsEventNotice.getText()
                        , mContext.getString(R.string.common_button_confirm), null
                        , new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                                stopPTT3("showAuthStopPopup()");
                                PTTUtil.stopApp(mBase.getActivity(), false);
                                mBase.getActivity().finish();
                            }

                            @Override
                            public void onNagativeClick() {
                            }
                        });
            } else {
                PopupManager.getInstance(mContext).showDialog(mBase.getActivity()
                        , jsEventNotice.getTitle(), jsEventNotice.getText()
                        , mContext.getString(R.string.common_button_confirm), null
                        , new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                                startPTT2(true, false, "procNoticePopup()");
                            }

                            @Override
                            public void onNagativeClick() {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showBackToLoginPopup(final String message) {
        PopupManager.getInstance(mContext).showDialog(mBase.getActivity(), null, message,
                mContext.getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        mainActivity.backToLogin();
                    }

                    @Override
                    public void onNagativeClick() {
                    }
                });
    }

    public final void showLogoutPopup(final String message) {
        PopupManager.getInstance(mContext).showDialog(mBase.getActivity(), null, message,
                mContext.getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        mainActivity.logout();
                    }

                    @Override
                    public void onNagativeClick() {
                    }
                });
    }


    /**
     * The positive button opens the APK download screen as single top, clearing activities above
     * it. The negative button finishes the screen for a forced update but starts PTT for an
     * optional one. The extra link opens the download URL in a browser and finishes; a failure to
     * start it is logged.
     */
    public final void showUpdatePopup(final boolean force) {
        PopupManager.getInstance(mContext).showUpdateDialog(mBase.getActivity(), force
                , new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(mContext, ApkDownloadActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onNagativeClick() {
                        if (force) {
                            stopPTT3("showAuthUpdatePopup");
                            mBase.getActivity().finish();
                        } else {
                            startPTT2(true, false, "showAuthUpdatePopup");
                        }
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(PTTSettings.getInstance(mContext).getAppDownloadUrl()));
                            mBase.getActivity().startActivity(intent);
                            stopPTT3("showAuthUpdatePopup");
                            mBase.getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Cancels and clears the retry timer; the timer task also calls this to clear the field after
     * it runs.
     */
    public final synchronized void stopPowerOnTimer2(String f) {
        if (powerOnTimer != null) {
            Log.d(TAG, "stopPowerOnTimer() - f: " + f + ", mPowerOnTimer: " + powerOnTimer);
            powerOnTimer.cancel();
            powerOnTimer.purge();
            powerOnTimer = null;
        }
    }

    /**
     * Ignored while a retry is pending. After the delay a power-on request is sent only if power
     * is still off and the last power-off was not by the user; for example an intent power-off
     * with POWER_OFF_BYUSER false and retry set, after 90 s by default.
     */
    public final synchronized void startPowerOnTimer2(long time, final String f) {
        Log.d(TAG, "startPowerOnTimer() - f: " + f + ", mPowerOnTimer: " + powerOnTimer);
        if (powerOnTimer != null) return;

        powerOnTimer = new Timer();
        powerOnTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "startPowerOnTimer.schedule() - f: " + f);
                if (!PTTSettings.getInstance(mContext).getMainPower() && !PTTSettings.getInstance(mContext).getPowerOffByUser())
                    PTTIntent.sendPowerOnRequest(mContext, true, true, false, "startPowerOnTimer");
                stopPowerOnTimer2("schedule()");
            }
        }, time);
    }

    /**
     * Ignored when power is off, returning false so the key is not consumed. HookManager.onHook
     * decides the next step: I_REQ starts PTT when there is no call, else expands video view and
     * requests the floor with priority -1 from the normal source; I_REL releases. Any result other
     * than -1 reports the key as consumed.
     */
    public final boolean onHookAndTalk3(final boolean isPress, final boolean checkTarget) {
        boolean isMainPower = PTTSettings.getInstance(mContext).getMainPower();
        if (!isMainPower) {
            Log.w(TAG, "onHookAndTalk() SKIP - MainPower Status OFF");
            return false;
        }

        int next = HookManager.getInstance(mContext).onHook(isPress, call, checkTarget, "onHookAndTalk()");
        switch (next) {
            case PTTDefine.PTT_KEY_TYPE.I_REQ: // talk request
                if (call == null) {
                    startPTT2(true, false, "I_HOOK_TALKREQ");
                } else {
                    if (viewType == PTTDefine.PTT_VIEW_TYPE.I_VIDEO) {
                        mBottomArea.getCurrent().setExpand(mTopArea, true);
                    }
                    HookManager.getInstance(mContext).talkReq(call, -1, CallDefine.TALK_FROM.I_NORMAL, "I_HOOK_TALKREQ");
                }
                break;

            case PTTDefine.PTT_KEY_TYPE.I_REL: // talk release
                HookManager.getInstance(mContext).talkRel(call, "I_HOOK_TALKREL");
                break;
        }
        return next != -1;
    }

    /**
     * Marks the call canceled and releases it in CallManager before clearing local state;
     * clearPTT2 runs even without a call.
     */
    public final void stopPTT3(String f) {
        Log.d(TAG, "stopPTT() - f: " + f);
        if (call != null) {
            call.setCanceled(true, TAG + "/stopPTT");
            CallManager.getInstance(mContext).releaseCall(call.getCallId(), null, TAG + "/stopPTT");
        }
        clearPTT2(f + "/stopPTT");
    }

    /**
     * During an OEM phone call a popup is shown and true returned, so callers abort the action.
     */
    public boolean checkInCall() {
        if (OEMCallManager.isInCall(mContext)) {
            PopupManager.getInstance(mContext).showUseInOemCall(mBase.getActivity());
            return true;
        }

        return false;
    }

    public void clearCall(String f) {
        stopPTT3(f + "/clearCall");
    }
}
