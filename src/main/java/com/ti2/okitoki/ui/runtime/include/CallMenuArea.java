/*
 * Holds the in-call speaker, mute and Bluetooth buttons and mirrors audio state onto their
 * selected flags. updateAudioState reads speaker and Bluetooth state from HeadsetManager on each
 * call, and Bluetooth takes priority. updateMuteState reads mute state from whether the call's
 * VoIP wrapper has audio input active. The id argument only tags log lines.
 */
package com.ti2.okitoki.ui.runtime.include;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

public class CallMenuArea extends BaseArea {

	public static final String TAG = "CallMenuArea";

	public View ll_call_menu_speaker;

	public View ll_call_menu_videotoggle;

	public View ll_call_menu_mute;

	public ImageView iv_btn_call_bluetooth;
	
	public CallMenuArea(
			Context context,
			ViewGroup rootView) {

		super(context, rootView);

		// Bound to the speaker button id itself, so its selected flag and clicks act on that
		// button.
		ll_call_menu_speaker = findViewById(R.id.iv_btn_call_speaker);

		ll_call_menu_mute = findViewById(R.id.iv_btn_call_mute);
		iv_btn_call_bluetooth = (ImageView) findViewById(R.id.iv_btn_call_bluetooth);
	}

	//////////////////////////////////////////////////////////////////////
	// Initial State
	//////////////////////////////////////////////////////////////////////
	public void initAudioState(String id) {

		Log.d(TAG, "[" + id + "] initAudioState()");

		// Clears only the speaker selection; the Bluetooth and mute flags keep their values until
		// the update methods run.
		setSelected(ll_call_menu_speaker, false);

	}

	//////////////////////////////////////////////////////////////////////
	// Update
	//////////////////////////////////////////////////////////////////////
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		setOnClickListener(ll_call_menu_speaker, l);
		setOnClickListener(ll_call_menu_mute, l);
		setOnClickListener(iv_btn_call_bluetooth, l);
		setOnClickListener(ll_call_menu_videotoggle, l);
	}

	
	public void updateAudioState(String id) {

		Log.d(TAG, "[" + id + "] updateAudioState()");

		boolean isSpeakerphoneOn = isSelected(ll_call_menu_speaker);

		// Bluetooth wins even when speakerphone is also on, so at most one of the two buttons ends
		// up selected; with neither on, both are cleared.
		if (HeadsetManager.getInstance().isBluetoothOn()) {
			setSelected(iv_btn_call_bluetooth, true);
			setSelected(ll_call_menu_speaker, false);
		} else if (HeadsetManager.getInstance().isSpeakerphoneOn()) {
			setSelected(iv_btn_call_bluetooth, false);
			setSelected(ll_call_menu_speaker, true);
		} else {
			setSelected(iv_btn_call_bluetooth, false);
			setSelected(ll_call_menu_speaker, false);
		}
	}

	public void updateMuteState(Call call, String id) {
	
		Log.d(TAG, "[" + id + "] updateMuteState()");
	
		// The mute button is selected when input is inactive, so false here gives selected true.
		// Needs a non-null call whose VoIP wrapper is non-null.
		boolean isAudioInputActive = call.getVoipWrapper().isAudioInputActive();
			
		setSelected(ll_call_menu_mute, !isAudioInputActive);
	}	
}
