/*
 * Drives the main screen's menu strip. It finds the menu item and badge views inside its parent
 * layout and routes their clicks to one shared listener. It shows the audio route, the channel
 * type and the new-message and contact badges as selected, enabled and visibility states. Audio
 * route selection is read from the HeadsetManager singleton each time, with Bluetooth taking
 * precedence over the speakerphone. Badge updates that take a tag are posted 500 ms later on a
 * Handler bound to the calling thread's looper, so they read message state when they run, not when
 * they are called.
 */
package com.ti2.okitoki.ui.main.include;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

public class MainMenuArea extends BaseArea {
	public static final String TAG = MainMenuArea.class.getSimpleName();

	public View ll_main_menu_speaker;
	public View ll_main_menu_bluetooth;
	public View ll_main_menu_participant;
	public View ll_main_menu_channel;
	public View ll_main_menu_newchannel;
	public View ll_main_menu_address;
	public View ll_main_menu_mute;
	public View ll_main_menu_message;
	public View ll_main_menu_info;
	public View ll_main_menu_settings;
	public View ll_main_menu_history;

	public View vw_main_menu_speaker_divider;
	public View vw_main_menu_bluetooth_divider;
	public View vw_main_menu_participant_divider;
	public View vw_main_menu_channel_divider;
	public View vw_main_menu_newchannel_divider;
	public View vw_main_menu_address_divider;
	public View vw_main_menu_mute_divider;
	public View vw_main_menu_record_divider;
	public View vw_main_menu_message_divider;
	public View vw_main_menu_info_divider;
	public View vw_main_menu_settings_divider;

	public ImageView iv_main_settings_new;
	public ImageView iv_history_new;
	public View iv_main_message_new;
	public View iv_main_contact_new;

	/**
	 * Only the menu items and badge views listed here are looked up. Every other view field keeps
	 * whatever value it already has.
	 */
	public MainMenuArea(Context context, ViewGroup parent) {
		super(context, parent);

		ll_main_menu_speaker = findViewById(R.id.ll_main_menu_speaker);
		ll_main_menu_bluetooth = findViewById(R.id.ll_main_menu_bluetooth);
		ll_main_menu_participant = findViewById(R.id.ll_main_menu_participant);
		ll_main_menu_channel = findViewById(R.id.ll_main_menu_channel);
		ll_main_menu_newchannel = findViewById(R.id.ll_main_menu_newchannel);
		ll_main_menu_address = findViewById(R.id.ll_main_menu_address);
		ll_main_menu_mute = findViewById(R.id.ll_main_menu_mute);
		ll_main_menu_history = findViewById(R.id.ll_main_menu_history);
		ll_main_menu_info = findViewById(R.id.ll_main_menu_info);

		iv_main_message_new = findViewById(R.id.iv_main_message_new);
		iv_main_contact_new = findViewById(R.id.iv_main_contact_new);
	}

	/**
	 * The focusable getters return the menu views themselves, so a caller can request focus on
	 * them or use them as navigation targets.
	 */
	public View getFocusableAddress() {
		return ll_main_menu_address;
	}

	public View getFocusableChannel() {
		return ll_main_menu_channel;
	}

	public View getFocusableMessage() {
		return ll_main_menu_message;
	}

	public View getFocusableSettings() {
		return ll_main_menu_settings;
	}

	public ImageView getMainHistoryNewBadge() {
		return iv_history_new;
	}

	/**
	 * Clears the selected state of the bluetooth and speaker menus.
	 * 
	 * @param f
	 *            tag
	 */
	public void initAudioState(final String f) {
		// The caller's tag f is logged only for tracing. Both items are deselected whatever the
		// current headset state is.
		Log.d(TAG, "[" + f + "] initAudioState()");
		setSelected(ll_main_menu_bluetooth, false);
		setSelected(ll_main_menu_speaker, false);
	}

	/**
	 * The same listener is attached to every item, so it has to tell them apart by the clicked
	 * view, for example by its id.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		setOnClickListener(ll_main_menu_speaker, listener);
		setOnClickListener(ll_main_menu_bluetooth, listener);
		setOnClickListener(ll_main_menu_participant, listener);
		setOnClickListener(ll_main_menu_channel, listener);
		setOnClickListener(ll_main_menu_newchannel, listener);
		setOnClickListener(ll_main_menu_address, listener);
		setOnClickListener(ll_main_menu_info, listener);
		setOnClickListener(ll_main_menu_message, listener);
		setOnClickListener(ll_main_menu_history, listener);
	}

	/**
	 * At most one of the two items ends up selected. Bluetooth wins: if Bluetooth and the
	 * speakerphone both report on, only the Bluetooth item is selected. If neither is on, both are
	 * cleared.
	 */
	public void updateAudioState(final String f) {
		Log.d(TAG, "[" + f + "] updateAudioState() - bluetooth: " + HeadsetManager.getInstance().isBluetoothOn() + ", speaker: "
				+ HeadsetManager.getInstance().isSpeakerphoneOn());
		if (HeadsetManager.getInstance().isBluetoothOn()) {
			setSelected(ll_main_menu_bluetooth, true);
			setSelected(ll_main_menu_speaker, false);
		} else if (HeadsetManager.getInstance().isSpeakerphoneOn()) {
			setSelected(ll_main_menu_bluetooth, false);
			setSelected(ll_main_menu_speaker, true);
		} else {
			setSelected(ll_main_menu_bluetooth, false);
			setSelected(ll_main_menu_speaker, false);
		}
	}

