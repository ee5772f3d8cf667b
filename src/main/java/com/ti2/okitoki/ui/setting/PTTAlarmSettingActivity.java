/*
 * Settings screen for push-to-talk alarm options, in which every toggle mirrors one boolean in the
 * PTTOptions singleton. onResume reloads each toggle, the selected sound names and the
 * missed-alarm summary from PTTOptions. That way, values changed in SoundListActivity or
 * MissedPTTAlarmSelectActivity show up on return. onClick writes a toggle's new state back to
 * PTTOptions. For the start, end and received effect toggles, onClick also shows or hides the
 * matching sound-picker row. Key listeners on several row layouts turn D-pad centre or Enter
 * presses into clicks on their toggles, so keypad navigation follows the same path as touch.
 */
package com.ti2.okitoki.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

public class PTTAlarmSettingActivity extends BaseActivity implements View.OnClickListener
{
	public static final String TAG = PTTAlarmSettingActivity.class.getSimpleName();

	public RelativeLayout backButtonLayout;
	public ImageView backButton;
	public TextView titleView;
	public RelativeLayout rightButtonLayout;
	public ImageView rightButton;
	/**
	 * Each toggle maps to one PTTOptions flag, read in onResume and written in onClick.
	 */
	public ToggleButton screenOnVoiceButton;
	public ToggleButton hidePttScreenButton;
	public ToggleButton radioStartEffectButton;
	public ToggleButton radioEndEffectButton;
	public ToggleButton radioReceivedEffectButton;
	public ToggleButton basicEffectButton;
	public ToggleButton vibratorFeedbackButton;
	/**
	 * Sound-picker rows, each shown only while its matching effect flag is on (see
	 * updateEffectAlarmVisibility).
	 */
	public View startSoundListLayout;
	public View finishSoundListLayout;
	public View receivedSoundListLayout;
	public View startSoundListButton;
	public View finishSoundListButton;
	public View receivedSoundListButton;
	/**
	 * Labels for the currently selected start, finish and received sounds, filled in onResume from
	 * string arrays.
	 */
	public TextView currentStartSoundText;
	public TextView currentFinishSoundText;
	public TextView currentReceivedSoundText;
	public View missedEffectAlarmView;
	public TextView missedEffectAlarmText;

