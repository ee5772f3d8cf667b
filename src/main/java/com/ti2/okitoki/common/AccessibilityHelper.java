/*
 * Turns hardware key events into push-to-talk actions: onKeyDown and onKeyUp record the pressed
 * key and tell a short press from a long one. A short press of P1 or P2 joins the channel stored
 * for that key when it is released. If the key is still held 1500 ms later, longPressRunner,
 * posted on the main-thread handler, requests talk (P1) or toggles the power lock (P2) and clears
 * the key so the release does nothing. pressedKeyCode and talkReleasePending are the shared state,
 * guarded by synchronized methods. The PTT key is forwarded as down and up events.
 */
package com.ti2.okitoki.common;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.realtalk.R;

import java.util.List;

public class AccessibilityHelper {
	public static final String TAG = "AccessibilityHelper";

	public static final int KEYCODE_NONE	= -1;
	public static final int KEYCODE_P1		= 131;
	public static final int KEYCODE_P2			= 132;
	public static final int KEYCODE_PTT	= 142;

	/**
	 * Double-checked singleton: volatile makes a fully built instance visible to other threads,
	 * and the context from the first getInstance call is the one kept; contexts passed later are
	 * ignored.
	 */
	public volatile static AccessibilityHelper instance;

	public Context context = null;
	public Handler handler = null;

	public int pressedKeyCode = KEYCODE_NONE;
	public long pressedTime = 0L;
	public long releasedTime = 0L;
	/**
	 * Set by requestTalk when a talk request is sent and cleared by releaseTalkIfPending, so the
	 * next P1 press ends the talk instead of starting a new press cycle.
	 */
	public boolean talkReleasePending = false;

	/**
	 * Runs on the main thread 1500 ms after a P1 or P2 press. If the key is still recorded as
	 * down, this is a long press, and clearing pressedKeyCode afterwards makes the coming onKeyUp
	 * skip joinChannel. If the key was already released, neither branch runs and only releasedTime
	 * is stamped again.
	 */
	public Runnable longPressRunner = new Runnable() {
		@Override
		public void run() {
			if (isP1Down()) {
				requestTalk();
				if (!CurrentManager.getInstance(context).isVisible(MainActivity.class)) {
					PTTIntent.startMainActivity(context, "moveto.nowhere", null, "mLongPressRunner");
				}
			}
			else if (isP2Down()) {
				if (!CurrentManager.getInstance(context).isVisible(MainActivity.class)) {
					PTTIntent.startMainActivity(context, "moveto.nowhere", null, "mLongPressRunner");
				}
				togglePowerLock("mLongPressRunner");
			}

			setPressedKeyCode2(KEYCODE_NONE);
		}
	};

