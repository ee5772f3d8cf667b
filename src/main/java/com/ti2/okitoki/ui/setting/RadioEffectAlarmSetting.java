/*
 * Settings screen for the radio effect alarms. Three toggles switch the start, end and received
 * effect sounds on or off, and each enabled alarm shows a row that opens SoundListActivity to pick
 * its sound. The flags live in PTTOptions: onClick writes a toggle's state there and calls
 * updateSoundListVisibility, which reads all three back to show or hide the sound list rows.
 * onResume copies the stored flags into the toggles and shows the chosen start sound name.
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
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

/**
 * One onClick handles the back button, all three toggles and the three sound list buttons,
 * dispatching on view id.
 */
public class RadioEffectAlarmSetting extends BaseActivity implements View.OnClickListener {
    public static final String TAG = RadioEffectAlarmSetting.class.getSimpleName();

    /** Sound List - Key */
    public static final String SOUND_EFFECT_KEY = "sound_effect_sound";
    /** Sound List - Start Radio Sound */
    public static final int RADIO_EFFECT_SOUND_VALUE = 1000;
    /** Sound List - Finish Radio Sound */
    public static final int RADIO_EFFECT_FINISH_SOUND_VALUE = 2000;
    /** Sound List - Received Radio Sound */
    public static final int RADIO_EFFECT_RECEIVED_SOUND_VALUE = 3000;

    // Action Bar
    public ImageView leftBtn;
    public RelativeLayout leftBtnLayout;
    public ImageView rightBtn;
    public RelativeLayout rightBtnLayout;
    public TextView actionBarTitle;

    public TextView alarmContent;
    public ToggleButton startAlarmToggle;
    public ToggleButton endAlarmToggle;
    public ToggleButton receivedAlarmToggle;

    public View soundListLayout;
    public View finishSoundListLayout;
    public View receivedSoundListLayout;

    public View soundListButton;
    public View finishSoundListButton;
    public View receivedSoundListButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups below depend on this layout being set first.
        setContentView(R.layout.setting_radio_effect_layout);

        soundListLayout = findViewById(R.id.ll_sound_list);
        soundListButton = findViewById(R.id.sound_list_btn);
        soundListButton.setOnClickListener(this);

        finishSoundListLayout = findViewById(R.id.ll_finish_sound_list);
        finishSoundListButton = findViewById(R.id.finish_sound_list_btn);
        finishSoundListButton.setOnClickListener(this);

        receivedSoundListLayout = findViewById(R.id.ll_received_sound_list);
        receivedSoundListButton = findViewById(R.id.received_sound_list_btn);
        receivedSoundListButton.setOnClickListener(this);

        leftBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        leftBtnLayout.setOnClickListener(this);
        leftBtnLayout.setFocusable(true);
        leftBtn = (ImageView) findViewById(R.id.action_bar_left_btn);
        leftBtn.setVisibility(View.VISIBLE);