	/**
	 * Reads the three effect flags from PTTOptions rather than from the toggles, so it must run
	 * after a new value has been saved. Example: start flag true makes the start row VISIBLE, and
	 * false makes it GONE, which also removes its space from the layout.
	 */
	public final void updateEffectAlarmVisibility() {
		if (PTTOptions.getInstance(this).getRadioStartEffectAlarmUse())
			startSoundListLayout.setVisibility(View.VISIBLE);
		else
			startSoundListLayout.setVisibility(View.GONE);

		if (PTTOptions.getInstance(this).getRadioEndEffectAlarmUse())
			finishSoundListLayout.setVisibility(View.VISIBLE);
		else
			finishSoundListLayout.setVisibility(View.GONE);

		if (PTTOptions.getInstance(this).getRadioRecvEffectAlarmUse())
			receivedSoundListLayout.setVisibility(View.VISIBLE);
		else
			receivedSoundListLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		// The back layout, every toggle, the three sound-list buttons and the missed-alarm row all
		// route clicks here.
		switch (v.getId()) {
		case R.id.action_bar_left_btn_layout:
			finish();
			break;
		case R.id.screen_on_voice_btn:
			// A ToggleButton has already flipped its own checked state before its click listener
			// runs, so isChecked() here is the new value; the branch sets that same value again
			// before it is saved.
			if (screenOnVoiceButton.isChecked())
				screenOnVoiceButton.setChecked(true);
			else
				screenOnVoiceButton.setChecked(false);
			PTTOptions.getInstance(this).setScreenOnVoice(screenOnVoiceButton.isChecked());
			break;
		case R.id.hide_ptt_screen_btn:
			if (hidePttScreenButton.isChecked())
				hidePttScreenButton.setChecked(true);
			else
				hidePttScreenButton.setChecked(false);
			PTTOptions.getInstance(this).setHidePttScreen(hidePttScreenButton.isChecked());
			break;
		case R.id.radio_start_effect_alarm_btn:
			if (radioStartEffectButton.isChecked()) {
				radioStartEffectButton.setChecked(true);
			} else {
				radioStartEffectButton.setChecked(false);
			}
			// Save first, then refresh visibility, because updateEffectAlarmVisibility reads the
			// saved flag, not the button.
			PTTOptions.getInstance(this).setRadioStartEffectAlarmUse(radioStartEffectButton.isChecked());
			updateEffectAlarmVisibility();
			break;
		case R.id.radio_end_effect_alarm_btn:
			if (radioEndEffectButton.isChecked()) {
				radioEndEffectButton.setChecked(true);
			} else {
				radioEndEffectButton.setChecked(false);
			}
			PTTOptions.getInstance(this).setRadioEndEffectAlarmUse(radioEndEffectButton.isChecked());
			updateEffectAlarmVisibility();
			break;
		case R.id.radio_received_effect_alarm_btn:
			if (radioReceivedEffectButton.isChecked()) {
				radioReceivedEffectButton.setChecked(true);
			} else {
				radioReceivedEffectButton.setChecked(false);
			}
			PTTOptions.getInstance(this).setRadioRecvEffectAlarmUse(radioReceivedEffectButton.isChecked());
			updateEffectAlarmVisibility();
			break;
		// The basic effect, screen-on-voice, hide-screen and vibrator flags have no sound row, so
		// their cases skip the visibility refresh.
		case R.id.basic_effect_alarm_btn:
			if (basicEffectButton.isChecked())
				basicEffectButton.setChecked(true);
			else
				basicEffectButton.setChecked(false);
			PTTOptions.getInstance(this).setBasicEffectAlarmUse(basicEffectButton.isChecked());
			break;
		// Each sound-list button opens SoundListActivity with the "sound_effect_sound" extra
		// naming which of the three sounds is being chosen; the label here is refreshed by
		// onResume on return.
		case R.id.sound_list_btn:
			Intent intent = new Intent(this, SoundListActivity.class);
			intent.putExtra("sound_effect_sound", RadioEffectAlarmSetting.RADIO_EFFECT_SOUND_VALUE);
			startActivity(intent);
			break;
		case R.id.finish_sound_list_btn:
			Intent finishSoundListIntent = new Intent(this, SoundListActivity.class);
			finishSoundListIntent.putExtra("sound_effect_sound", RadioEffectAlarmSetting.RADIO_EFFECT_FINISH_SOUND_VALUE);
			startActivity(finishSoundListIntent);
			break;
		case R.id.received_sound_list_btn:
			Intent receivedSoundListIntent = new Intent(this, SoundListActivity.class);
			receivedSoundListIntent.putExtra("sound_effect_sound", RadioEffectAlarmSetting.RADIO_EFFECT_RECEIVED_SOUND_VALUE);
			startActivity(receivedSoundListIntent);
			break;
		case R.id.vibrator_feedback_btn:
			if (vibratorFeedbackButton.isChecked())
				vibratorFeedbackButton.setChecked(true);
			else
				vibratorFeedbackButton.setChecked(false);
			PTTOptions.getInstance(this).setBasicVibartorFeedbackUse(vibratorFeedbackButton.isChecked());
			break;
		// The missed-alarm summary text is rebuilt in onResume after the selection screen closes.
		case R.id.radio_missed_effect_alarm:
			startActivity(new Intent(this, MissedPTTAlarmSelectActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ptt_alarm_layout);

		backButtonLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
		backButtonLayout.setOnClickListener(this);
		backButtonLayout.setFocusable(true);
		backButton = (ImageView) findViewById(R.id.action_bar_left_btn);
		backButton.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.action_bar_title);
		titleView.setText(getString(R.string.alarm_setting));

		rightButtonLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
		rightButton = (ImageView) findViewById(R.id.action_bar_right_btn);
		rightButton.setVisibility(View.GONE);

		// Registering click listeners here is enough; onResume's setChecked calls do not fire
		// OnClickListener, so loading stored values does not write them back.
		screenOnVoiceButton = (ToggleButton) findViewById(R.id.screen_on_voice_btn);
		screenOnVoiceButton.setOnClickListener(this);

		hidePttScreenButton = (ToggleButton) findViewById(R.id.hide_ptt_screen_btn);
		hidePttScreenButton.setOnClickListener(this);

		radioStartEffectButton = (ToggleButton) findViewById(R.id.radio_start_effect_alarm_btn);
		radioStartEffectButton.setOnClickListener(this);

		radioEndEffectButton = (ToggleButton) findViewById(R.id.radio_end_effect_alarm_btn);
		radioEndEffectButton.setOnClickListener(this);

		radioReceivedEffectButton = (ToggleButton) findViewById(R.id.radio_received_effect_alarm_btn);
		radioReceivedEffectButton.setOnClickListener(this);

		basicEffectButton = (ToggleButton) findViewById(R.id.basic_effect_alarm_btn);
		basicEffectButton.setOnClickListener(this);

		vibratorFeedbackButton = (ToggleButton) findViewById(R.id.vibrator_feedback_btn);
		vibratorFeedbackButton.setOnClickListener(this);

		// Each sound row has a layout whose visibility is toggled, a button that opens the picker
		// and a label for the current choice.
		startSoundListLayout = findViewById(R.id.ll_sound_list);
		startSoundListButton = findViewById(R.id.sound_list_btn);
		startSoundListButton.setOnClickListener(this);
		currentStartSoundText = (TextView) findViewById(R.id.tv_current_sound);

		finishSoundListLayout = findViewById(R.id.ll_finish_sound_list);
		finishSoundListButton = findViewById(R.id.finish_sound_list_btn);
		finishSoundListButton.setOnClickListener(this);
		currentFinishSoundText = (TextView) findViewById(R.id.tv_current_finish_sound);

		receivedSoundListLayout = findViewById(R.id.ll_received_sound_list);
		receivedSoundListButton = findViewById(R.id.received_sound_list_btn);
		receivedSoundListButton.setOnClickListener(this);
		currentReceivedSoundText = (TextView) findViewById(R.id.tv_current_received_sound);
		
		missedEffectAlarmView = findViewById(R.id.radio_missed_effect_alarm);
		missedEffectAlarmView.setOnClickListener(this);
		missedEffectAlarmText = (TextView) findViewById(R.id.radio_missed_effect_alarm_txt);

		// These row layouts receive key events when focused on D-pad devices; the same local
		// variable is reused for each row in turn.
		LinearLayout ptt_alarm_setting_item = (LinearLayout)findViewById(R.id.screen_on_voice);
		ptt_alarm_setting_item.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d(TAG, "screen_on_voice onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
				// Only ACTION_DOWN of centre or Enter is handled, so one press toggles once; other
				// keys and the matching ACTION_UP return false and pass through.
				if (event.getAction() == KeyEvent.ACTION_DOWN && 
						(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
					// performClick flips the toggle and calls onClick, giving the same save and
					// visibility path as a touch.
					screenOnVoiceButton.performClick();
					return true;
				}
				return false;
			}

		});

		ptt_alarm_setting_item = (LinearLayout)findViewById(R.id.hide_ptt_screen);
		ptt_alarm_setting_item.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d(TAG, "hide_ptt_screen onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
				if (event.getAction() == KeyEvent.ACTION_DOWN && 
					(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
					hidePttScreenButton.performClick();
					return true;
				}
				return false;
			}
		});

