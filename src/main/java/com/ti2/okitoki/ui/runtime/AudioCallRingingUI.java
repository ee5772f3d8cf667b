/*
 * Drives the incoming-call screen for the Call given by setCall, using an action bar area and a
 * bottom area whose clicks both reach onClick. Accept and refuse pass to the action listener.
 * Accept then swaps the activity to the AudioCallLauncherUI screen. The two buttons share one
 * click time, so a second press within a second of either is ignored. When this screen is swapped
 * out while the call holds the talk grant, the grant is released through HookManager.
 */
package com.ti2.okitoki.ui.runtime;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.base.BaseUI;
import com.ti2.okitoki.ui.runtime.include.AudioCallActionBarArea;
import com.ti2.okitoki.ui.runtime.include.AudioCallBottomArea;
import com.ti2.realtalk.R;

public class AudioCallRingingUI extends BaseUI implements View.OnClickListener {
	public static final int VIEW_TYPE=0;
	public static final String TAG = AudioCallRingingUI.class.getSimpleName();
	
	public Call call;
	public AudioCallActionBarArea mActionBarArea;
	public AudioCallBottomArea mBottomArea;
	public View ll_full_bg;
	/**
	 * Holds the time of the last accepted accept or refuse click. Both buttons share this one
	 * value.
	 */
	public long lastClickTime = 0;
	
	public AudioCallRingingUI(BaseActivity base, int type, boolean isRuntime) {
		super(base, type);
		
		mActionBarArea = new AudioCallActionBarArea(mContext, (ViewGroup)findViewById(R.id.ll_action_bar_area), VIEW_TYPE, isRuntime);
		mBottomArea = new AudioCallBottomArea(mContext, (ViewGroup)findViewById(R.id.ll_call_bottom_area), VIEW_TYPE, isRuntime);
		ll_full_bg = findViewById(R.id.ll_full_bg);
		
		mActionBarArea.setOnClickListener(this);
		mBottomArea.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		long time = System.currentTimeMillis();
		
		switch (v.getId()) {
		case R.id.ll_call_accept:
			if (time - lastClickTime >= 1000) {
				if (mActionListener != null) {
					mActionListener.onCallAccept(VIEW_TYPE);
				}

				// The listener is told first, then the launcher screen replaces this one, so the
				// accept is on record before the in-call view shows.
				mBase.replaceUI(mBase.getBaseUI(AudioCallLauncherUI.VIEW_TYPE));
				
				lastClickTime = time;
			}
			break;
			
		case R.id.ll_call_refuse:
			if (time - lastClickTime >= 1000) {
				if (mActionListener != null) {
					mActionListener.onCallDeny(VIEW_TYPE);
				}
				lastClickTime = time;
			}
			break;
		}
	}
	
	public void updateAccessType(int type) {
		mActionBarArea.updateAccessType(type);
	}

	@Override
	public void onUpdate() {
		Log.v(TAG, "onUpdate() - ENTER");
		
		try {
			// Both areas redraw from the same call. An exception is printed and swallowed, so the
			// screen stays up with whatever it last drew.
			mBottomArea.updateView(call);
			mActionBarArea.updateView(call);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.v(TAG, "onUpdate() - LEAVE");
	}
	
	@Override
	public void onReplace(boolean onoff) {
		super.onReplace(onoff);
		
		final String curLoc = "onReplace() - ";
		Log.v(TAG, curLoc + "ENTER - visible: " + onoff);
		
		if (onoff) {
			DisplayUtil.showStatusBar(mBase.getActivity());
			onUpdate();
		} else {
			// The talk grant is released only when the call exists and holds it, so leaving this
			// screen does not leave the talk right held.
			if (call != null && call.isMbcpGranted()) {
				HookManager.getInstance(mContext).talkRel(call, "onReplace(false)");
			}
		}
		
		Log.v(TAG, curLoc + "LEAVE - visible: " + onoff);
	}
	
	@Override
	public void onBackPressed() {
		Log.v(TAG, "onBackPressed()");
	}
	
	@Override
	public void onProcess(Intent intent) {
		Log.d(TAG, "onProcess");
	}
	
	@Override
	public void onResume() {
		Log.v(TAG, "onResume()");
	}
	
	@Override
	public void onPause() {
		Log.v(TAG, "onPause()");
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy()");
	}

	public void setCall(Call call) {
		this.call = call;
	}
}