        // Action Bar Center
        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getString(R.string.radio_effect));

        // Action Bar Right
        rightBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
        rightBtn = (ImageView) findViewById(R.id.action_bar_right_btn);
        rightBtn.setVisibility(View.GONE);

        alarmContent = (TextView) findViewById(R.id.alarm_content);
        startAlarmToggle = (ToggleButton) findViewById(R.id.radio_start_effect_alarm_btn);
        startAlarmToggle.setOnClickListener(this);

        endAlarmToggle = (ToggleButton) findViewById(R.id.radio_end_effect_alarm_btn);
        endAlarmToggle.setOnClickListener(this);

        receivedAlarmToggle = (ToggleButton) findViewById(R.id.radio_received_effect_alarm_btn);
        receivedAlarmToggle.setOnClickListener(this);

        LinearLayout startEffectAlarm = (LinearLayout) findViewById(R.id.radio_start_effect_alarm);
        // Lets a D-pad or keyboard user flip the toggle while focus is on the whole row: center or
        // Enter on key-down is turned into a toggle click and consumed by returning true; other
        // keys and key-up events go on to default handling.
        startEffectAlarm.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG, "radio_start_effect_alarm onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        // performClick flips the toggle and then calls onClick, so the key path
                        // saves the option the same way a touch does.
                        startAlarmToggle.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        LinearLayout endEffectAlarm = (LinearLayout) findViewById(R.id.radio_end_effect_alarm);
        endEffectAlarm.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG, "radio_end_effect_alarm onKey() - view: " + v.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        endAlarmToggle.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        // Called after all three list layouts are assigned; the toggles themselves get their
        // checked state in onResume.
        updateSoundListVisibility();
    }

    /**
     * Shows each sound list only while its effect alarm is enabled.
     */
    public final void updateSoundListVisibility() {
        // Reads each flag from PTTOptions instead of from the toggles, so the rows match what is
        // stored even before onResume has synced the toggles.
        if(PTTOptions.getInstance(RadioEffectAlarmSetting.this).getRadioStartEffectAlarmUse())
            soundListLayout.setVisibility(View.VISIBLE);
        else
            soundListLayout.setVisibility(View.GONE);

        if(PTTOptions.getInstance(RadioEffectAlarmSetting.this).getRadioEndEffectAlarmUse())
            finishSoundListLayout.setVisibility(View.VISIBLE);
        else
            finishSoundListLayout.setVisibility(View.GONE);

        if(PTTOptions.getInstance(RadioEffectAlarmSetting.this).getRadioRecvEffectAlarmUse())
            receivedSoundListLayout.setVisibility(View.VISIBLE);
        else
            receivedSoundListLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Synced on every resume, so values changed while this screen was in the background are
        // picked up when it returns.
        boolean radioStartEffectAlarmUse = PTTOptions.getInstance(RadioEffectAlarmSetting.this).getRadioStartEffectAlarmUse();
        startAlarmToggle.setChecked(radioStartEffectAlarmUse);
        boolean radioEndEffectAlarmUse = PTTOptions.getInstance(RadioEffectAlarmSetting.this).getRadioEndEffectAlarmUse();
        endAlarmToggle.setChecked(radioEndEffectAlarmUse);
        boolean radioRecvEffectAlarmUse = PTTOptions.getInstance(RadioEffectAlarmSetting.this).getRadioRecvEffectAlarmUse();
        receivedAlarmToggle.setChecked(radioRecvEffectAlarmUse);

        try {
            // The displayed name is the entry at the stored radio sound position in the
            // ptt_start_sound array.
            String[] array = getResources().getStringArray(R.array.ptt_start_sound);

            int position = PTTOptions.getInstance(RadioEffectAlarmSetting.this).getRadioSoundPosition();

            // A position at or past the end leaves the text unchanged; with three entries,
            // position 3 is skipped.
            if (position < array.length)
                alarmContent.setText(array[position]);
        } catch (Exception e) {
            // A negative position throws out of the array access and ends up here, leaving the
            // text unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick() - view: " + v);
        Intent intent;
        switch (v.getId()) {
            case R.id.action_bar_left_btn_layout:
                finish();
                break;
            case R.id.radio_start_effect_alarm_btn:
            case R.id.radio_start_effect_alarm:
                // A ToggleButton has already flipped its checked state by the time onClick runs,
                // so this re-sets the same value; the new state is what gets stored.
                startAlarmToggle.setChecked(startAlarmToggle.isChecked());
                // Saves the new state before updateSoundListVisibility, which reads it back from
                // PTTOptions to show or hide the start sound list.
                PTTOptions.getInstance(RadioEffectAlarmSetting.this).setRadioStartEffectAlarmUse(startAlarmToggle.isChecked());
                updateSoundListVisibility();
                break;
            case R.id.radio_end_effect_alarm_btn:
            case R.id.radio_end_effect_alarm:
                endAlarmToggle.setChecked(endAlarmToggle.isChecked());
                PTTOptions.getInstance(RadioEffectAlarmSetting.this).setRadioEndEffectAlarmUse(endAlarmToggle.isChecked());
                updateSoundListVisibility();
                break;
            case R.id.sound_list_btn:
                intent = new Intent(RadioEffectAlarmSetting.this, SoundListActivity.class);
                // The distinct values 1000, 2000 and 3000 under one key tell SoundListActivity
                // which of the three sounds is being picked.
                intent.putExtra(SOUND_EFFECT_KEY, RADIO_EFFECT_SOUND_VALUE);
                startActivity(intent);
                break;
            case R.id.finish_sound_list_btn:
                intent = new Intent(RadioEffectAlarmSetting.this, SoundListActivity.class);
                intent.putExtra(SOUND_EFFECT_KEY, RADIO_EFFECT_FINISH_SOUND_VALUE);
                startActivity(intent);
                break;
            case R.id.received_sound_list_btn:
                intent = new Intent(RadioEffectAlarmSetting.this, SoundListActivity.class);
                intent.putExtra(SOUND_EFFECT_KEY, RADIO_EFFECT_RECEIVED_SOUND_VALUE);
                startActivity(intent);
                break;
            case R.id.radio_received_effect_alarm_btn:
            case R.id.radio_received_effect_alarm:
                // Same pattern as the start and end toggles: the flipped state is stored first,
                // then the received sound list row is shown or hidden to match.
                receivedAlarmToggle.setChecked(receivedAlarmToggle.isChecked());
                PTTOptions.getInstance(RadioEffectAlarmSetting.this).setRadioRecvEffectAlarmUse(receivedAlarmToggle.isChecked());
                updateSoundListVisibility();
                break;
        }
    }
}
