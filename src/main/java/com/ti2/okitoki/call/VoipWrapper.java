/*
 * Wraps one Call's real-time media: startVoip creates a PTT session, configures audio, video and
 * MBCP channels from VoipArgs plus stored settings, and starts them, while stopVoip tears them
 * down and releases the session. Outgoing talk control goes through talkReq, talkRel and
 * stillAlive. The MBCP listener receives grant, take, release, queue and keep-alive results and
 * turns them into call-state updates, audio focus, sound cues, broadcast MbcpEvents, timers and
 * chat-room bookkeeping. The session, audio, video and mbcp fields are shared by all methods, and
 * the active flags mirror what was last pushed to the media objects. setVoipArgs must precede
 * startVoip, because each init step reads it and needs the session to exist.
 */
package com.ti2.okitoki.call;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.TypeDef;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PeripheralManager;
import com.ti2.okitoki.common.PhoneNumberManager;
import com.ti2.okitoki.common.PoolManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.MbcpEvent;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.common.data.TalkInfo;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.ui.main.bottomsheet.BottomSheetArea;
import com.ti2.realtalk.R;
import com.talrivia.ptt.PTTAudio;
import com.talrivia.ptt.PTTManager;
import com.talrivia.ptt.PTTMbBase;
import com.talrivia.ptt.PTTMbcp;
import com.talrivia.ptt.PTTSession;
import com.talrivia.ptt.PTTVideo;
import com.talrivia.ptt.PTTVideoDevice;
import com.talrivia.ti2me.core.Ti2MeFormat;
import com.talrivia.ti2me.core.Ti2MeMbcp;

import java.util.Timer;
import java.util.TimerTask;

public class VoipWrapper {
    public static final String TAG = "VoipWrapper";

    public static final int FPS = 15;
    /**
     * Passed to setReleaseTalkHoldMs in talkReq when PTTConfig.isFlavorSmcon() holds, so the unit
     * is milliseconds: 15000 is 15 seconds.
     */
    public static final int TALK_HOLD = 15000;

    /**
     * Distinct single-bit masks, so they can be OR-ed together and tested with AND; for example
     * AGC_IN1 | AGC_OUT2 gives 0x09.
     */
    public static final int AGC_IN1  = 0x01;
    public static final int AGC_IN2  = 0x02;
    public static final int AGC_OUT1 = 0x04;
    public static final int AGC_OUT2 = 0x08;

    /**
     * Single callback that reports a camera change as a boolean, isFront, telling which camera
     * side is in use afterwards.
     */
    public interface CameraChangedListener {
        void onChanged(boolean isFront);
    }

    /**
     * Copied from TalkInfo.getFrom() at the start of every talkReq, before the MBCP null check, so
     * it holds the source of the latest request attempt even when no MBCP channel exists.
     */
    public int lastTalkFrom = 0;
    public Call call;
    public Context context;
    public Handler handler;
    /**
     * Set by startVoip from pttManager.createSession() and cleared to null by stopVoip.
     * isVoipRunning tests it, and initAudio2, initVideo2 and initMbcp2 dereference it, so those
     * only work after the session exists.
     */
    public PTTSession  session;
    /**
     * Each of these stays null unless the call enables that medium (isAudioEnabled,
     * isVideoEnabled, isMbcpEnabled) at startVoip; stopVoip stops and nulls them, and the methods
     * that call into them check for null first.
     */
    public PTTAudio    audio;
    public PTTVideo    video;
    public PTTMbcp     mbcp;
    /**
     * Rendering view for this call; setVideoView swaps it, stopping the previous one if running,
     * and startVideo2 starts it once video exists.
     */
    public VideoCallView   videoView;

    /**
     * Must be supplied through setVoipArgs before startVoip or enableVideo(true); codecs, payload
     * types, remote addresses, SRTP keys, ptime and the keep-alive period all come from here.
     */
    public VoipArgs    voipArgs;
    public boolean     started = false;
    /**
     * At most one timer is pending: startInputTalkTimer2 cancels any existing one before
     * scheduling, and both start and stop are synchronized on this wrapper.
     */
    public Timer       inputTalkTimer;
    public JSUser      localUser;
    public AudioManager audioManager;
    /**
     * Maximum talk time sent with each talk request; it is loaded from settings in initMbcp2, so
     * it stays 0 until an MBCP channel has been initialised.
     */
    public int         talkTime;

    /**
     * These flags mirror the last value successfully pushed to the audio or video object; a setter
     * leaves them unchanged when the object is null or the engine call throws. The constructor
     * starts the audio pair at true and leaves the video pair at false.
     */
    public boolean audioInputActive;
    public boolean audioOutputActive;
    public boolean videoInputActive;
    public boolean videoOutputActive;

    /**
     * True when the local camera image is shown; setMyScreen pushes the opposite value to the
     * video device's camera-alter flag, so false switches to the alternate image set in
     * initVideo2.
     */
    public boolean myScreen;
    /**
     * Set from the talker's priority in onTaken (command) and in talkReq or onTaken (pre-emptive),
     * and cleared when a talk ends or fails.
     */
    public boolean commanderTalking;
    public boolean inPreEmptive;


    /**
     * Installed on every session created by startVoip; both notifications are received but trigger
     * no action here.
     */
    public PTTSession.SessionListener sessionListener = new PTTSession.SessionListener() {
        @Override
        public void onNetworkError() {
        }

        @Override
        public void onNoRtp(int type) {
        }
    };