		ptt_alarm_setting_item = (LinearLayout)findViewById(R.id.radio_start_effect_alarm);
		ptt_alarm_setting_item.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d(TAG, "radio_start_effect_alarm onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
					(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
					radioStartEffectButton.performClick();
					return true;
				}
				return false;
			}
		});

		ptt_alarm_setting_item = (LinearLayout)findViewById(R.id.radio_end_effect_alarm);
		ptt_alarm_setting_item.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d(TAG, "radio_end_effect_alarm_btn onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
					(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
					radioEndEffectButton.performClick();
					return true;
				}
				return false;
			}
		});

		ptt_alarm_setting_item = (LinearLayout)findViewById(R.id.basic_effect_alarm);
		ptt_alarm_setting_item.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d(TAG, "basic_effect_alarm onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
					(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
					basicEffectButton.performClick();
					return true;
				}
				return false;
			}
		});

		ptt_alarm_setting_item = (LinearLayout)findViewById(R.id.vibrator_feedback);
		ptt_alarm_setting_item.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d(TAG, "vibrator_feedback onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
					(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
					vibratorFeedbackButton.performClick();
					return true;
				}
				return false;
			}
		});

		// Sets the initial row visibility from stored flags before the first onResume.
		updateEffectAlarmVisibility();
	}

	@Override
	public void onResume()
	{
		// Runs each time the screen returns to the front, which picks up changes made in the sound
		// and missed-alarm screens.
		super.onResume();

		// setChecked here does not trigger onClick, so loading values does not rewrite PTTOptions.
		screenOnVoiceButton.setChecked(PTTOptions.getInstance(this).getScreenOnVoice());

		hidePttScreenButton.setChecked(PTTOptions.getInstance(this).getHidePttScreen());

		radioStartEffectButton.setChecked(PTTOptions.getInstance(this).getRadioStartEffectAlarmUse());

		radioEndEffectButton.setChecked(PTTOptions.getInstance(this).getRadioEndEffectAlarmUse());

		radioReceivedEffectButton.setChecked(PTTOptions.getInstance(this).getRadioRecvEffectAlarmUse());

		basicEffectButton.setChecked(PTTOptions.getInstance(this).getBasicEffectAlarmUse());

		vibratorFeedbackButton.setChecked(PTTOptions.getInstance(this).getBasicVibratorFeedbackUse());

		// The stored position indexes a string array of sound names; a position at or past the
		// array length leaves the label as it was. Example: with five names, position 2 shows the
		// third name and position 7 changes nothing. Any exception is printed and, because each
		// label has its own try, the other labels still load.
		try {
			String[] st = getResources().getStringArray(R.array.ptt_start_sound);
			int soundNo = PTTOptions.getInstance(this).getRadioSoundPosition();
			if (soundNo < st.length) {
				currentStartSoundText.setText(st[soundNo]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String[] st = getResources().getStringArray(R.array.ptt_end_sound);
			int soundNo = PTTOptions.getInstance(this).getRadioFinishSoundPosition();
			if (soundNo < st.length) {
				currentFinishSoundText.setText(st[soundNo]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String[] st = getResources().getStringArray(R.array.ptt_received_sound);
			int soundNo = PTTOptions.getInstance(this).getRadioReceivedSoundPosition();
			if (soundNo < st.length) {
				currentReceivedSoundText.setText(st[soundNo]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The summary is built by PTTUtil from the stored missed-alarm settings.
		missedEffectAlarmText.setText(PTTUtil.missedPTTSettings2String(this));
	}
}