	public AccessibilityHelper(Context context) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
	}

	public static AccessibilityHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (AccessibilityHelper.class) {
				if (instance == null) {
					instance = new AccessibilityHelper(context);
				}
			}
		}
		return instance;
	}

	public boolean checkAccessibilityPermissions() {
		boolean result = false;
		AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// Only services with spoken feedback are listed; the result turns true at the first one
		// belonging to this app's package and stays false for an empty list.
		List<AccessibilityServiceInfo> list = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);

		for (int i = 0; i < list.size(); i++) {
			AccessibilityServiceInfo info = list.get(i);

			Log.d(TAG,"checkAccessibilityPermissions() - info: "+info.getResolveInfo().toString());

			if (info.getResolveInfo().serviceInfo.packageName.equals(context.getPackageName())) {
				result = true;
				break;
			}
		}
		return result;
	}

	public final synchronized boolean releaseTalkIfPending() {
		boolean result = false;
		if (talkReleasePending) {
			// The flag is cleared even when no call is in a talking state, so a pending release is
			// tried at most once.
			talkReleasePending = false;

			Call call = CallManager.getInstance(context).getCall("talkRel");
			// The release is sent only while a talk request is in flight or already granted;
			// otherwise result stays false.
			if (call != null && (call.isMbcpTalkReqing() || call.isMbcpGranted())) {
				result = true;
				HookManager.getInstance(context).talkRel(call, "talkRel");
			}
		}
		return result;
	}

	public void goToAccessibilityPermissions() {
		try {
			Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
			context.startActivity(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final synchronized boolean isP1Down() {
		return pressedKeyCode == KEYCODE_P1;
	}

	public final synchronized boolean isP2Down() {
		return pressedKeyCode == KEYCODE_P2;
	}

	public final void togglePowerLock(String from) {
		boolean powerLock = !PTTSettings.getInstance(context).getMainPowerLock();
		PTTSettings.getInstance(context).setMainPowerLock(powerLock);

		if (powerLock) {
			PTTUtil.playPowerLock(context);
		}
		else {
			PTTUtil.playPowerUnlock(context);
		}

		PTTIntent.sendUITouchEvent(context, PTTDefine.TOUCH_REASON.I_UI_NOTI, TAG+"/powerLock");
	}

	public final synchronized void setPressedKeyCode2(int keyCode) {
		this.pressedKeyCode = keyCode;
		// A real key stamps pressedTime and KEYCODE_NONE stamps releasedTime; both are kept for
		// the log line.
		if (keyCode != KEYCODE_NONE) {
			pressedTime = System.currentTimeMillis();
		}
		else {
			releasedTime = System.currentTimeMillis();
		}
		Log.d(TAG,"setPressedKeyCode() - keyCode: "+pressedKeyCode+", pressed: "+ DateUtil.toFormatString(pressedTime)+", released: "+DateUtil.toFormatString(releasedTime));
	}

	public final void joinChannel(int keyCode) {
		long sid = 0;
		// Any key code other than P1 reads the P2 channel setting.
		if (keyCode == KEYCODE_P1) {
			sid = PTTSettings.getInstance(context).getP1Channel();
		}
		else {
			sid = PTTSettings.getInstance(context).getP2Channel();
		}

		ChannelObject channel = ChannelManager.getInstance(context).getMyChannel(sid, false);
		if (channel == null) {
			Log.w(TAG,"joinTo() - Channel Not Found!! - keyCode: "+keyCode+", sid: "+sid);
			if (keyCode == KEYCODE_P1) {
				PopupManager.getInstance(context).showToast(R.string.toast_invalid_p1_channel);
			}
			else {
				PopupManager.getInstance(context).showToast(R.string.toast_invalid_p2_channel);
			}
		}
		else {
			if (OEMCallManager.isInCall(context)) {
				PopupManager.getInstance(context).showToast(R.string.popup_text_ptt_in_oemcall);
			}
			else  {
				String viewName = TAG;
				Call call = CallManager.getInstance(context).getCall(viewName);
				// The same sid as the current call means that channel is already active, so the
				// main screen is shown instead of joining again.
				if (call != null && call.getSid() == channel.getSid()) {
					// exist call
					Log.w(TAG, "Already In Progress(Group) - " + channel.getSid() + "(" + channel.getNumber() + ")");
					PTTIntent.startMainActivity(context, "moveto.nowhere", null, "joinTo");
				}
				else {
					LoadingPopupActivity.show(context, viewName);

					CallManager.getInstance(context).joinPTT(channel, new ChannelManager.Listener() {
						@Override
						public void onResponse(HttpResponse httpResponse) {
							// Only a failure response hides the loading popup here.
							if (httpResponse.isFAIL()) {
								Log.e(TAG, "joinTo FAIL");
								LoadingPopupActivity.hide(context, viewName);
							}
						}
					}, viewName);
				}
			}
		}
	}

	public final synchronized boolean requestTalk() {
		boolean result = false;
		Call call = CallManager.getInstance(context).getCall("talkReq");
		if (call == null) {
			Log.d(TAG,"talkReq() - call is NULL!");
		}
		else if (!call.isMbcpTalkReqing()) {
			// A request is sent only if a call exists, no request is in flight and the floor is
			// not already granted, and it uses pre-emptive priority.
			if (!call.isMbcpGranted()) {
				HookManager.getInstance(context).talkReq(call, CallDefine.MBCP_PRIORITY.I_PRE_EMPTIVE, CallDefine.TALK_FROM.I_ADMIN, "talkReq");
				talkReleasePending = true;
				result = true;
			}
		}

		return result;
	}

	public boolean onKeyDown(int keyCode) {
		Log.d(TAG,"onKeyDown()");

		setPressedKeyCode2(keyCode);

		switch (keyCode)
		{
			case KEYCODE_P1: {
				if (!CurrentManager.getInstance(context).hasVisible()) {
					PTTUtil.startAppImmediate(context, "onKeyDown");
				}

				// Example: P1 held for 2 s starts talk at 1.5 s and sets talkReleasePending; the
				// next P1 press lands here, sends the release and clears the key so its onKeyUp
				// does not join a channel.
				if (releaseTalkIfPending()) {
					Log.d(TAG,"onKeyDown() - KEYCODE_P1 - talk is released!");
					setPressedKeyCode2(KEYCODE_NONE);
				}
				else {
					if (PTTSettings.getInstance(context).getMainPowerLock()) {
						Log.d(TAG,"onKeyDown() - KEYCODE_P1 - powerLocked!");
						setPressedKeyCode2(KEYCODE_NONE);
					}
					else {
						// Removing first keeps at most one long-press check queued, timed from
						// this press.
						handler.removeCallbacks(longPressRunner);
						handler.postDelayed(longPressRunner, 1500);
					}
				}

				break;
			}
			// P2 is scheduled even when power-locked, because its long press is what toggles the
			// lock back off.
			case KEYCODE_P2: {
				if (!CurrentManager.getInstance(context).hasVisible()) {
					PTTUtil.startAppImmediate(context, "onKeyDown");
				}
				handler.removeCallbacks(longPressRunner);
				handler.postDelayed(longPressRunner, 1500);
				break;
			}
			case KEYCODE_PTT: {
				PTTIntent.sendPTTKeyToReceiver(context, true, TAG+"/onKeyDown");
				break;
			}
		}
		return false;
	}

	public boolean onKeyUp(int keyCode) {
		Log.d(TAG,"onKeyUp()");

		switch (keyCode)
		{
			case KEYCODE_P1: {
				// True only for a short press: the long-press runner and the release or
				// power-locked paths in onKeyDown have already cleared the key.
				if (isP1Down()) {
					if (PTTSettings.getInstance(context).getMainPowerLock()) {
						Log.d(TAG,"onKeyUp() - KEYCODE_P1 - powerLocked!");
					}
					else {
						joinChannel(KEYCODE_P1);
					}
				}
				break;
			}
			case KEYCODE_P2: {
				if (isP2Down()) {
					if (PTTSettings.getInstance(context).getMainPowerLock()) {
						Log.d(TAG,"onKeyUp() - KEYCODE_P2 - powerLocked!");
					}
					else {
						joinChannel(KEYCODE_P2);
					}
				}
				break;
			}
			case KEYCODE_PTT: {
				PTTIntent.sendPTTKeyToReceiver(context, false, TAG+"/onKeyUp");
				break;
			}
		}
		// Cleared for every key, so a runner still queued finds no key down.
		setPressedKeyCode2(KEYCODE_NONE);
		return false;
	}

	public void startAccessibilityService() {
		// The permission state is only logged; the broadcast is sent whether or not the check
		// passes.
		Log.d(TAG, "startAccessibilityService() - checkAccessibilityPermissions: "+ PermissionManager.getInstance(context).checkAccessibilityPermissions());

		Intent intent = new Intent();
		intent.setAction("com.android.start_poc_service");
		context.sendBroadcast(intent);
	}
}
