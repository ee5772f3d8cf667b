/*
 * Turns presses and releases of a push-to-talk key into floor requests and releases for the
 * current call, keeping the key state in one process-wide instance. A key event enters through
 * onHook or onHookAndTalk. onHookDown2 or onHookUp2 decide from the toggle setting, mRequesting
 * and the granted state whether the event means request, release or nothing. onHookAndTalk then
 * calls talkReq or talkRel, which check the call state, send the talk intent to the service and
 * update mRequesting. A timestamp from the first request feeds a latency figure that
 * getKpiCalcTime reads and resets.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.data.TalkInfo;
import com.ti2.realtalk.R;

public class HookManager {
	public final static String TAG = HookManager.class.getSimpleName();
	/**
	 * Minimum gap between two accepted key-down events, measured from mLastHookTime.
	 */
	private final static int DELAY_TIME_FOR_HW_CALLKEY_BLOCK_IN_MS = 500;
	
	public Context			mContext = null;
	public boolean			mPressing;
	/**
	 * True from a sent talk request until talkRel; decides whether the next key event requests or
	 * releases.
	 */
	public boolean			mRequesting;
	/**
	 * Recomputed on each accepted key-down; in toggle mode one press and release requests the
	 * floor and the next one releases it.
	 */
	public boolean			mToggleMode;
	
	public long			mLastHookTime = 0;
	public long			mKpiTalkReqTime = 0;
	
	public boolean			isPTTDown = false;
	public boolean			mPhonePTTButton = false;
	public static volatile HookManager instance = null;
	
	/**
	 * Double-checked lazy creation; volatile on instance makes the published object visible to
	 * other threads. The context from the first call is kept, and contexts passed later are
	 * ignored.
	 */
	public static HookManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HookManager.class) {
				if (instance == null) {
					instance = new HookManager(context);
				}
			}
		}
		return instance;
	}
	
	public HookManager(Context context) {
		mContext = context;
		mToggleMode = false;
	}
	
	/**
	 * Returns I_REQ only in push mode when no granted request is already held; in toggle mode a
	 * press always returns I_NONE and the decision waits for the release. The force argument is
	 * only logged.
	 */
	public final synchronized int onHookDown2(Call call, int talkFrom, boolean force, String from) {
		int keyType = PTTDefine.PTT_KEY_TYPE.I_NONE;
		if (mPressing) {
			Log.w(TAG, "onHookDown() -- already pressed!!");
			return keyType;
		}
		else {
			// Marked pressed before the timing check, so even a rejected fast press blocks further
			// downs until onHookUp2 clears it.
			setPressing(true, "onHookDown");
		}

		long currentTime = System.currentTimeMillis();
		// Only accepted presses move mLastHookTime: a press at 1000 ms is accepted, one at 1400 ms
		// (400 ≤ 500) is dropped, and one at 1501 ms is accepted.
		if ((currentTime - mLastHookTime) <= DELAY_TIME_FOR_HW_CALLKEY_BLOCK_IN_MS) {
			Log.w(TAG, "onHookDown() -- too fast!!");
			return keyType;
		} else {
			mLastHookTime = currentTime;
		}

		// Media-button presses are handled as toggles whatever the speech-mode option says.
		mToggleMode = PTTOptions.getInstance(mContext).getSpeechModeToggle() || (talkFrom == CallDefine.TALK_FROM.I_MEDIA_BUTTON);

		if (!mToggleMode && (!mRequesting || !call.isMbcpGranted())) {
			keyType = PTTDefine.PTT_KEY_TYPE.I_REQ;
		}

		Log.d(TAG, "[" + from + "] onHookDown()"
						+ " - mToggleMode: " + mToggleMode
						+ ", keyType: " + PTTDefine.PTT_KEY_TYPE.valueOf(keyType)
						+ ", mRequesting: " + mRequesting
						+ ", keyUse: " + force);
		return keyType;
	}
	
	public final synchronized int onHookUp2(Call call, boolean force, String from) {
		int keyType = PTTDefine.PTT_KEY_TYPE.I_NONE;
		// Cleared unconditionally, so a release re-enables the next press even when it has no
		// matching down.
		setPressing(false, "onHookUp");

		if (mToggleMode) {
			// Toggle Mode
			//
			// mToggleMode mRequesting isMbcpGranted   keyType
			// true        false       false		   PTT_KEY_REQ
			// true        true        false		   PTT_KEY_REL
			// true        false       true		   PTT_KEY_REQ
			// true        true        true		   PTT_KEY_REL
			if (mRequesting || call.isMbcpGranted()) {
				keyType = PTTDefine.PTT_KEY_TYPE.I_REL;
			}
			// Overrides the line above: in toggle mode the result depends only on mRequesting, so
			// a granted floor with no request outstanding still yields a request, as in the
			// table's third row.
			if (!mRequesting) {
				keyType = PTTDefine.PTT_KEY_TYPE.I_REQ;
			}
		}
		else {
			// Push Mode
			//
			// mToggleMode mRequesting isMbcpGranted   keyType
			// false       false       false		   PTT_KEY_NONE
			// false       true        false		   PTT_KEY_REL
			// false       false       true			   PTT_KEY_REL
			// false       true        true			   PTT_KEY_REL
			if (mRequesting || call.isMbcpGranted()) {
				keyType = PTTDefine.PTT_KEY_TYPE.I_REL;
			}
		}
		
		Log.d(TAG, "[" + from + "] onHookUp()"
						+ " - mToggleMode: " + mToggleMode
						+ ", keyType: " + PTTDefine.PTT_KEY_TYPE.valueOf(keyType)
						+ ", mRequesting: " + mRequesting
						+ ", keyUse: " + force);
		return keyType;
	}
	
	/**
	 * Posts to the main looper so the toast can be shown from whatever thread handles the key or
	 * call event.
	 */
	public final void showToast(final int resId) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Utils.showToast(getContext(), getContext().getString(resId));
			}
		});
	}
	
	private Context getContext() {
		return mContext;
	}

	// Android key codes that are handled as PTT hardware keys
	public boolean isTargetHardKey(int keyCode) {
		switch (keyCode) {
			case 24 :
			case 25 :
			case 79 :
			case 142 :
			case 228 :
			case 231 :
			case 277 :
			case 280 :
			case 126 :
			case 127 :
				return true;
			
			default:
				return false;
		}
	}
	//
	// KPI
	//
	public synchronized long getKpiCalcTime() {
		long currentTime = System.currentTimeMillis();
		long calcTime = (mKpiTalkReqTime > 0 ? (currentTime - mKpiTalkReqTime) : 0);
		mKpiTalkReqTime = 0;
		return calcTime;
	}
	
	//
	// Hard key PTT
	//
	public int onHook(boolean down, Call call, boolean forceUse, String from) {
		// Uses -1 as talkFrom; unlike onHookAndTalk it only returns the key type and sends
		// nothing.
		return onHook(down, call, -1, forceUse, from);
	}
	
	/**
	 * Looks up the call for this source and, for a PTT call only, decides the key type and acts on
	 * it. It returns 0 when there is no PTT call, otherwise the key type, even when talkReq later
	 * refuses the request.
	 */
	public int onHookAndTalk(boolean down, int priority, int talkFrom, String from) {
		Call call = CallManager.getInstance(mContext).getCall(from);
		if (call != null) {
			if (call.isPTTCall()) {
				int keyType = onHook(down, call, talkFrom, false, from);
				Log.d(TAG, "onHookAndTalk() - f: " + from
						+ ", keyType: " + PTTDefine.PTT_KEY_TYPE.valueOf(keyType)
						+ ", talkFrom: " + CallDefine.TALK_FROM.valueOf(talkFrom));
				switch (keyType) {
					// KEYTYPE_REQ:
					case PTTDefine.PTT_KEY_TYPE.I_REQ :
						int authPTT = PTTSettings.getInstance(mContext).getAuth_UrgentPTT();
						// Peripheral presses may escalate: if the floor is taken, or is in
						// translation by another user, and the urgent-PTT setting is non-zero, the
						// request goes out pre-emptive from the admin source, which also makes it
						// exclusive in talkReq.
						if (talkFrom == CallDefine.TALK_FROM.I_PERIPHERAL) {
							int speakerPriority = CallDefine.MBCP_PRIORITY.I_NORMAL;
							if (call.isMbcpTraslation() && call.getLastTakenUser().getIuid() != PTTSettings.getInstance(mContext).getLocalId()) {
								speakerPriority = CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE;
							}
							if (call.isMbcpTaken() ||
								speakerPriority == CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE) {
								if (authPTT != 0) {
									talkReq(call, CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE, CallDefine.TALK_FROM.I_ADMIN, "I_HOOK_TALKREQ");
								} else {
									talkReq(call, priority, talkFrom, "I_HOOK_TALKREQ");
								}
							} else {
								talkReq(call, priority, talkFrom, "I_HOOK_TALKREQ");
							}
						} else {
							talkReq(call, priority, talkFrom, "I_HOOK_TALKREQ");
						}
						break;

					// KEYTYPE_REL:
					case PTTDefine.PTT_KEY_TYPE.I_REL :
						talkRel(call, "I_HOOK_TALKREL");
						break;
				}
				return keyType;
			}
		}
		return 0;
	}
	
	public synchronized boolean isPTTDown() {
		return isPTTDown;
	}
	
	public synchronized boolean isPhonePTTButton() {
		return mPhonePTTButton;
	}
	
	public synchronized boolean isPressing() {
		return mPressing;
	}
	
	public synchronized boolean isRequesting() {
		return mRequesting;
	}
	
	public synchronized void setPTTDown(boolean down, String m) {
		if (isPTTDown != down) {
			Log.d(TAG, "setPTTDown() - f: " + m + ", flag: " + isPTTDown
					+ " --> " + down);
			isPTTDown = down;
		}
	}
	
	public synchronized void setPhonePTTButton(boolean use, String method) {
		Log.d(TAG, "setPhonePTTButton() - f: " + method + ", flag: " + mPhonePTTButton + " --> " + use);
		if (mPhonePTTButton != use) {
			mPhonePTTButton = use;
		}
	}
	
	public synchronized void setPressing(boolean pressing, String method) {
		Log.d(TAG, "setPressing() - f: " + method + ", flag: " + mPressing + " --> " + pressing);
		mPressing = pressing;
	}

	public synchronized void setRequesting(boolean requesting) {
		mRequesting = requesting;
	}
	
	public synchronized void setupKpiTalkReqTime() {
		mKpiTalkReqTime = System.currentTimeMillis();
	}
	
	/**
	 * Calls getKpiCalcTime only to reset the latency stamp and discards the value. When
	 * PTTConfig.isFlavorSmcon() is true and the call has a VoIP wrapper, audio input is switched
	 * off before the release intent is sent.
	 */
	public void talkRel(Call call, String from) {
		Log.d(TAG, "talkRel() - f: " + from);
		if (call == null) {
			Log.w(TAG, "talkRel() - call is NULL!");
			return;
		}

		getKpiCalcTime();
		
		TalkInfo talkInfo = new TalkInfo(TalkInfo.RELEASE, 0, 0, false);
		if (PTTConfig.isFlavorSmcon() && call.getVoipWrapper() != null) {
			call.getVoipWrapper().setAudioInputActive(false, "onUp()");
		}
		PTTIntent.sendMbcpTalkToService(mContext, call.getCallInfo(), talkInfo, "talkRel");
		mRequesting = false;
	}

	public void talkReq(Call call, int priority, int talkFrom, String from) {
		Log.d(TAG, "talkReq() - f: " + from + ", userPriority: " + priority + ", talkFrom: "
						+ talkFrom);
		if (call == null) {
			Log.w(TAG, "talkReq() - call is NULL!");
			return;
		}

		//
		// CHECK - Taken
		//
		ALog.debug(this, "isMbcpTraslation=[%b], isInPreEmptive=[%b], isCommanderTalking=[%b]",
				call.isMbcpTraslation(), call.getVoipWrapper().isInPreEmptive(),
				call.getVoipWrapper().isCommanderTalking());
		ALog.debug(this, "call====[%s] iuid=[%s], name=[%s]",
				call, call.getCallInfo().getLastTakenUser().getIuid(), call.getCallInfo().getLastTakenUser().getName());

		// On the forced-PTT session, requests are gated by translation state and by forced-PTT
		// ownership: the local user must hold the permission and be its maker. Each refusal shows
		// a toast and returns without sending anything or touching mRequesting.
		if (call.getSid() == PTTSettings.getInstance(mContext).getForcePttSid()) {
			if (call.isMbcpTraslation()) {
				showToast(R.string.chatting_ptt_toast_3);
				return;
			}
			else if (!PTTSettings.getInstance(mContext).hasForcePtt()) {
				showToast(R.string.toast_no_force_auth);
				return;
			}
			else if (PTTSettings.getInstance(mContext).getForcePttMaker() != PTTSettings.getInstance(mContext).getLocalId()) {
				showToast(R.string.toast_not_force_owner);
				return;
			}
		} else {
			// Pre-emptive requests are refused while a pre-emption or commander talk is already in
			// progress; normal requests are refused while the floor is in translation or taken.
			if (priority == CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE) {
				if (call.getVoipWrapper().isInPreEmptive()) {
					if (call.isMbcpTraslation()) {
						showToast(R.string.chatting_ptt_toast_3);
					}
					else {
						showToast(R.string.action_sos_wrong_status);
					}
					return;
				}
				else if (call.getVoipWrapper().isCommanderTalking()) {
					if (call.isMbcpTraslation()) {
						showToast(R.string.chatting_ptt_toast_3);
					}
					else {
						showToast(R.string.chatting_ptt_taost_2);
					}
					return;
				}
			} else {
				if (call.isMbcpTraslation()) {
					showToast(R.string.chatting_ptt_toast_3);
					return;
				}
				if (call.isMbcpTaken()) {
					showToast(R.string.chatting_ptt_taost_2);
					return;
				}
			}
		}

		// Only the first request since the last reset stamps the time, so a retried request still
		// measures from the first press.
		if (mKpiTalkReqTime == 0) {
			setupKpiTalkReqTime();
		}

		// Anything other than pre-emptive, including an unexpected value, is sent as normal
		// priority.
		priority = (priority == CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE ? CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE : CallDefine.MBCP_PRIORITY.I_NORMAL);

		// Admin-sourced requests are always exclusive; others follow the toggle mode set by the
		// last accepted key-down.
		boolean isExclusive = (talkFrom == CallDefine.TALK_FROM.I_ADMIN ? true : mToggleMode);

		TalkInfo talkInfo = new TalkInfo(TalkInfo.REQUEST, priority, talkFrom, isExclusive);
		if (PTTConfig.isFlavorSmcon() && call.getVoipWrapper() != null) {
			call.getVoipWrapper().setAudioInputActive(true, "onDown()");
		}
		PTTIntent.sendMbcpTalkToService(mContext, call.getCallInfo(), talkInfo, "talkReq");
		mRequesting = true;
	}
	
	/**
	 * Any exception from the down or up handling is printed and reported as -1 rather than
	 * reaching the caller.
	 */
	public synchronized int onHook(boolean down, Call call, int talkFrom, boolean forceUse, String from) {
		try {
			return (down ? onHookDown2(call, talkFrom, forceUse, from) : onHookUp2(call, forceUse, from));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