    /**
     * Receives results from the MBCP channel and is installed by initMbcp2; each callback returns
     * 0. onGranted and offGranted cover the local user holding the floor, onTaken and offTaken a
     * remote talker, and the rest report failures, queue position, translation and keep-alive
     * results.
     */
    public Ti2MeMbcp.v2MbcpListener mbcpListener = new Ti2MeMbcp.v2MbcpListener() {
        // Counts consecutive keep-alive failures. It belongs to the single listener instance, so
        // the count carries over across stopVoip and startVoip on the same wrapper; any successful
        // ack resets it.
        public int mTimeOutCount = 0;

        // Local talk request accepted: stops the command-return timer, takes audio focus, marks
        // the call granted, plays the start cue and schedules the microphone to open after the
        // engineer mic delay instead of at once.
        @Override
        public int onGranted(int maxTalkgroups, int maxTalkTime, int vq, int dfr) {
            Log.v(TAG, call.toDisplay() + "|==> onGranted() - members: " + maxTalkgroups + ", maxTalkTime: " + maxTalkTime + ", alertMargin: " + vq + ", seq: " + dfr + ", getTalker: " + createLocalUser());

            stopCommandTimer2("onGranted()");
            HeadsetManager.getInstance().requestAudioFocus("onGranted");
            call.updateMbcpState(CallDefine.MBCP_STATE.I_GRANTED, "onGranted");
            call.updateMbcpTalkReqing(false, "onGranted");
            PoolManager.getInstance(context).playStart(PTTOptions.getInstance(context).getRadioSoundPosition(), "onGranted");
            // The delayed task checks isMbcpGranted again, so if offGranted arrives before the
            // delay runs out, microphone and camera input stay off.
            startInputTalkTimer2("onGranted");

            JSUser talker = createLocalUser();
            // The local user is recorded as last talker, so later reads of the call info's last
            // taken user name this user.
            call.getCallInfo().updateLastTakenTalker(talker.getIuid(), talker.getName(), talker.getMdn());
            Log.v(TAG, call.toDisplay() + "|==> onGranted() - talker: " + talker);

            MbcpEvent mbcpEvent = new MbcpEvent(CallDefine.MBCP_EVENT.I_ON_GRANTED, maxTalkgroups, talker, maxTalkTime, 0, 0, 0, dfr, 0);
            PTTIntent.sendMbcpEvent(context, call.getCallInfo(), mbcpEvent, "onGranted");

            HookManager hookManager = HookManager.getInstance(context);
            // The hook manager's measured time is shown as a debug toast; for example a value of
            // 250 gives the text 250 ms.
            long calcTime = hookManager.getKpiCalcTime();
            PopupManager.getInstance(context).showToastD(calcTime + " ms");
            Log.d(TAG, "HOOK - endTime: " + DateUtil.toFormatString());
            Log.d(TAG, "HOOK - calcTime: " + calcTime);
            return 0;
        }

        // Talk request refused: clears the requesting flag, restarts the command-return timer
        // where that applies, drops any commander flag and broadcasts I_TALK_FAILED carrying
        // deny_reason.
        @Override
        public int cbResultFailTalkReq(final int deny_reason) {
            Log.v(TAG, call.toDisplay() + "|==> cbResultFailTalkReq() - reason: " + deny_reason);

            call.updateMbcpTalkReqing(false, "cbResultFailTalkReq");
            refreshCommandTimer2("offTaken");

            if(isCommanderTalking()) {
                setCommanderTalking(false, "cbResultFailTalkReq");
            }

            PTTIntent.sendMbcpEvent(context, call.getCallInfo(),
                    new MbcpEvent(CallDefine.MBCP_EVENT.I_TALK_FAILED, 0, call.getLastTakenUser(), 0, deny_reason, 0, 0, 0, 0), "cbResultFailTalkReq");

            // reason 4: talk request timed out
            if(deny_reason == 4) {
                // inactive() is run on a separate thread rather than inside this listener
                // callback.
                runInThread(new Runnable() {
                    @Override
                    public void run() {
                        CallManager.getInstance(context).inactive(call.getCallId(), "cbResultFailTalkReq() - reason: TIMEOUT");
                    }
                });
            }

            HookManager.getInstance(context).getKpiCalcTime();
            return 0;
        }

        // Another participant holds the floor: marks the call taken, records commander and
        // pre-emptive flags from priority, keeps local input off, turns on video output and the
        // decoder surface, resolves the talker and broadcasts I_ON_TAKEN.
        @Override
        public int onTaken(int members, final String talkerDomain, final String talkerName, String phoneNum, int seq, int priority) {
            Log.v(TAG, call.toDisplay() + "|==> onTaken() - members: " + members + ", talker_domain: " + talkerDomain + ", talker_name: " + talkerName + ", phone_num: " + phoneNum + ", seq: " + seq + ", pri: " + priority);

            stopCommandTimer2("onTaken()");
            HeadsetManager.getInstance().requestAudioFocus("onTaken");
            call.updateMbcpState(CallDefine.MBCP_STATE.I_TAKEN, "onTaken");

            // Both flags are assigned rather than only set, so a normal-priority talker clears
            // flags left by an earlier one.
            setCommanderTalking((priority==CallDefine.MBCP_PRIORITY.I_COMMAND), "onTaken");
            setInPreEmptive((priority==CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE), "onTaken");
            setInputTalk(false, "onTaken");
            setVideoOutputActive(true, "onTaken");
            setDecoderSurfaceVisible(true, "onTaken");

            // getTalker2 parses its first argument as a tel: URI and its second as a numeric user
            // id, so talkerDomain and talkerName are passed in that order.
            final JSUser talker = getTalker2(talkerDomain, talkerName);
            call.getCallInfo().updateLastTakenTalker(talker.getIuid(), talker.getName(), talker.getMdn());
            Log.v(TAG, call.toDisplay() + "|==> onTaken() - talker: " + talker);
            ALog.debug(this, "Mcall====[%s] iuid=[%s], name=[%s]", call, call.getCallInfo().getLastTakenUser().getIuid(), call.getCallInfo().getLastTakenUser().getName());
            PoolManager.getInstance(context).playTaken(PTTOptions.getInstance(context).getRadioReceivedSoundPosition(), "onTaken");

            final MbcpEvent mbcpEvent = new MbcpEvent(CallDefine.MBCP_EVENT.I_ON_TAKEN, members, talker, 0, 0, priority, 0, seq, 0);
            PTTIntent.sendMbcpEvent(context, call.getCallInfo(), mbcpEvent, "onTaken");

            // The chat room update reuses the same event object and runs off the callback thread.
            runInThread(new Runnable() {
                @Override
                public void run() {
                    ChatManager.getInstance(context).updateMessageRoom(call, mbcpEvent);
                }
            });
            return 0;
        }

        // Local talk ended or was revoked: releases audio focus, returns to idle, clears the
        // request, commander and pre-emptive flags, closes mic and camera input, plays the finish
        // cue and broadcasts I_OFF_GRANTED with both reason codes.
        @Override
        public int offGranted(int granted_end_reason, int revoke_reason, int seq) {
            Log.v(TAG, call.toDisplay() + "|==> offGranted() - reason: " + granted_end_reason + ", revokeCode: " + revoke_reason + ", seq: " + seq);

            // Under isFlavorSmcon(), incoming audio is also switched off and the command-return
            // timer restarted.
            if(PTTConfig.isFlavorSmcon()) {
                call.getVoipWrapper().setAudioOutputActive(false, "offGranted()");
                refreshCommandTimer2("offGranted");
            }

            HeadsetManager.getInstance().abandonAudioFocus("offGranted");
            call.updateMbcpState(CallDefine.MBCP_STATE.I_IDLE, "offGranted");
            call.updateMbcpTalkReqing(false, "offGranted");
            if(isCommanderTalking()) {
                setCommanderTalking(false, "offGranted");
            }
            setInPreEmptive(false, "offGranted");
            setInputTalk(false, "offGranted");
            setVideoInputActive(false, "offGranted");

            PoolManager.getInstance(context).playStopNew(PTTOptions.getInstance(context).getRadioFinishSoundPosition(), "offGranted");
            // The local user is the talker whose turn just ended, so it is built fresh instead of
            // read from the last taken user.
            final MbcpEvent mbcpEvent = new MbcpEvent(CallDefine.MBCP_EVENT.I_OFF_GRANTED, 0, createLocalUser(), 0, granted_end_reason, 0, 0, seq, revoke_reason);
            PTTIntent.sendMbcpEvent(context, call.getCallInfo(), mbcpEvent, "offGranted");

            // Chat bookkeeping runs on a new thread: it makes sure the channel's message room
            // exists, sets its last message to a radio talk entry, and refreshes the channel when
            // it is on screen.
            runInThread(new Runnable() {
                @Override
                public void run() {
                    long channelId = call.getChannelWrapper().getSid();
                    // A call with video enabled stores the entry as a video talk message,
                    // otherwise as an audio one.
                    boolean isCarMode = call.isVideoEnabled();
                    String name = ContactsManager.getInstance(context).getDepartmentMemberName(mbcpEvent.getTalker().getIuid(), mbcpEvent.getTalker().getName());
                    ChatManager.getInstance(context).createMessageRoom(call);
                    RoomDBAPI.updateLastMessage(channelId, isCarMode ? TypeDef.MIME_TYPE_TALK_VIDEO : TypeDef.MIME_TYPE_TALK_AUDIO,
                            System.currentTimeMillis(), -1, name, context.getResources().getString(R.string.chatting_room_radio_message), "offGranted()");

                    // A sync is requested only when this channel's room activity is active or the
                    // history bottom sheet is showing; under isFlavorSmcon() it is queued with a
                    // 200 ms delay and on completion fetches one transaction list for the
                    // conference.
                    if(ChatManager.getInstance(context).activatedRoomActivity(channelId)|| CurrentManager.getInstance(context).getBottomSheetType() == BottomSheetArea.TYPE_HISTORY) {
                        if (PTTConfig.isFlavorSmcon()) {
                            long delay = 200;
                            ChannelManager.getInstance(context).putSyncRequestDelay(channelId, new ChannelManager.SyncCompleteListener() {
                                @Override
                                public void onCompleted(boolean success) {
                                    ChannelManager.getInstance(context).syncTransListOne(channelId, call.getCallInfo().getConferenceId(),true);
                                }
                            }, delay, "offGranted()");
                        } else {
                            ChannelManager.getInstance(context).putSyncRequest(channelId, null);
                        }
                    }
                }
            });

            // Peripheral state and the hook pressing flag are reset so the next press starts from
            // a released state.
            PeripheralManager.getInstance(context).reset("offGranted");
            HookManager.getInstance(context).setPressing(false, "offGranted");
            return 0;
        }

        // Remote talker finished: returns to idle, restarts the command-return timer where that
        // applies, closes video output and the decoder surface, broadcasts I_OFF_TAKEN for the
        // last taken user and updates the chat room as offGranted does.
        @Override
        public int offTaken(int seq) {
            Log.v(TAG, call.toDisplay() + "|==> offTaken() - seq: " + seq);

            HeadsetManager.getInstance().abandonAudioFocus("offTaken");
            call.updateMbcpState(CallDefine.MBCP_STATE.I_IDLE, "offTaken");
            refreshCommandTimer2("offTaken");
            if(isCommanderTalking()) {
                setCommanderTalking(false, "offTaken");
            }
            setInputTalk(false, "offTaken");
            setVideoOutputActive(false, "offTaken");
            setDecoderSurfaceVisible(false, "offTaken");

            final MbcpEvent mbcpEvent = new MbcpEvent(CallDefine.MBCP_EVENT.I_OFF_TAKEN, 0, call.getCallInfo().getLastTakenUser(), 0, 0, 0, 0, seq, 0);
            PTTIntent.sendMbcpEvent(context, call.getCallInfo(), mbcpEvent, "offTaken");

            runInThread(new Runnable() {
                @Override
                public void run() {
                    long channelId = call.getChannelWrapper().getSid();
                    boolean isCarMode = call.isVideoEnabled();
                    String name = ContactsManager.getInstance(context).getDepartmentMemberName(mbcpEvent.getTalker().getIuid(), mbcpEvent.getTalker().getName());
                    ChatManager.getInstance(context).createMessageRoom(call);
                    RoomDBAPI.updateLastMessage(channelId, isCarMode ? TypeDef.MIME_TYPE_TALK_VIDEO : TypeDef.MIME_TYPE_TALK_AUDIO,
                            System.currentTimeMillis(), -1, name, context.getResources().getString(R.string.chatting_room_radio_message), "offTaken()");

                    if(ChatManager.getInstance(context).activatedRoomActivity(channelId)|| CurrentManager.getInstance(context).getBottomSheetType() == BottomSheetArea.TYPE_HISTORY) {
                        if (PTTConfig.isFlavorSmcon()) {
                            long delay = 200;
                            ChannelManager.getInstance(context).putSyncRequestDelay(channelId, new ChannelManager.SyncCompleteListener() {
                                @Override
                                public void onCompleted(boolean success) {
                                    ChannelManager.getInstance(context).syncTransListOne(channelId, call.getCallInfo().getConferenceId(),true);
                                }
                            }, delay, "offTaken()");
                        } else {
                            ChannelManager.getInstance(context).putSyncRequest(channelId, null);
                        }
                    }
                }
            });

            PeripheralManager.getInstance(context).reset("offTaken");
            HookManager.getInstance(context).setPressing(false, "offTaken");
            // Starts the shared audio device again once the remote turn has ended.
            setAudioDevEnable(true, "offTaken");
            return 0;
        }

        // A bResult of 0 counts as a missed keep-alive, and any other value resets the counter.
        // Under isFlavorNesic() only every third consecutive miss sends a power-off touch to the
        // service: misses 1 and 2 do nothing, 3 sends, 6 sends again. Otherwise each miss
        // broadcasts I_ALIVE_TIMEO, deactivates the call on a new thread and asks the SCF manager
        // to check its poller.
        @Override
        public int onResultAliveAck(int bResult) {
            Log.v(TAG, "|==> onResultAliveAck() - result: " + bResult + ", mTimeOutCount:" + mTimeOutCount);
            if(bResult == 0) {
                mTimeOutCount++;
                if(PTTConfig.isFlavorNesic()) {
                    if(mTimeOutCount % 3 == 0) {
                        PTTIntent.sendTouchToService(context, PTTDefine.TOUCH_REASON.I_KEEP_ALIVE_TIMEOUT_POWER_OFF, "onResultAliveAck - TimeOut");
                    }
                } else {
                    PTTIntent.sendMbcpEvent(context, call.getCallInfo(), new MbcpEvent(CallDefine.MBCP_EVENT.I_ALIVE_TIMEO, 0, call.getLastTakenUser(), 0, 0, 0, 0, 0, 0), "onResultAliveAck");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CallManager.getInstance(context).inactive(call.getCallId(), "onResultAliveAck() - result: " + bResult);
                        }
                    }).start();
                    SCFManager.getInstance(context).checkPoller();
                }
            } else {
                mTimeOutCount = 0;
            }
            return 0;
        }

        // Handled only when isFlavorSmcon() holds; other builds return at once. x_code selects the
        // outcome: -1 shows a failure toast and turns translation off, 0 marks the call as
        // translating, and any other code also turns it off. Audio output follows the result, so
        // code 0 enables it and code 5 disables it, and an on or off translation event is
        // broadcast for the local user.
        @Override
        public int onNotiTranslation(int x_code, int x_call_id, int dfr, String x_result, String x_nict_result) {
            if(!PTTConfig.isFlavorSmcon()) {
                return 0;
            }
            ALog.debug(this, "onNotiTranslation() code=[%d], iuid=[%d], seq=[%d], x_result=[%s], x_nict_result=[%s]",x_code, x_call_id, dfr, x_result, x_nict_result);

            boolean isActive = true;
            int msgType;

            switch (x_code) {
                case -1:
                    PopupManager.getInstance(context).showToast(R.string.toast_ptt_translate_fail);
                    isActive = false;
                    msgType = CallDefine.MBCP_EVENT.I_OFF_TRANSLATION;
                    break;

                case 0:
                    call.updateMbcpState(CallDefine.MBCP_STATE.I_TRANSLATION, "onNotiTranslation");
                    msgType = CallDefine.MBCP_EVENT.I_ON_TRANSLATION;
                    break;

                default:
                    isActive = false;
                    msgType = CallDefine.MBCP_EVENT.I_OFF_TRANSLATION;
                    break;
            }

            call.getVoipWrapper().setAudioOutputActive(isActive, "onNotiTranslation()");
            MbcpEvent mbcpEvent = new MbcpEvent(msgType, 0, createLocalUser(), 0, 0, 0, 0, 0, 0);
            PTTIntent.sendMbcpEvent(context, call.getCallInfo(), mbcpEvent, "onTranslation");
            return 0;
        }

        // Reports the local request's queue position; accessCat goes in the event slot that
        // onTaken uses for priority, and the event is attributed to the last taken user.
        @Override
        public int onInQueuingMsg(int accessCat, int sq) {
            Log.v(TAG, call.toDisplay() + "|==> onInQueuingMsg() - priority: " + accessCat + ", quePosition: " + sq);

            MbcpEvent mbcpEvent = new MbcpEvent(CallDefine.MBCP_EVENT.I_IN_QUEUING, 0,
                    call.getCallInfo().getLastTakenUser(), 0, 0, accessCat, sq, 0, 0);

            PTTIntent.sendMbcpEvent(context, call.getCallInfo(), mbcpEvent, "onInQueuingMsg");
            return 0;
        }

        // Reports leaving the queue, with reason in the same event slot used for the deny and end
        // reasons.
        @Override
        public int onMovedOutQueuing(int reason) {
            Log.v(TAG, call.toDisplay() + "|==> onMovedOutQueuing() - reason: " + reason);

            MbcpEvent mbcpEvent = new MbcpEvent(CallDefine.MBCP_EVENT.I_OUT_QUEUING, 0,
                    call.getCallInfo().getLastTakenUser(), 0, reason, 0, 0, 0, 0);

            PTTIntent.sendMbcpEvent(context, call.getCallInfo(), mbcpEvent, "onMovedOutQueuing");
            return 0;
        }

        @Override
        public int onImpGranted() {
            Log.v(TAG, call.toDisplay() + "|==> onImpGranted()");
            return 0;
        }
    };

    /**
     * Binds to the owning call and reads its context, the stored local user and the system
     * AudioManager; media objects stay null until startVoip.
     */
    public VoipWrapper(Call call) {
        this.call = call;
        this.context = call.getContext();
        this.handler = new Handler(Looper.getMainLooper());
        this.localUser = PTTSettings.getInstance(context).toLocalUser();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        myScreen = true;
        audioInputActive = true;
        audioOutputActive = true;
        commanderTalking = false;
        inPreEmptive = false;
    }

    /**
     * True while a session exists, that is between startVoip and stopVoip.
     */
    public boolean isVoipRunning() {
        return session != null;
    }

    public VideoCallView getVideoView() {
        return videoView;
    }

    public int getLastTalkFrom() {
        return lastTalkFrom;
    }

    public VoipArgs getVoipArgs() {
        return voipArgs;
    }

    public boolean isVideoInputActive() {
        return videoInputActive;
    }

    public boolean isVideoOutputActive() {
        return videoOutputActive;
    }

    public boolean isAudioInputActive() {
        return audioInputActive;
    }

    public boolean isAudioOutputActive() {
        return audioOutputActive;
    }

    public boolean isMyScreen() {
        return myScreen;
    }

    public boolean isCommanderTalking() {
        return commanderTalking;
    }

    public boolean isInPreEmptive() {
        return inPreEmptive;
    }

    /**
     * true builds and starts video on the current session, so startVoip must have run; false stops
     * the view and the video object, prints any stop failure and nulls the field.
     */
    public void enableVideo(boolean enable) {
        Log.d(TAG, "enableVideo() - enabled: " + enable);

        if (enable) {
            video = initVideo2(voipArgs);
            startVideo2();
        } else {
            if (videoView != null && videoView.isRunning()) {
                videoView.stopView("enableVideo");
            }

            if (video != null) {
                try {
                    video.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                video = null;
            }
        }
    }

    public void setVoipArgs(VoipArgs voipArgs) {
        this.voipArgs = voipArgs;
    }

    /**
     * Synchronized with stopVoip. Any existing session is stopped first, then a new one is created
     * in PTT or conference mode, and each enabled medium is initialised and started. Returns true
     * on success; on any exception the partial setup is torn down and false is returned.
     */
    public synchronized boolean startVoip(PTTManager pttManager, String from) {
        try {
            Log.d(TAG, call.toDisplay() + "[" + from + "] startVoip(ENTER) - VoipArgs: " + voipArgs + ", Engineer: " + PTTEngineer.getInstance(context).toString());

            if (session != null) {
                Log.w(TAG, call.toDisplay() + "[" + from + "] startVoip() EXIST PTTSession! Stop first!");
                stopVoip(pttManager, from + "/startVoip");
            }

            call.updateMbcpState(CallDefine.MBCP_STATE.I_IDLE, "startVoip");

            int deviceIdleInterval = PTTSettings.getInstance(context).getDeviceIdleInterval();
            Log.d(TAG, "setDeviceIdleInterval() - deviceIdleInterval: " + deviceIdleInterval);

            pttManager.setDeviceIdleInterval(deviceIdleInterval);
            session = pttManager.createSession();
            if (call.isPTTCall()) {
                session.setCallMode(PTTManager.CALL_MODE.PTT);
            } else {
                session.setCallMode(PTTManager.CALL_MODE.CONFERENCE);
            }
            session.setListener(sessionListener);

            if (call.isAudioEnabled()) {
                audio = initAudio2(voipArgs);
            }

            if (call.isVideoEnabled()) {
                video = initVideo2(voipArgs);
            }

            if (call.isMbcpEnabled()) {
                mbcp = initMbcp2(voipArgs);
            }

            // MBCP starts first, then video, then audio; each start method skips a medium left
            // null.
            startMbcp2();
            startVideo2();
            startAudio2();

            Log.d(TAG, call.toDisplay() + "[" + from + "] startVoip(LEAVE)");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (session != null) {
                stopVoip(pttManager, from + "/startVoip");
            }
        }
        return false;
    }

    /**
     * False when no audio object exists or the query throws.
     */
    public boolean isRxMuted() {
        Log.d(TAG, call.toDisplay() + " isRxMuted() mAudio: " + audio);
        boolean result = false;
        try {
            if (audio != null) {
                result = audio.isRxMuted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calls into the engine only when the requested state differs from the current one; nothing
     * happens without an audio object.
     */
    public void setRxMute(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + " [" + from + "] setRxMute() - mute: " + f + ", mAudio: " + audio);
        try {
            if (audio != null) {
                if (isRxMuted() != f) {
                    audio.setRxMute(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPtime(int time) {
        Log.d(TAG, call.toDisplay() + " setPtime() mAudio: " + audio);
        try {
            if (audio != null) {
                audio.setPtime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to the global audio device from PTTManager, so it applies whether or not this call has
     * an audio object; setAecOn works the same way.
     */
    public void setVadOn(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] setVadOn() - flag: " + f + ", mAudio: " + audio);
        try {
            PTTManager.getAudioDevice().setVadOn(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAecOn(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] setAecOn() - flag: " + f + ", mAudio: " + audio);
        try {
            PTTManager.getAudioDevice().setAecOn(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is stored before the device call, so it changes even if that call throws.
     */
    public void setMyScreen(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] setMyScreen() - myScreen: " + f);
        try {
            myScreen = f;
            PTTManager.getVideoDevice().setCameraAlterActive(!f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the current view if running but keeps the reference, unlike setVideoView which
     * replaces it.
     */
    public void stopVideoView() {
        if (videoView != null && videoView.isRunning()) {
            videoView.stopView("setVideoView");
        }
    }

    /**
     * Stops any running previous view, adopts the new one and starts it only if video already
     * exists; otherwise startVideo2 starts it later.
     */
    public void setVideoView(VideoCallView view, String from) {
        Log.d(TAG, "setVideoView() - f: " + from + ", mVideoView: " + videoView);

        if (videoView != null && videoView.isRunning()) {
            videoView.stopView("setVideoView");
        }

        videoView = view;
        if (video != null) {
            if (!videoView.isRunning()) {
                videoView.startView("startVideo");
            }
        }
    }

    /**
     * Same as the two-argument form, except that a request from the main screen is dropped while
     * RoomActivity is visible, leaving the current view in place.
     */
    public void setVideoView(final VideoCallView view, boolean isFromMain, String from) {
        Log.d(TAG, "setVideoView() - f: " + from + ", mVideoView: " + videoView + " fromMain " +  isFromMain);
        if(isFromMain && CurrentManager.getInstance(context).isVisible(RoomActivity.class)) {
            Log.d(TAG, "setVideoView: fromMain but RoomActivity ON ");
            return;
        }
        if (videoView != null && videoView.isRunning()) {
            videoView.stopView("setVideoView");
        }

        videoView = view;
        if (video != null) {
            if (!videoView.isRunning()) {
                videoView.startView("startVideo");
            }
        }
    }

    /**
     * Switches whether the audio object sends microphone input; turned on after the mic delay once
     * granted and off on take and release. Does nothing without audio.
     */
    public void setInputTalk(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] setInputTalk() - flag: " + f + ", mAudio: " + audio + ", mVideo: " + video);
        try {
            if (audio != null) {
                audio.setInputTalk(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The video input flag is updated only when the engine call returns normally.
     */
    public void setVideoInputActive(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] setVideoInputActive() - flag: " + f + ", mVideo: " + video);
        try {
            if (video != null) {
                video.setInputActive(f);
                videoInputActive = f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoOutputActive(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] setVideoOutputActive() - flag: " + f + ", mMyScreen: " + myScreen + ", mVideo: " + video);
        try {
            if (video != null) {
                video.setOutputActive(f);
                videoOutputActive = f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the global video device, independent of whether this call has a video object.
     */
    public void setDecoderSurfaceVisible(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] setDecoderSurfaceVisible() - flag: " + f);
        try {
            PTTVideoDevice videoDevice = PTTManager.getVideoDevice();
            videoDevice.setDecoderSurfaceVisible(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAudioInputActive(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] setAudioInputActive() - flag: " + f + ", mAudio: " + audio);
        try {
            if (audio != null) {
                audio.setInputActive(f);
                audioInputActive = f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAudioOutputActive(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] setAudioOutputActive() - flag: " + f + ", mAudio: " + audio);
        try {
            if (audio != null) {
                audio.setOutputActive(f);
                audioOutputActive = f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true starts and false stops the global audio device shared through PTTManager.
     */
    public void setAudioDevEnable(boolean f, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] setAudioDevEnable() - flag: " + f + ", audioDevice: " + PTTManager.getAudioDevice());
        try {
            if (f) {
                PTTManager.getAudioDevice().start();
            } else {
                PTTManager.getAudioDevice().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down in the order audio, view, video, MBCP, then session. A failure in one stop is
     * printed and that field is still cleared, so the later parts are still attempted; the method
     * always returns true.
     */
    public synchronized boolean stopVoip(PTTManager pttManager, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] stopVoip()");

        if (audio != null) {
            try {
                audio.stop();
                HeadsetManager.getInstance().onAudioStopped();
            } catch (Exception e) {
                e.printStackTrace();
            }
            audio = null;
        }

        if (videoView != null && videoView.isRunning()) {
            videoView.stopView("stopVoip");
        }

        if (video != null) {
            try {
                video.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            video = null;
        }

        if (mbcp != null) {
            // The hook's requesting flag is cleared before MBCP stops.
            HookManager.getInstance(context).setRequesting(false);
            try {
                mbcp.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mbcp = null;
        }

        if (session != null) {
            try {
                pttManager.releaseSession(session);
            } catch (Exception e) {
                e.printStackTrace();
            }
            session = null;
        }
        return true;
    }

    /**
     * Sends one keep-alive on the MBCP channel; the result comes back through onResultAliveAck.
     */
    public void stillAlive(String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] stillAlive() - mMbcp: " + mbcp);
        try {
            if (mbcp != null) {
                mbcp.MBCP_StillAlive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a talk request with the priority from talkInfo and the talkTime loaded in initMbcp2.
     * Under isFlavorSmcon() a release hold of TALK_HOLD is set and the last argument carries the
     * user's country code followed by the channel's translation string; other builds send the from
     * tag there. Nothing is sent without MBCP.
     */
    public void talkReq(TalkInfo talkInfo, String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] talkReq() - talkInfo: " + talkInfo + ", mMbcp: " + mbcp + ", mPTT_TalkTime:" + talkTime);
        try {
            lastTalkFrom =talkInfo.getFrom();
            if (mbcp != null) {
                if(PTTConfig.isFlavorSmcon()) {
                    mbcp.setReleaseTalkHoldMs(TALK_HOLD);
                    String transInfo = PTTSettings.getInstance(context).getUserCountryCode() + call.getChannel().getTransString();
                    mbcp.MBCP_TalkReq(talkInfo.getPriority(), talkTime, transInfo);
                } else {
                    mbcp.MBCP_TalkReq(talkInfo.getPriority(), talkTime, from);
                }

                // Pre-emptive is set from the request priority right away, before any grant
                // arrives.
                setInPreEmptive((talkInfo.getPriority() == CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE), "talkReq");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void talkRel(String from) {
        Log.d(TAG, call.toDisplay() + "[" + from + "] talkRel() - mMbcp: " + mbcp);
        try {
            if (mbcp != null) {
                mbcp.MBCP_TalkRel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCommanderTalking(boolean f, String from) {
        Log.d(TAG, "setCommanderTalking() - f: " + from + ", commanderTalking: " + f);
        commanderTalking = f;
    }

    public void setInPreEmptive(boolean preEmptive, String from) {
        Log.d(TAG, "setInPreEmptive() - f: " + from + ", inPreEmptive: " + preEmptive);
        inPreEmptive = preEmptive;
    }

    /**
     * Builds a multi-line snapshot of the session, media objects and args for logging.
     */
    public String toDebug() {
        StringBuffer sb = new StringBuffer();
        sb.append("mSession: " + session + "\n");
        sb.append("mAudio: " + audio + "\n");
        sb.append("mVideo: " + video + "\n");
        sb.append("mMbcp: " + mbcp + "\n");
        sb.append("mVoipArgs: " + voipArgs);
        return sb.toString();
    }

    // the engineer setting overrides the server's period; 9 is the fallback
    public final int resolveStillAlivePeriod(int serverPeriod) {
        // For example an engineer value of 0 and a server value of 30 give 30; 20 and 30 give 20;
        // if both are 0 or negative the result is 9.
        int engineerPeriod = PTTEngineer.getInstance(context).getStillAlivePeriod();

        if (engineerPeriod > 0) {
            return engineerPeriod;
        }

        if (serverPeriod > 0) {
            return serverPeriod;
        }

        return 9;
    }

    /**
     * Builds the local user from the stored id, name and E.164 number; the name goes through the
     * department lookup with the stored local name as fallback.
     */
    public final JSUser createLocalUser() {
        long iuid = PTTSettings.getInstance(context).getLocalId();
        String name = ContactsManager.getInstance(context).getDepartmentMemberNameExceptMe(iuid, PTTSettings.getInstance(context).getLocalName());
        String mdn = PTTSettings.getInstance(context).getLocalE164();
        return new JSUser(iuid, name, mdn);
    }

    /**
     * Configures the session's audio stream without starting it: codec and payload type, SRTP, RTP
     * timeout, local and remote ports, packet time and default parameters.
     */
    public final PTTAudio initAudio2(VoipArgs voipArgs) {
        Log.d(TAG, "initAudio()");
        final PTTAudio audio = session.getAudio();

        String audioCodec = voipArgs.getAudioCodec().toLowerCase();
        PTTAudio.AudioCodec codec = CallDefine.AUDIO_CODEC.valueOfCodec(voipArgs.getAudioCodec());
        audio.setCodec(codec, voipArgs.getAudioPayloadType());

        // SRTP mode 2 is used only when SRTP is enabled and both keys are present, otherwise mode
        // 0; line breaks are stripped from the keys before use.
        if (voipArgs.isSrtpEnabled() && voipArgs.getLocalKey() != null && voipArgs.getRemoteKey() != null) {
            audio.setSRTPMode(2);
            PTTSession.SRTP_CIPHER encryption = CallDefine.SRTP_ENCRYPTION.valueOfEncryption(voipArgs.getEncryption());
            audio.setSRTPCryptoType(encryption, PTTSession.SRTP_AUTH.HMAC_NULL);
            audio.setSRTP(voipArgs.getLocalKey().replace("\n", ""), voipArgs.getRemoteKey().replace("\n", ""));
        } else {
            audio.setSRTPMode(0);
        }

        // Only non-PTT calls get a 15000 ms RTP timeout.
        if(!call.isPTTCall()) {
            audio.setRtpTimeOutMs(15000);
        }

        audio.getLocalPort("0.0.0.0", call.getLocalAddress().getAudioPort());
        audio.setRemotePort(voipArgs.getRemoteAddress().getAudioIp(), voipArgs.getRemoteAddress().getAudioPort());
        audio.setPtime(voipArgs.getPtime());

        // Starts from the engine defaults and overrides only the vado entry with 0.
        Ti2MeFormat audioParam = audio.getDefaultParameters();
        audioParam.setInteger("vado", 0);
        audio.setParameters(audioParam);
        return audio;
    }

    /**
     * Configures the MBCP channel: ports, SSRC from the local id, keep-alive period, queueing,
     * listener, SRTP mode and sleep mode, and loads talkTime for later talk requests.
     */
    public final PTTMbcp initMbcp2(VoipArgs voipArgs) {
        Log.d(TAG, "initMbcp()");

        final PTTMbcp pttMbcp = session.getMBCP();
        pttMbcp.getLocalPort("0.0.0.0", call.getLocalAddress().getMbcpPort());
        pttMbcp.setRemotePort(voipArgs.getRemoteAddress().getMbcpIp(), voipArgs.getRemoteAddress().getMbcpPort());

        long uniqueId = PTTSettings.getInstance(context).getLocalId();
        // The int cast keeps the low 32 bits of the local id as the SSRC.
        int ssrc = (int) (uniqueId & 0xFFFFFFFF);
        pttMbcp.setSSRC(ssrc);

        // The server's expiry time from VoipArgs is only a fallback behind the engineer setting.
        int period = resolveStillAlivePeriod(voipArgs.getStillAliveExpireTime());
        Log.d(TAG, "initMbcp() - stillAlivePeriod: " + period);

        pttMbcp.setEnableStillAlive(true, period);
        pttMbcp.setEnableQueue(true);
        pttMbcp.setListener(mbcpListener);
        // MBCP is always set to SRTP mode 0, whatever mode the media streams use.
        pttMbcp.setSRTPMode(0);
        pttMbcp.setEnalbeSleepMode(PTTEngineer.getInstance(context).getRTCWakeUpMode() ? true : false);
        talkTime = PTTSettings.getInstance(context).getPTT_TalkTime();

        return pttMbcp;
    }

    /**
     * Starts MBCP if present and always resets peripheral and hook state, even when there is no
     * MBCP.
     */
    public final void startMbcp2() {
        Log.d(TAG, "startMbcp() - mVideo: " + mbcp);
        PTTMbBase mbcpBase = mbcp;
        if (mbcpBase != null) {
            mbcpBase.start();
        }
        PeripheralManager.getInstance(context).reset("startMbcp");
        HookManager.getInstance(context).setPressing(false, "startMbcp");
    }

    /**
     * Configures the shared video device (frame rate, camera side, resolutions, alternate image)
     * and then the session's video stream (resolution, bitrate, codec, SRTP, ports) without
     * starting it.
     */
    public final PTTVideo initVideo2(VoipArgs voipArgs) {
        Log.d(TAG, "initVideo()");

        final PTTVideoDevice videoDevice = PTTManager.getVideoDevice();
        videoDevice.setCamFPS(PTTEngineer.getInstance(context).getVideoFps());

        try {
            // Only PTT calls choose a camera side: the channel's saved side when the device has a
            // front camera, otherwise the rear camera. A failure here is printed and setup
            // continues.
            if (call.isPTTCall()) {
                videoDevice.setCameraFaceing((VariantManager.hasFrontCamera()) ?
                        CallDefine.CAMERA_FACEING.valueOfCamera(ChannelManager.getInstance(context).getCameraFaceing(call.getSid())) : PTTVideo.CameraType.REAR_CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "initVideo() - isFrontCamera: " + CallManager.getInstance(context).isFrontCamera("initVideo"));
        String cameraResoulution = PTTEngineer.getInstance(context).getCameraResolution();
        Log.d(TAG, "initVideo() - cameraResolution: " + cameraResoulution);
        // Both camera sides get the same capture resolution from the engineer settings.
        videoDevice.setCameraResolution(PTTVideo.CameraType.REAR_CAMERA, CallDefine.VIDEO_RESOLUTION.valueOfResolution(cameraResoulution));
        videoDevice.setCameraResolution(PTTVideo.CameraType.FRONT_CAMERA, CallDefine.VIDEO_RESOLUTION.valueOfResolution(cameraResoulution));
        videoDevice.setCameraAlterImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.video_call_self_img_default));

        final PTTVideo video = session.getVideo();

        String sourceResolution = PTTEngineer.getInstance(context).getSourceResolution();
        Log.d(TAG, "initVideo() - sourceResolution: " + sourceResolution);
        // Receive and transmit use the same source resolution.
        video.setResolution(PTTVideo.Trans.RX, CallDefine.VIDEO_RESOLUTION.valueOfResolution(sourceResolution));
        video.setResolution(PTTVideo.Trans.TX, CallDefine.VIDEO_RESOLUTION.valueOfResolution(sourceResolution));

        Log.d(TAG, "initVideo() - bitrate: " + PTTEngineer.getInstance(context).getVideoBitrate());
        video.setBitrate(PTTEngineer.getInstance(context).getVideoBitrate());

        video.showDebugString(true);

        PTTVideo.VideoCodec codec = CallDefine.VIDEO_CODEC.valueOfCodec(voipArgs.getVideoCodec());
        video.setCodec(codec, voipArgs.getVideoPayloadType());

        // Same SRTP rule as for audio: mode 2 only with SRTP enabled and both keys present.
        if (voipArgs.isSrtpEnabled() && voipArgs.getLocalKey() != null && voipArgs.getRemoteKey() != null) {
            video.setSRTPMode(2);
            PTTSession.SRTP_CIPHER encryption = CallDefine.SRTP_ENCRYPTION.valueOfEncryption(voipArgs.getEncryption());
            video.setSRTPCryptoType(encryption, PTTSession.SRTP_AUTH.HMAC_NULL);
            video.setSRTP(voipArgs.getLocalKey().replace("\n", ""), voipArgs.getRemoteKey().replace("\n", ""));
        } else {
            video.setSRTPMode(0);
        }

        // The local video port is passed twice, with the last two arguments null.
        video.getLocalPort("0.0.0.0",
                call.getLocalAddress().getVideoPort(), call.getLocalAddress().getVideoPort(), null, null);
        video.setRemotePort(voipArgs.getRemoteAddress().getVideoIp(), voipArgs.getRemoteAddress().getVideoPort());
        return video;
    }

    /**
     * Starts video and its view if present. A PTT call that is not currently taken hides the
     * decoder surface and turns video input and output off until a talk begins; a conference call
     * turns all three on. A taken PTT call keeps its current settings.
     */
    public final void startVideo2() {
        Log.d(TAG, "startVideo() - mVideo: " + video + ", mVideoView: " + videoView);
        if (video != null) {
            video.start();

            if (videoView != null && !videoView.isRunning()) {
                videoView.startView("startVideo");
            }

            if (call.isPTTCall()) {
                if (!call.isMbcpTaken()) {
                    setDecoderSurfaceVisible(false, "startVideo");
                    setVideoInputActive(false, "startVideo");
                    setVideoOutputActive(false, "startVideo");
                }
            } else {
                setDecoderSurfaceVisible(true, "startVideo");
                setVideoInputActive(true, "startVideo");
                setVideoOutputActive(true, "startVideo");
            }
        }
    }

    /**
     * Notifies the headset manager before audio starts. PTT calls then apply the saved PTT mute
     * setting and, if not taken, start with input and output off; conference calls start with both
     * on.
     */
    public final void startAudio2() {
        Log.d(TAG, "startAudio() - mVideo: " + audio);

        if (audio != null) {
            HeadsetManager.getInstance().onAudioStarting(call);
            audio.start();
            if (call.isPTTCall()) {
                setRxMute(PTTSettings.getInstance(context).getPTTMute(), "startAudio");
            }

            if (call.isPTTCall()) {
                if (!call.isMbcpTaken()) {
                    setAudioInputActive(false, "startAudio");
                    setAudioOutputActive(false, "startAudio");
                }
            } else {
                setAudioInputActive(true, "startAudio");
                setAudioOutputActive(true, "startAudio");
            }
        }
    }

    /**
     * Resolves who is talking. A strMdn starting with tel: is normalised to E.164 from the text
     * after the prefix, and tel:R followed by a number is an alias looked up among the channel's
     * ROIP members. Otherwise iuid is parsed as the user id and the name comes from the member's
     * nickname, the department lookup or the none_title string.
     */
    public final JSUser getTalker2(String strMdn, String iuid) {
        String mdn = "";
        if (strMdn != null && strMdn.startsWith("tel:")) {
            try {
                // This also runs for tel:R values, since they start with tel: too; that number is
                // only used if the alias lookup fails.
                mdn = PhoneNumberManager.getInstance(context).getE164Number(strMdn.substring(4).trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long userId = 0;
        // Example: tel:R3 looks up alias 3; a found member gives its id and gateway name with an
        // empty number, otherwise the result is user 0 named ROIP.
        if (strMdn != null && strMdn.startsWith("tel:R")) {
            try {
                int alias = Integer.parseInt(strMdn.substring("tel:R".length()).trim());
                MemberObject roipMember = call.getChannelWrapper().getRoip(alias);
                if (roipMember != null) {
                    return new JSUser(roipMember.getIuid(), roipMember.getRoipGatewayName(), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new JSUser(userId, "ROIP", mdn);
        }

        // A missing or non-numeric iuid leaves userId at 0, and the member lookup still runs.
        try {
            userId = Long.parseLong(iuid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Default name, passed as fallback to the department lookup when the channel has no such
        // member.
        String name = context.getResources().getString(R.string.none_title);

        MemberObject member = call.getChannelWrapper().getMember(userId);

        if (member != null) {
            Log.d(TAG, "getTalker() - member info exist");
            // A member with a nickname uses it; otherwise the department lookup gets the member's
            // number converted to a name as fallback.
            if (!TextUtils.isEmpty(member.getNickName())) {
                name = member.getNickName();
            } else {
                Log.w(TAG, "getTalker() - member nickName null");
                name = ContactsManager.getInstance(context).getDepartmentMemberName(member.getIuid(), PTTUtil.mdn2Name(member.getMdn()));
            }
            Log.d(TAG, "getTalker() - name: " + name + ", nickname: " + member.getNickName());
        } else {
            Log.w(TAG, "getTalker() - member info NULL");
            name = ContactsManager.getInstance(context).getDepartmentMemberName(userId, name);
        }

        Log.d(TAG, "getTalker() result - name: " + name + ", iuid: " + userId + ", mdn:" + mdn);
        return new JSUser(userId, name, mdn);
    }

    /**
     * Schedules one task after the engineer mic delay on a new Timer thread, replacing any pending
     * one.
     */
    public final synchronized void startInputTalkTimer2(final String from) {
        Log.d(TAG, "[" + from + "] startInputTalkTimer() - mInputTalkTimer: " + inputTalkTimer);

        if (inputTalkTimer != null) {
            stopInputTalkTimer2("startInputTalkTimer");
        }

        inputTalkTimer = new Timer();
        inputTalkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Input opens only if the grant still holds when the delay runs out.
                if (call.isMbcpGranted()) {
                    setInputTalk(true, from);
                    setVideoInputActive(true, from);
                }
                // The task cancels and clears its own timer, so the field does not keep pointing
                // at a finished timer.
                stopInputTalkTimer2("mInputTalkTimer.schedule");
            }
        }, PTTEngineer.getInstance(context).getMicDelay());
        return;
    }

    /**
     * Does nothing when no timer is pending.
     */
    public final synchronized void stopInputTalkTimer2(String from) {
        if (inputTalkTimer != null) {
            Log.d(TAG, "[" + from + "] stopInputTalkTimer() - mInputTalkTimer: " + inputTalkTimer);
            inputTalkTimer.cancel();
            inputTalkTimer = null;
        }
    }

    /**
     * Each call starts a new thread of its own.
     */
    public final void runInThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Only under isFlavorSmcon(), and only for a PTT call whose sid equals the stored forced PTT
     * sid, the command-return timer is restarted.
     */
    public final void refreshCommandTimer2(String from) {
        ALog.debug(this, "[%s] refreshCommandTimer()", from);
        if(!PTTConfig.isFlavorSmcon()) return;

        if(call.isPTTCall() && call.getSid() == PTTSettings.getInstance(context).getForcePttSid()) {
            CallManager.getInstance(context).startCommandReturnTimer(from);
        }
    }

    /**
     * Under isFlavorSmcon(), stops the command-return timer for any PTT call, not only the forced
     * one.
     */
    public final void stopCommandTimer2(String from) {
        ALog.debug(this, "[%s] stopCommandTimer()", from);
        if(!PTTConfig.isFlavorSmcon()) return;

        if(call.isPTTCall()) {
            CallManager.getInstance(context).stopCommandReturnTimer(from);
        }
    }
}