	/**
	 * Update Contact View(Badge)
	 * 
	 * @param f
	 *            tag
	 */
	public void updateContactBadge(final String f, final boolean visible) {
		Log.d(TAG, "updateContactBadge() - f: " + f);

		// new Handler() binds to the current thread's looper, so this must be called from a thread
		// that has one, normally the UI thread. The visible flag is captured now and applied 500
		// ms later, so two quick calls apply in order, each after its own delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setContactBadgeVisibility(MainMenuArea.this, iv_main_contact_new, visible ? View.VISIBLE : View.GONE);
			}
		}, 500);
	}

	/**
	 * Updates the new message badge.
	 * 
	 * @param f
	 *            tag
	 */
	public void updateNotiState(final String f) {
		Log.d(TAG, "updateNotiState() - f: " + f);
		// The new-message check runs inside the delayed runnable, so the badge reflects the
		// database as it is about 500 ms after the call.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// With new messages the badge becomes VISIBLE. Otherwise it becomes GONE, so it
				// also stops taking layout space.
				if (RoomDBAPI.hasNewMsg()) {
					setMessageBadgeVisibility(MainMenuArea.this, iv_main_message_new, View.VISIBLE);
				} else {
					setMessageBadgeHidden(MainMenuArea.this, iv_main_message_new, View.GONE);
				}
			}
		}, 500);
	}

	/**
	 * Only logs. It changes no view.
	 */
	public void updateRecordState(final String f) {
		Log.d(TAG, "[" + f + "] updateRecordState() ");
	}

	public void updateViewOfHytera(final ChannelObject channel) {
		Log.d(TAG, "updateViewOfHytera()");

		// When main power is off, both audio items are cleared. When power is on, they are left
		// untouched, because this method does not call updateAudioState.
		if (PTTSettings.getInstance(mContext).getMainPower() == false) {
			setSelected(ll_main_menu_bluetooth, false);
			setSelected(ll_main_menu_speaker, false);
		}

		// A 1:1 PTT channel disables the info item and its divider. A null channel counts as not
		// 1:1, so both stay enabled.
		if (channel != null && channel.isTypePTT1To1()) {
			setEnabled(ll_main_menu_info, false);
			setEnabled(vw_main_menu_info_divider, false);
		} else {
			setEnabled(ll_main_menu_info, true);
			setEnabled(vw_main_menu_info_divider, true);
		}

		// The badge refresh is asynchronous, so it lands about 500 ms after the enable states
		// above.
		updateNotiState("updateViewOfHytera");
	}

	public void updateViewOfOKTK(final ChannelObject channel) {
		Log.d(TAG, "updateViewOfOKTK()");

		// Same steps as the Hytera variant: clear audio when power is off, toggle info for 1:1
		// channels, then schedule a badge refresh.
		if (PTTSettings.getInstance(mContext).getMainPower() == false) {
			setSelected(ll_main_menu_bluetooth, false);
			setSelected(ll_main_menu_speaker, false);
		}

		if (channel != null && channel.isTypePTT1To1()) {
			setEnabled(ll_main_menu_info, false);
			setEnabled(vw_main_menu_info_divider, false);
		} else {
			setEnabled(ll_main_menu_info, true);
			setEnabled(vw_main_menu_info_divider, true);
		}

		updateNotiState("updateViewOfOKTK");
	}

	public void update1To1ViewOfHytera() {
	}

	public void updateViewOfPTT() {

	}

	/**
	 * Does nothing. MainPTTTopArea calls it during main and splash refreshes, so those refreshes
	 * leave the menu unchanged.
	 */
	public void updateViewOfMain() {

	}

	/**
	 * Takes a View visibility constant directly and applies it at once, with no 500 ms delay and
	 * no Handler, unlike the tagged overload.
	 */
	public void updateContactBadge(int badge) {
		iv_main_contact_new.setVisibility(badge);
	}

	/**
	 * These three static helpers all pass the given value straight to the area's setVisibility.
	 * Their names don't limit the value: setMessageBadgeHidden called with VISIBLE would show the
	 * badge.
	 */
	public static void setMessageBadgeVisibility(MainMenuArea f, View iv_main_message_new,int visibility) {
		f.setVisibility(iv_main_message_new, visibility);
	}
	public static void setMessageBadgeHidden(MainMenuArea f, View iv_main_message_new,int gone) {
		f.setVisibility(iv_main_message_new, gone);
	}
	public static void setContactBadgeVisibility(MainMenuArea f, View iv_main_message_new, int gone) {
		f.setVisibility(iv_main_message_new, gone);
	}
}
