/*
 * Runs the call screen: it takes runtime commands and call, SCF, audio, connectivity and hook
 * events, and drives four panels built once in onCreate (audio and video ringing, audio and video
 * launcher). Every intent goes through dispatchIntent, whether it is the launch intent, one from
 * onNewIntent or one from the local broadcast receiver, and is routed by action code to a process
 * method. The call field holds the call on screen. acceptCall, hangUp and byeCall send start and
 * stop requests to the service through PTTIntent. exit stops both ringers and schedules finish
 * after a delay tied to refusedTime. When SCF reports inactive, a one-second connectivity poll
 * starts, and it hangs up and closes if the network stays down for seven seconds.
 */
package com.ti2.okitoki.ui.runtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CMD_BYE_REQ;
import com.ti2.okitoki.call.CMD_JOIN_REQ;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.OEMCallManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProximityManager;
import com.ti2.okitoki.common.RingerManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.data.CallHistoryObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.base.BaseUI;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Attaches one panel at a time to the ll_hold_area container through replaceUI, and resolves view
 * type ids to panels through getBaseUI.
 */
public class CallRuntimeActivity extends BaseActivity {
    private static final String TAG = CallRuntimeActivity.class.getSimpleName();

    /**
     * context is this activity itself, set in onCreate before any manager singleton is looked up
     * with it.
     */
    private Context context;
    private PTTSettings settings;
    /**
     * Created in onCreate without a looper argument, so it posts to the main thread; exit uses it
     * for the delayed finish and the connectivity timer uses it to leave its background thread.
     */
    private Handler handler;
    private Random random;

    private ViewGroup uiContainer;
    /**
     * The panel now attached to uiContainer; it stays null until the first replaceUI call.
     */
    private BaseUI currentUI;
    private AudioCallRingingUI audioRingingUI;
    private VideoCallRingingUI videoRingingUI;
    private AudioCallLauncherUI audioLauncherUI;
    private VideoCallLauncherUI videoLauncherUI;

    /**
     * The call this screen shows and acts on. The calling and ringing commands and acceptCall set
     * it; only hangUp clears it, so byeCall alone leaves it set.
     */
    private Call call;
    private CallHistoryObject callHistory;
    private ProximityManager proximityManager;
    private boolean userLeftApp;
    /**
     * Wall-clock time at which the call ended or failed. exit waits until two seconds after it
     * before finishing; it stays 0 if no end was recorded.
     */
    private long refusedTime;
    /**
     * Set once by exit so that finish is scheduled only once; TEL_CLOSED also checks it before
     * placing the OEM fallback call.
     */
    private boolean exiting;

    private AudioManager audioManager;

    /**
     * Non-null only while connectivity polling runs. It is touched from both the main thread and
     * the timer thread, which is why start and stop are synchronized.
     */
    private Timer connCheckTimer = null;
    /**
     * Time at which polling started, reset to 0 on stop; each timer tick measures the seven-second
     * limit against it.
     */
    private long connCheckStartTime = 0;

    /**
     * The last CallInfo parsed in procCallEvent; onResume reuses it to restore the proximity wake
     * lock, and it is null until the first call event.
     */
    private CallInfo callInfo = null;
    /**
     * Set true by acceptCall or when the other side accepts, and false by every byeCall;
     * TEL_CLOSED uses it to choose between the not-connected message and the call-ended message.
     */
    private boolean callConnected = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; it passes every received event to
     * dispatchIntent, the same path that launch intents take.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchIntent(intent, "onReceive");
        }
    };

    /**
     * Shared by all four panels. Each callback turns a user action into a service request on the
     * current call; deny, end and back then close the screen.
     */
    private BaseUI.ActionListener actionListener = new BaseUI.ActionListener() {

        @Override
        public void onBack(int viewType) {
            Log.d(TAG, "onBack() - viewType: " + PTTDefine.PTT_VIEW_TYPE.valueOf(viewType));
            // hangUp sends the release and clears call, so nothing is left to stop by the time
            // exit runs.
            hangUp(CallDefine.BYE_TYPE.I_TEL_RELEASE, "onCallDeny");
            exit("onBack");
        }

        @Override
        public void onCallStart(int viewType, Call call, boolean mute) {
            Log.d(TAG, "onCallStart() - viewType: " + PTTDefine.PTT_VIEW_TYPE.valueOf(viewType));
        }

        @Override
        public void onCallAccept(int viewType) {
            Log.d(TAG, "onCallAccept() - viewType: " + PTTDefine.PTT_VIEW_TYPE.valueOf(viewType));

            // Accepting while no call is set does nothing and keeps the screen open.
            if (call != null)
                acceptCall(call);
        }

        @Override
        public void onCallDeny(int viewType) {
            Log.d(TAG, "onCallDeny() - viewType: " + PTTDefine.PTT_VIEW_TYPE.valueOf(viewType));

            // byeCall sends the denial but leaves the call field set; exit runs even when call was
            // null.
            if (call != null)
                byeCall(call, CallDefine.BYE_TYPE.I_TEL_DENIAL, "onCallDeny");
            exit("onCallDeny");
        }

        @Override
        public void onCallEnd(int type) {
            Log.d(TAG, "onCallEnd() - viewType: " + PTTDefine.PTT_VIEW_TYPE.valueOf(type));

            // endCall shows the call-ended message, records refusedTime and hangs up, so the exit
            // that follows keeps the screen up for about two seconds.
            if (call != null)
                endCall(call);
            exit("onCallEnd");
        }
    };

    /**
     * Forwards sensor changes to the attached panel; it is registered only between onStart and
     * onStop.
     */
    private ProximityManager.Listener proximityListener = new ProximityManager.Listener() {

        @Override
        public void onChanged(boolean proximate) {
            currentUI.onProximityChanged(proximate);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the attached panel before the base class sees it.
        currentUI.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is left entirely to the panel; the activity's default back handling is never
        // invoked here.
        if (currentUI != null)
            currentUI.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_runtime_root);
        // These window flags let the screen show over the keyguard, dismiss it and turn the
        // display on.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        context = this;
        settings = PTTSettings.getInstance(this);

        handler = new Handler();
        random = new Random();
        callHistory = new CallHistoryObject();
        proximityManager = new ProximityManager(context);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // All four panels are built here without being attached; replaceUI later adds one at a
        // time to this container.
        uiContainer = (ViewGroup) findViewById(R.id.ll_hold_area);
        audioRingingUI = new AudioCallRingingUI(this, R.layout.call_audio_ringing_ui, false);
        videoRingingUI = new VideoCallRingingUI(this, R.layout.call_video_ringing_ui, false);
        audioLauncherUI = new AudioCallLauncherUI(this, R.layout.call_audio_launcher_ui, false);
        videoLauncherUI = new VideoCallLauncherUI(this, R.layout.call_video_launcher_ui, false);

        // Every panel reports to the same listener, so what a user action does depends on the call
        // state, not on which panel is showing.
        audioRingingUI.setActionListener(actionListener);
        videoRingingUI.setActionListener(actionListener);
        audioLauncherUI.setActionListener(actionListener);
        videoLauncherUI.setActionListener(actionListener);

        // Resets camera switching and selects the front camera; whenever the camera changes, the
        // listener refreshes the front-camera indicator on both video panels.
        CallManager.getInstance(context).setCameraChanging(false);
        CallManager.getInstance(context).setFrontCamera(true, new CallManager.CameraChangedListener() {

            @Override
            public void onChanged(boolean front) {
                videoLauncherUI.updateFrontCameraView("CameraChangedListener");
                videoRingingUI.updateFrontCameraView("CameraChangedListener");
            }
        }, "onCreate");

        // Sets the access type on the panels before any connectivity event arrives.
        updateAccessType();

        // TEL 이외, SCF 등과 관련된 Event 수신
        IntentFilter eventFilter = new IntentFilter();
        // These are the six actions the receiver accepts; dispatchIntent ignores any action whose
        // code matches none of its cases.
        eventFilter.addAction("com.ti2.okitoki.action.CALL_EVENT");
        eventFilter.addAction("com.ti2.okitoki.action.SCF_STATE_CHANGED");
        eventFilter.addAction("com.ti2.okitoki.action.SCF_DATA_RCV");
        eventFilter.addAction("com.ti2.okitoki.action.CONNECTIVITY_EVENT");
        eventFilter.addAction("com.ti2.okitoki.action.AUDIO_EVENT");
        eventFilter.addAction("com.ti2.okitoki.action.VOIP_HOOK_EVENT");
        LocalBroadcastManager.getInstance(context).registerReceiver(eventReceiver, eventFilter);

        // The launch intent is handled last, once the panels, the camera state and the receiver
        // are ready, because its command binds the call to every panel and attaches one of them.
        dispatchIntent(getIntent(), "onCreate");
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from being dispatched into panels that are being torn
        // down.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
        // Both ringer tones are stopped whatever state the call is in.
        RingerManager.getInstance(context).stopRinging("onDestroy()");
        RingerManager.getInstance(context).stopCalling("onDestroy()");
        stopConnCheckTimer("onDestroy");

        audioRingingUI.onDestroy();
        videoRingingUI.onDestroy();
        audioLauncherUI.onDestroy();
        videoLauncherUI.onDestroy();

        // The call is looked up again from CallManager, and only a non-PTT call that is still
        // active leads to a hang-up; hangUp itself acts on the call field and does nothing when
        // that is null.
        Call call = CallManager.getInstance(context).getCall("onDestroy");
        if (call != null) {
            if (!call.isPTTCall() && call.isCallActive()) {
                hangUp(CallDefine.BYE_TYPE.I_TEL_RELEASE, "onCallDeny");
            }
        }

        // Releases the proximity lock that updateProximityWakelock may hold, so the lock does not
        // outlive the screen.
        CurrentManager.getInstance(this).releaseProxiLock("CallRuntimeActivity : onDestroy");

        // Any common popup still open is dismissed before the window goes away.
        if (PopupManager.getInstance(context).getCommonPopup() != null) {
            PopupManager.getInstance(context).getCommonPopup().dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new command for the activity that is already open goes through the same dispatch as
        // the first one.
        dispatchIntent(intent, "onNewIntent()");
    }

    @Override
    public void onPause() {
        super.onPause();
        audioRingingUI.onPause();
        videoRingingUI.onPause();
        audioLauncherUI.onPause();
        videoLauncherUI.onPause();

        // The lock is released whenever the screen leaves the foreground; onResume takes it again
        // from the last callInfo.
        CurrentManager.getInstance(this).releaseProxiLock("CallRuntimeActivity : onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        audioRingingUI.onResume();
        videoRingingUI.onResume();
        audioLauncherUI.onResume();
        videoLauncherUI.onResume();

        // While callInfo is still null (no call event has arrived yet), this returns without
        // touching the lock.
        updateProximityWakelock(callInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        proximityManager.registerProximity(proximityListener);
        userLeftApp = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        proximityManager.unregisterProximity();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeftApp = true;
    }

    private void dispatchIntent(Intent intent, String from) {
        IntentUtil.show(TAG, "[" + from + "] onProcess()", intent);

        // A null intent, or one without an action, is logged and dropped.
        if (intent == null || intent.getAction() == null) {
            Log.e(TAG, "onProcess() - NULL Intent!!");
            return;
        }

        // PTTIntent.Action maps the action string to a numeric code
        int action = PTTIntent.Action.valueOf(intent.getAction());
        // A code that matches no case falls through with no effect.
        switch (action) {
            case PTTIntent.Action.I_SCF_STATE_CHANGED:
                processScfStateChanged(intent);
                break;
            case PTTIntent.Action.I_SCF_DATA_RCV:
                processDataRcv(intent);
                break;
            case PTTIntent.Action.I_CALL_EVENT:
                procCallEvent(intent);
                break;
            case PTTIntent.Action.I_AUDIO_EVENT: {
                procAudioEvent(intent);
                break;
            }
            case PTTIntent.Action.I_TEL_RUNTIME_ACTIVITY:
                processRuntimeCommand(intent);
                break;
            case PTTIntent.Action.I_CONNECTIVITY_EVENT:
                processConnectivityEvent(intent);
                break;
            case PTTIntent.Action.I_VOIP_HOOK_EVENT:
                processVoipHookEvent(intent);
                break;
        }
    }

    /**
     * Handles commands addressed to this activity: stop, place an outgoing call or show an
     * incoming one. The call info arrives as a JSON string extra and is parsed into CallInfo; any
     * exception is caught and only printed.
     */
    private void processRuntimeCommand(Intent intent) {

        Log.d(TAG, "procRuntimeCommand()");
        try {
            int command = PTTIntent.Command.valueOf(intent.getStringExtra("com.ti2.okitoki.extra.COMMAND"));
            String CallInfoString = intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO");
            // This local shadows the field, so runtime commands never change the callInfo that
            // onResume uses.
            CallInfo callInfo = null;

            if (CallInfoString != null) {
                callInfo = JSUtil.json2Object(CallInfoString, CallInfo.class);
            }

            switch (command) {
                case PTTIntent.Command.I_CALL_STOP:
                    Log.w(TAG, "TEL_RUNTIME_ACTIVITY/I_CALL_STOP");
                    // Only exit runs here: no bye is sent, the ringers stop and finish is
                    // scheduled.
                    exit("TEL_RUNTIME_ACTIVITY/CALL_STOP");
                    break;

                case PTTIntent.Command.I_TEL_CALLING: {
                    Log.w(TAG, "TEL_RUNTIME_ACTIVITY/I_TEL_CALLING");

                    // The assignment inside the condition is a side effect. If callInfo is null,
                    // call keeps its previous value; otherwise call takes the lookup result, which
                    // may be null, in which case a toast is shown and the screen closes.
                    if (callInfo == null || (call = CallManager.getInstance(context).getCall(callInfo.getCallId(), "procRuntimeCommand/TEL_CALLING")) == null) {
                        PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_open_failed));
                        exit("TEL_RUNTIME_ACTIVITY/TEL_CALLING[Call == NULL]");
                        return;
                    }

                    // All four panels get the call, so a later switch between the audio and video
                    // panels needs no rebinding.
                    audioRingingUI.setCall(call);
                    videoRingingUI.setCall(call);
                    audioLauncherUI.setCall(call);
                    videoLauncherUI.setCall(call);

                    // The video launcher's view is bound in both branches; only the panel that
                    // gets attached differs.
                    if (call.isVideoEnabled()) {
                        videoLauncherUI.setVideoView(call);
                        replaceUI(videoLauncherUI);
                    } else {
                        videoLauncherUI.setVideoView(call);
                        replaceUI(audioLauncherUI);
                    }

                    // Both launcher panels are put into the calling state, not only the attached
                    // one.
                    audioLauncherUI.updateCallingView();
                    videoLauncherUI.showComment(getString(R.string.call_video_calling_comment), "procRuntimeCommand/TEL_CALLING");
                    videoLauncherUI.updateCallingView();
                    videoLauncherUI.updateMyScreenView(call, true, "procRuntimeCommand/TEL_CALLING");
                    // Start request for the outgoing path. It uses type 4, while acceptCall uses
                    // type 5, so the service receives a different type for each start path.
                    CMD_JOIN_REQ req = new CMD_JOIN_REQ();
                    req.setType(4);
                    PTTIntent.sendCallStartToService(context, call.getCallInfo(), req, "procRuntimeCommand/TEL_CALLING");
                    break;
                }
                case PTTIntent.Command.I_TEL_RINGING: {
                    Log.w(TAG, "TEL_RUNTIME_ACTIVITY/I_TEL_RINGING");

                    // Three checks close the screen before anything is shown: no call info, no
                    // matching call in CallManager, or a call already canceled, which also gets a
                    // release bye.
                    if (callInfo == null) {
                        PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_open_failed));
                        exit("TEL_RUNTIME_ACTIVITY/TEL_RINGING[Call == NULL]");
                        return;
                    }
                    final Call ringCall = CallManager.getInstance(context).getCall(callInfo.getCallId(), "procRuntimeCommand/TEL_RINGING");
                    if (ringCall == null) {
                        PopupManager.getInstance(context).showToast(context.getResources().getString(R.string.channel_open_failed));
                        exit("TEL_RUNTIME_ACTIVITY/TEL_RINGING[Call == NULL]");
                        return;
                    }
                    if (ringCall.getCallInfo().isCanceled()) {
                        PopupManager.getInstance(context).showToast(R.string.call_noti_call_finished);
                        byeCall(ringCall, CallDefine.BYE_TYPE.I_TEL_RELEASE, "isCanceled");
                        exit("TEL_RUNTIME_ACTIVITY/TEL_RINGING[Canceled]");
                        return;
                    }

                    // The channel owner's name and id fill the incoming-call popup.
                    ContactObject contactObject = new ContactObject();
                    contactObject.setNickName(ringCall.getChannel().getOwnerName());
                    contactObject.setIuid(ringCall.getChannel().getOwnerIuid());

                    // incoming call while another call is active
                    if (call != null) {
                        // Accepting stops both tones, and acceptCall then replaces call with
                        // ringCall. Denying sends a denial for ringCall only, so the current call
                        // and screen stay as they are.
                        PopupManager.getInstance(context).showIncommingCallInCall(this, contactObject, new CommonPopup.IPopupMsgListener() {

                            @Override
                            public void onPositiveClick() {
                                RingerManager.getInstance(context).stopRinging("showIncommingCallInCall(1)");
                                RingerManager.getInstance(context).stopCalling("showIncommingCallInCall(1)");
                                acceptCall(ringCall);
                            }

                            @Override
                            public void onNagativeClick() {
                                denyCall(ringCall);
                            }
                        });

                    } else {
                        // With no call on screen but a PTT call held by CallManager, the same
                        // popup is shown. Accepting first calls clearCalls with the ringing call's
                        // id; denying also closes the screen.
                        if (CallManager.getInstance(context).hasPTTCall()) {
                            PopupManager.getInstance(context).showIncommingCallInCall(this, contactObject, new CommonPopup.IPopupMsgListener() {
                                @Override
                                public void onPositiveClick() {
                                    CallManager.getInstance(context).clearCalls(ringCall.getCallId(), "procRuntimeCommand/TEL_RINGING/PTT");
                                    RingerManager.getInstance(context).stopRinging("showIncommingCallInCall(2)");
                                    RingerManager.getInstance(context).stopCalling("showIncommingCallInCall(2)");
                                    acceptCall(ringCall);
                                }

                                @Override
                                public void onNagativeClick() {
                                    denyCall(ringCall);
                                    exit("procRuntimeCommand/TEL_RINGING/PTT");
                                }
                            });

                        }

                        // This runs whether or not the PTT popup was shown, so the ringing panel
                        // and the ringtone start underneath the popup.
                        call = ringCall;
                        audioRingingUI.setCall(call);
                        videoRingingUI.setCall(call);
                        audioLauncherUI.setCall(call);
                        videoLauncherUI.setCall(call);

                        if (call.isVideoEnabled()) {
                            replaceUI(videoRingingUI);

                            // The data-charge notice appears for video calls until the setting is
                            // true. Only the negative callback stores that flag so the notice is
                            // skipped next time; the positive callback does nothing.
                            if (!PTTSettings.getInstance(context).getIncomingDataCharge()) {
                                PopupManager.getInstance(context).showDialog(this, null, getString(R.string.main_info_for_call_charge), getString(R.string.popup_checkbox_donot_show_again),
                                        getString(R.string.common_button_confirm), new CommonPopup.IPopupMsgListener() {

                                    @Override
                                    public void onPositiveClick() {
                                    }

                                    @Override
                                    public void onNagativeClick() {
                                        PTTSettings.getInstance(context).setIncomingDataCharge(true);
                                    }
                                });
                            }
                        } else {
                            replaceUI(audioRingingUI);
                        }

                        videoRingingUI.showComment(getString(R.string.call_video_ringing_comment), "procRuntimeCommand/TEL_RINGING");
                        videoRingingUI.hideComment("procRuntimeCommand");
                        videoRingingUI.updateMyScreenView(call, true, "procRuntimeCommand/TEL_CALLING");
                        // Ringing starts last, after the ringing panel is attached.
                        RingerManager.getInstance(context).startRinging("procRuntimeCommand/TEL_RINGING");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // An exception in any command only prints a stack trace; the screen stays in whatever
            // state it had reached.
            e.printStackTrace();
        }
    }

    private void processConnectivityEvent(Intent intent) {
        Log.d(TAG, "procConnectivityEvent()");
        try {
            // Connectivity changes only refresh the access type shown on the panels.
            updateAccessType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the current access type to both ringing panels and the video launcher; the audio
     * launcher is not updated here.
     */
    private void updateAccessType() {
        int accessType = PTTUtil.getAccessType(context);
        audioRingingUI.updateAccessType(accessType);
        videoRingingUI.updateAccessType(accessType);
        videoLauncherUI.updateAccessType(accessType);
    }

    private void processScfStateChanged(Intent intent) {
        Log.d(TAG, "procSCFStateChanged()");
        try {
            // SCF becoming active cancels polling. Losing it starts a fresh seven-second check,
            // and the clock restarts if a check was already running.
            if (SCFManager.getInstance(context).isActive() == true) {
                stopConnCheckTimer("procSCFStateChanged");
            } else {
                startConnCheckTimer("procSCFStateChanged");
            }

            updateAccessType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processDataRcv(Intent intent) {
        Log.d(TAG, "procDataRcv()");
        try {
            // Received SCF data only refreshes the attached panel; the catch also covers a
            // currentUI that is still null.
            currentUI.onUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void procAudioEvent(Intent intent) {
        Log.d(TAG, "procAudioEvent()");
        try {
            // The audio state goes to both launcher menus first, then the attached panel is
            // refreshed.
            updateAudioState("procAudioEvent");
            currentUI.onUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAudioState(String from) {
        Log.d(TAG, "procAudioEvent() - " + from);
        // Updates the audio controls in both launcher panels, whichever of them is attached.
        audioLauncherUI.getCallMenuArea().updateAudioState(from);
        videoLauncherUI.getBottomArea().updateAudioState(from);
    }

    private void processVoipHookEvent(Intent intent) {
        Log.d(TAG, "procVoIPHookEvent()");
        // Hook events need a call on screen; without one they are dropped.
        if (call == null) {
            Log.e(TAG, "procVoIPHookEvent() mCall null return");
            return;
        }

        // A missing reason extra defaults to 9010, the only reason acted on below, so a hook
        // intent without the extra is handled as that reason.
        int nReasonDown = intent.getIntExtra("com.ti2.okitoki.extra.REASON", 9010);

        try {

            Log.d(TAG, "procVoIPHookEvent() nReasonDown:" + nReasonDown + ", mCall" + call);

            if (nReasonDown == 9010) {
                int callStatus = call.getTelState();
                Log.w(TAG, "procVoIPHookEvent callStatus:" + callStatus);

                // One hook press acts by state. Ringing accepts. Outgoing calling sends a denial
                // and closes. Either off-hook state ends the call with its message and closes. Any
                // other state is ignored.
                switch (callStatus) {
                    case CallDefine.TEL_STATE.I_RINGING:
                        acceptCall(call);
                        break;
                    case CallDefine.TEL_STATE.I_CALLING:
                        byeCall(call, CallDefine.BYE_TYPE.I_TEL_DENIAL, "procVoIPHookEvent");
                        exit("procVoIPHookEvent");
                        break;
                    case CallDefine.TEL_STATE.I_RINGING_OFFHOOK:
                    case CallDefine.TEL_STATE.I_CALLING_OFFHOOK:
                        endCall(call);
                        exit("procVoIPHookEvent");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the event's CallInfo, stores it for onResume and reacts by event code; the code
     * defaults to -1 when the extra is missing.
     */
    private void procCallEvent(Intent intent) {
        Log.d(TAG, "procCallEvent()");

        try {
            String CallInfoString = intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO");
            CallInfo callInfo = JSUtil.json2Object(CallInfoString, CallInfo.class);
            // It is stored before the switch, so even an event later rejected as belonging to
            // another call replaces the wake-lock source.
            this.callInfo = callInfo;
            int nEvent = intent.getIntExtra("com.ti2.okitoki.extra.CALL_EVENT", -1);

            switch (nEvent) {
                case CallDefine.CALL_EVENT.I_TEL_CLOSED:
                    Log.w(TAG, "CALL_EVENT/I_TEL_CLOSED");

                    // A close for a call other than the one on screen only dismisses incoming
                    // popups, such as one still offering a call that has now ended.
                    if (call == null || callInfo.getCallId() != call.getCallId()) {
                        Log.d(TAG, "I_TEL_CLOSED - Invalid Call! - " + call);
                        PopupManager.getInstance(context).dismissAllIncommingPopup();
                        return;
                    }

                    // An urgent call that closes before it was accepted, while the screen is not
                    // already exiting, falls back to dialing the configured OEM number.
                    if (!exiting && call.isUrgentCall()) {
                        if (!call.isTelAccepted())
                            OEMCallManager.makeCall(context, PTTSettings.getInstance(context).getOemTel(), "handleCallEventClose/!Accepted");
                    }

                    try {
                        // In INIT state the message and refusedTime are skipped, so exit waits
                        // only 500 ms unless refusedTime was set earlier.
                        if (callInfo.getCallState() != CallDefine.CALL_STATE.I_INIT) {
                            refusedTime = System.currentTimeMillis();
                            stopElapsedTimers("I_TEL_CLOSED");

                            Log.d(TAG, "CALL_EVENT/I_TEL_CLOSED - mCallConnected :" + callConnected);
                            String msg = "";
                            if (!callConnected) {

                                // 연결되지 않은 경우 현재 통화 대상에 대한 연결 실패 정보 표시
                                String otherUserNick = audioLauncherUI.mBottomArea.tv_profile_name.getText().toString();
                                audioLauncherUI.updateCallTimeMsgView(context.getResources().getString(R.string.not_connect_call, otherUserNick));
                            } else {
                                // The duration text comes from the audio panel's bottom area. For
                                // example, "01:23" gives the call-end text followed by "(01:23)",
                                // and an empty duration gives the text alone.
                                String strCallDurationTime = audioLauncherUI.mBottomArea.mDurationTime;

                                Log.d(TAG, "CALL_EVENT/I_TEL_CLOSED - strCallDurationTime: " + strCallDurationTime);

                                msg += context.getResources().getString(R.string.main_call_end);

                                if (!TextUtils.isEmpty(strCallDurationTime)) // duration time 형식 (ex : 통화종료(XX:XX.XX)
                                {
                                    msg += "(" + strCallDurationTime + ")";
                                }

                                audioLauncherUI.updateCallTimeMsgView(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // hangUp sends the release and clears call; the message stays visible until
                    // exit's delayed finish.
                    hangUp(CallDefine.BYE_TYPE.I_TEL_RELEASE, "CALL_EVENT/TEL_CLOSED");
                    exit("CALL_EVENT/TEL_CLOSED");
                    break;

                case CallDefine.CALL_EVENT.I_MEDIA_CHANGED:
                    Log.w(TAG, "CALL_EVENT/I_MEDIA_CHANGED");
                    // Picks the panel from the call's current video flag.
                    if (call.isVideoEnabled()) {
                        replaceUI(videoLauncherUI);
                    } else {
                        replaceUI(audioLauncherUI);
                    }
                    break;

                case CallDefine.CALL_EVENT.I_MEDIA_CHANGE_FAILED:
                    // A failed media change only shows a toast; the current panel stays attached.
                    PopupManager.getInstance(context).showToast(context.getString(R.string.toast_media_change_failed));
                    break;

                case CallDefine.CALL_EVENT.I_TEL_REFUSED: {
                    Log.w(TAG, "CALL_EVENT/I_TEL_REFUSED");
                    // A refusal stops the outgoing tone and shows the not-connected message, but
                    // there is no hang-up or exit here; the screen stays open until another event
                    // or a user action.
                    PopupManager.getInstance(context).showToast(getString(R.string.toast_noti_tel_refused));

                    RingerManager.getInstance(context).stopCalling("I_TEL_REFUSED");
                    refusedTime = System.currentTimeMillis();

                    try {
                        stopElapsedTimers("I_TEL_REFUSED");

                        String nickName = audioLauncherUI.mBottomArea.tv_profile_name.getText().toString();
                        audioLauncherUI.updateCallTimeMsgView(context.getResources().getString(R.string.not_connect_call, nickName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case CallDefine.CALL_EVENT.I_TEL_OTHER_ACCEPTED:
                    Log.w(TAG, "CALL_EVENT/I_TEL_OTHER_ACCEPTED");

                    if (callInfo == null) {
                        Log.w(TAG, "CallInfo == NULL!!");
                        return;
                    }
                    // only when the call to others are accepted
                    callConnected = true;
                    RingerManager.getInstance(context).stopCalling("TEL_STATE_CHANGED/I_TEL_OTHER_ACCEPTED");

                    // The timers start from the shown call's own CallInfo, not the event's, so the
                    // shown call's media type decides which elapsed timer runs.
                    startCallTimers(call.getCallInfo(), "I_TEL_OTHER_ACCEPTED");
                    audioLauncherUI.updateAcceptedView();
                    videoLauncherUI.updateAcceptedView();
                    break;

                case CallDefine.CALL_EVENT.I_TEL_STATE_CHANGED: {
                    Log.w(TAG, "CALL_EVENT/I_TEL_STATE_CHANGED");

                    if (callInfo == null) {
                        Log.w(TAG, "CallInfo == NULL!!");
                        return;
                    }

                    updateProximityWakelock(callInfo);

                    // Outgoing off-hook starts the calling tone, and idle hangs up and closes;
                    // other states only update the wake lock above.
                    if (callInfo.getTelState() == CallDefine.TEL_STATE.I_CALLING_OFFHOOK) {
                        RingerManager.getInstance(context).startCalling("TEL_STATE_CHANGED/CALLING_OFFHOOK");
                    } else if (callInfo.getTelState() == CallDefine.TEL_STATE.I_IDLE) {
                        hangUp(CallDefine.BYE_TYPE.I_TEL_RELEASE, "TEL_STATE_CHANGED/I_IDLE");
                        exit("CALL_EVENT/I_IDLE");
                    }
                    break;
                }

                case CallDefine.CALL_EVENT.I_REFRESHED: {
                    Log.w(TAG, "CALL_EVENT/I_REFRESHED");
                    currentUI.onUpdate();
                    break;
                }

                case CallDefine.CALL_EVENT.I_START_FAILED: {
                    Log.w(TAG, "CALL_EVENT/START_FAILED");

                    try {
                        // A start failure shows the not-connected message and sets refusedTime, so
                        // exit keeps it visible for about two seconds before the release is sent
                        // and the screen closes.
                        refusedTime = System.currentTimeMillis();
                        stopElapsedTimers("I_START_FAILED");

                        String nickName = audioLauncherUI.mBottomArea.tv_profile_name.getText().toString();
                        audioLauncherUI.updateCallTimeMsgView(context.getResources().getString(R.string.not_connect_call, nickName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    hangUp(CallDefine.BYE_TYPE.I_TEL_RELEASE, "CALL_EVENT/START_FAILED");
                    exit("CALL_EVENT/START_FAILED");
                    break;
                }
                case CallDefine.CALL_EVENT.I_TEL_CONTROL_MEDIA_CHANGE_TO_AUDIO: {
                    Log.w(TAG, "CALL_EVENT/I_TEL_CONTROL_MEDIA_CHANGE_TO_AUDIO");

                    // Requests for another call are ignored, and a request to switch to audio
                    // while already on audio only hides any pending media-change popup.
                    if (call == null || callInfo.getCallId() != call.getCallId()) {
                        Log.d(TAG, "I_TEL_CONTROL_MEDIA_CHANGE_TO_AUDIO - Invalid Call! - " + call);
                        return;
                    }

                    if (!call.isVideoEnabled()) {
                        Log.d(TAG, "I_TEL_CONTROL_MEDIA_CHANGE_TO_AUDIO - Invalid MediaType" + " - video: " + call.isVideoEnabled());
                        PopupManager.getInstance(context).hideMediaChange();
                        return;
                    }

                    // Confirming hands the call to makeMediaChange and refreshes the video panel's
                    // record state; declining leaves the media unchanged.
                    PopupManager.getInstance(context).showMediaChange(this, R.string.popup_info_tel_media_change_to_audio, new CommonPopup.IPopupMsgListener() {

                        @Override
                        public void onPositiveClick() {
                            CallManager.getInstance(context).makeMediaChange(call, false, TAG);
                            videoLauncherUI.updateRecordState("I_TEL_CONTROL_MEDIA_CHANGE_TO_AUDIO");
                        }

                        @Override
                        public void onNagativeClick() {
                        }
                    });
                    break;
                }
                case CallDefine.CALL_EVENT.I_TEL_CONTROL_MEDIA_CHANGE_TO_VIDEO: {
                    Log.w(TAG, "CALL_EVENT/I_TEL_CONTROL_MEDIA_CHANGE_TO_VIDEO");

                    // Mirrors the audio case: requests for another call are ignored, and a video
                    // request while video is already on only hides the popup.
                    if (call == null || callInfo.getCallId() != call.getCallId()) {
                        Log.d(TAG, "I_TEL_CONTROL_MEDIA_CHANGE_TO_VIDEO - Invalid Call! - " + call);
                        return;
                    }

                    if (call.isVideoEnabled()) {
                        Log.d(TAG, "I_TEL_CONTROL_MEDIA_CHANGE_TO_VIDEO - Invalid MediaType" + " - video: " + call.isVideoEnabled());
                        PopupManager.getInstance(context).hideMediaChange();
                        return;
                    }

                    PopupManager.getInstance(context).showMediaChange(this, R.string.popup_info_tel_media_change_to_video, new CommonPopup.IPopupMsgListener() {

                        @Override
                        public void onPositiveClick() {
                            CallManager.getInstance(context).makeMediaChange(call, false, TAG);
                            // This case refreshes the record state on both launcher panels.
                            audioLauncherUI.updateRecordState("I_TEL_CONTROL_MEDIA_CHANGE_TO_VIDEO");
                            videoLauncherUI.updateRecordState("I_TEL_CONTROL_MEDIA_CHANGE_TO_VIDEO");
                        }

                        @Override
                        public void onNagativeClick() {
                        }
                    });
                    break;
                }
                default:
                    Log.d(TAG, "procCallEvent() - UnKnown callEvent:" + nEvent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the proximity wake lock only for audio media in the RINGING_OFFHOOK, CALLING and
     * CALLING_OFFHOOK states. Idle, or any non-audio media in those three states, releases it; any
     * other state leaves the lock as it was.
     */
    private void updateProximityWakelock(CallInfo callInfo) {
        if (callInfo == null) {
            Log.w(TAG, "setProximateWakelock callinfo == NULL!!");
            return;
        }

        try {
            int callStatus = callInfo.getTelState();
            int mediaType = callInfo.getMediaType();
            Log.w(TAG, "setProximateWakelock callStatus:" + callStatus + ", mediaType:" + mediaType);

            switch (callStatus) {
                case CallDefine.TEL_STATE.I_IDLE:
                    CurrentManager.getInstance(this).releaseProxiLock("CallRuntimeActivity : I_IDLE");
                    break;

                // incomming ring
                case CallDefine.TEL_STATE.I_RINGING_OFFHOOK:
                    if (mediaType == CallDefine.MEDIA_TYPE.I_AUDIO) {
                        CurrentManager.getInstance(this).acquireProxiLock("CallRuntimeActivity : I_RINGING_OFFHOOK");
                    } else {
                        CurrentManager.getInstance(this).releaseProxiLock("CallRuntimeActivity : I_RINGING_OFFHOOK");
                    }
                    break;

                // outgoing ring
                case CallDefine.TEL_STATE.I_CALLING:
                    if (mediaType == CallDefine.MEDIA_TYPE.I_AUDIO) {
                        CurrentManager.getInstance(this).acquireProxiLock("CallRuntimeActivity : I_CALLING");
                    } else {
                        CurrentManager
                                .getInstance(this)
                                .releaseProxiLock("CallRuntimeActivity : I_CALLING");
                    }
                    break;

                case CallDefine.TEL_STATE.I_CALLING_OFFHOOK:
                    if (mediaType == CallDefine.MEDIA_TYPE.I_AUDIO) {
                        CurrentManager.getInstance(this).acquireProxiLock("CallRuntimeActivity : I_CALLING_OFFHOOK");
                    } else {
                        CurrentManager.getInstance(this).releaseProxiLock("CallRuntimeActivity : I_CALLING_OFFHOOK");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls connectivity once a second on a Timer thread, starting immediately; a timer that is
     * already running is stopped first so that only one exists.
     */
    private synchronized void startConnCheckTimer(String from) {
        if (connCheckTimer != null) {
            stopConnCheckTimer(from);
        }

        Log.d(TAG, "startConnCheckTimer() - f: " + from);

        connCheckStartTime = System.currentTimeMillis();
        connCheckTimer = new Timer();
        connCheckTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                long currTime = System.currentTimeMillis();

                // Example: polling starts at t=0 with no network, the ticks at 0 to 6 s stay under
                // the limit, and the tick at 7 s stops the timer and posts the hang-up. A tick
                // that finds the network connected just stops polling.
                if (Utils.isConnected(context) == false) {

                    if ((currTime - connCheckStartTime) >= 7 * 1000) // 7 Secs
                    {
                        stopConnCheckTimer("startConnCheckTimer/schedule/overlimit");
                        // Posted to the main thread through the handler created in onCreate.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                PopupManager.getInstance(context).showToast(R.string.common_error_network);
                                // hangUp and exit touch views and the handler, which is why they
                                // run inside the posted Runnable on the main thread.
                                hangUp(CallDefine.BYE_TYPE.I_TEL_RELEASE, "startConnCheckTimer/schedule");
                                exit("startConnCheckTimer/schedule");
                            }
                        });
                    }
                } else {
                    stopConnCheckTimer("startConnCheckTimer/schedule");
                }
            }

        }, 0, 1 * 1000);
    }

    /**
     * Does nothing when no timer exists. cancel and purge drop pending tasks, and clearing the
     * field lets the next start create a new Timer, since a canceled Timer cannot be scheduled
     * again.
     */
    private synchronized void stopConnCheckTimer(String from) {
        if (connCheckTimer != null) {
            Log.d(TAG, "stopConnCheckTimer() - f: " + from);

            connCheckTimer.cancel();
            connCheckTimer.purge();
            connCheckTimer = null;
            connCheckStartTime = 0;
        }
    }

    /**
     * Both launcher panels get the same start time, so switching panels shows the same elapsed
     * time. Only the panel matching the media type runs a timer: BOTH or VIDEO picks the video
     * panel, anything else the audio panel.
     */
    private void startCallTimers(CallInfo info, String from) {
        long startTime = System.currentTimeMillis();
        videoLauncherUI.setStartTime(startTime, TAG);
        audioLauncherUI.setStartTime(startTime, TAG);

        if (info.getMediaType() == CallDefine.MEDIA_TYPE.I_BOTH || info.getMediaType() == CallDefine.MEDIA_TYPE.I_VIDEO)
            videoLauncherUI.startElapsedTimer(from);
        else
            audioLauncherUI.startElapsedTimer(from);

    }

    /**
     * Both timers are stopped because either of them may be the one running.
     */
    private void stopElapsedTimers(String from) {
        videoLauncherUI.stopElapsedTimer(from);
        audioLauncherUI.stopElapsedTimer(from);
    }

    /**
     * Steps in order: mark the call connected, clear any old end message, take the call, ask the
     * service to start it, stop the ringtone, attach the panel for the room type, then start the
     * timers.
     */
    private void acceptCall(Call call) {
        callConnected = true;

        audioLauncherUI.updateCallTimeMsgView("");

        this.call = call;
        CMD_JOIN_REQ req = new CMD_JOIN_REQ();
        req.setType(5);
        PTTIntent.sendCallStartToService(context, this.call.getCallInfo(), req, "acceptCall");

        // showUI
        int viewType = 0;
        // Video rooms, one-to-one or group, get viewType 2 and the video launcher; every other
        // room type keeps 0 and gets the audio launcher, though the video panel is still bound to
        // the call.
        int roomType = call.getChannel().getRoomType();

        if (roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_1TO1 || roomType == RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP) {
            viewType = 2;
        }

        RingerManager.getInstance(context).stopRinging("acceptCall");
        switch (viewType) {
            case 0:
                videoLauncherUI.updateMyScreenView(this.call, this.call.getVoipWrapper().isMyScreen(), "acceptCall()");
                videoLauncherUI.updateFrontCameraView("acceptCall()");
                videoLauncherUI.setVideoView(this.call);
                audioLauncherUI.setCall(this.call);

                replaceUI(audioLauncherUI);
                break;

            case 2: {
                //자기 자신의 상태값을 체크해서 myscreen UI 컨트롤 함.
                videoLauncherUI.updateMyScreenView(this.call, this.call.getVoipWrapper().isMyScreen(), "onCallAccept()");
                videoLauncherUI.updateFrontCameraView("acceptCall()");
                videoLauncherUI.setVideoView(this.call);
                videoLauncherUI.setCall(this.call);
                replaceUI(videoLauncherUI);
                break;
            }
        }

        startCallTimers(this.call.getCallInfo(), "acceptCall()");
    }

    private void denyCall(Call call) {
        // Sends a denial without clearing call or exiting; each caller decides whether to close
        // the screen.
        byeCall(call, CallDefine.BYE_TYPE.I_TEL_DENIAL, "onDeny");
    }

    private void endCall(Call call) {
        // The try covers the panel lookups, so a failure while building the message still lets the
        // hang-up below run.
        try {
            refusedTime = System.currentTimeMillis();
            stopElapsedTimers("endCall");

            String strCallDurationTime = audioLauncherUI.mBottomArea.mDurationTime;
            Log.d(TAG, "endCall() - strCallDurationTime: " + strCallDurationTime);
            String msg = "";
            msg += context.getResources().getString(R.string.main_call_end);
            if (!TextUtils.isEmpty(strCallDurationTime)) // duration time 형식 (ex : 통화종료(XX:XX.XX)
            {
                msg += "(" + strCallDurationTime + ")";
            }
            audioLauncherUI.updateCallTimeMsgView(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hangUp(CallDefine.BYE_TYPE.I_TEL_RELEASE, "endCall");
    }

    private void hangUp(int byeType, String from) {
        // The only place that clears call; calling it again after that sends nothing.
        if (call != null) {
            byeCall(call, byeType, from);
            call = null;
        }
    }

    /**
     * Sends the stop for whichever call is passed in, which need not be the field. The call must
     * not be null, because the log line calls toDisplay on it.
     */
    private void byeCall(Call call, int byeType, String from) {
        Log.d(TAG, "[" + from + "] byeCall() - call: " + call.toDisplay() + ", byeType: " + CallDefine.BYE_TYPE.valueOf(byeType));
        callConnected = false;
        CMD_BYE_REQ req = new CMD_BYE_REQ();
        req.setType(byeType);
        PTTIntent.sendCallStopToService(context, call.getCallInfo(), req, from);
    }

    private void exit(String from) {
        Log.d(TAG, "[" + from + "] exit()");

        // Both ringers are stopped on every call, repeats included; only the first call schedules
        // finish.
        RingerManager.getInstance(context).stopCalling(from);
        RingerManager.getInstance(context).stopRinging(from);

        if (exiting) {
            Log.d(TAG, "exit() - Already Exit!!");
            return;
        }

        exiting = true;
        Log.d(TAG, "exit() mRefusedTime : " + refusedTime);

        // Example: refusedTime 800 ms ago gives a delay of 1200 ms. An end 3 s ago gives -1000,
        // which becomes 500. A refusedTime of 0 also ends up at 500.
        long exitDelay = (refusedTime + 2 * 1000) - System.currentTimeMillis(); // + 2 sec
        if (exitDelay < 0)
            exitDelay = 500;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "exit() finish == ");
                finish();
            }
        }, exitDelay);
    }

    @Override
    public BaseUI getBaseUI(int id) {
        Log.d(TAG, "getBaseUI() - id: " + PTTDefine.TEL_VIEW_TYPE.valueOf(id));

        BaseUI view = null;
        switch (id) {
            case PTTDefine.TEL_VIEW_TYPE.I_AUDIO_RINGING:
                view = audioRingingUI;
                break;
            case PTTDefine.TEL_VIEW_TYPE.I_AUDIO_LAUNCHER:
                view = audioLauncherUI;
                break;
            case PTTDefine.TEL_VIEW_TYPE.I_VIDEO_RINGING:
                view = videoRingingUI;
                break;
            case PTTDefine.TEL_VIEW_TYPE.I_VIDEO_LAUNCHER:
                view = videoLauncherUI;
                break;
        }

        return view;
    }

    @Override
    public synchronized void replaceUI(BaseUI ui) {
        Log.d(TAG, "replaceUI() - ui: " + ui.getClass().getSimpleName());

        if (ui.equals(currentUI))
            return;

        // cleanup
        if (currentUI != null) {
            uiContainer.removeView(currentUI);
            currentUI.onReplace(false);
        }

        // set new
        currentUI = ui;
        uiContainer.addView(ui);
        currentUI.onReplace(true);
    }
}
