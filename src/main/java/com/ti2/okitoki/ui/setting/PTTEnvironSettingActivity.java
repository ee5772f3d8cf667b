/*
 * Settings screen for push-to-talk environment options. onCreate binds the action bar, the toggles
 * and their rows, onResume reloads each toggle from PTTSettings and PTTOptions, and onClick writes
 * a toggle's new state back and notifies other components where needed. The LTE-priority toggle
 * takes the longest path: on Android M and later it may first send the user to the write-settings
 * screen, continuing in onActivityResult, and then setLtePriority shows a loading popup, stores
 * the option and requests or releases a default network through DefaultNetworkManager. The popup
 * is hidden either by hideLoadingTask after seven seconds or earlier by callEventReceiver when a
 * call becomes active. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.ti2.okitoki.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.DefaultNetworkManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

/**
 * One onClick serves every toggle and the talk-request row. The row layouts' key listeners turn
 * Enter or D-pad center into performClick on the matching toggle, so keypad navigation reaches the
 * same handler as a touch.
 */
public class PTTEnvironSettingActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = PTTEnvironSettingActivity.class.getSimpleName();
    /**
     * Assigned to this activity in onCreate and used for every singleton manager lookup, so it is
     * null until onCreate has run.
     */
    public Context context;


    public RelativeLayout actionBarLeftLayout;
    public ImageView actionBarLeftButton;
    public TextView actionBarTitle;
    public RelativeLayout actionBarRightLayout;
    public ImageView actionBarRightButton;

    public LinearLayout oktkPriorityLayout;
    public LinearLayout lteFirstLayout;
    public LinearLayout locationShareLayout;
    public LinearLayout oneshotUseLayout;
    public LinearLayout talkRequestLayout;

    public LinearLayout volumeUseLayout;
    public LinearLayout audioBoostLayout;
    public LinearLayout miniModeLayout;

    public ToggleButton oktkPriorityToggle;
    public ToggleButton lteFirstToggle;
    public ToggleButton positionSharedToggle;
    public ToggleButton volumeUseToggle ;
    public ToggleButton audioBoostToggle;
    public ToggleButton miniModeToggle;

    public TextView oneshotTextView;
    public TextView talkRequestTextView;

    public ScrollView scrollView;

    /**
     * Applies the LTE-priority choice behind a loading popup labelled with reason. Enabling checks
     * the toggle, shows a toast, stores true and requests a default network. If that network is
     * later lost, the toggle is unchecked through post so the change runs on the view's thread,
     * while the stored option is left as true. Disabling stores false, releases the network under
     * reason and broadcasts the change.
     */
    public final void setLtePriority(boolean enable, String reason) {
        PopupManager.getInstance(context).showLoading(PTTEnvironSettingActivity.this, true, reason);
        // The popup closes after 7000 ms unless callEventReceiver removes this same Runnable and
        // hides it first. removeCallbacks only matches because both sides use the one
        // hideLoadingTask instance posted on lteFirstToggle.
        lteFirstToggle.postDelayed(hideLoadingTask, 7000);

        if (enable) {
            lteFirstToggle.setChecked(true);
            PopupManager.getInstance(context).showToast(R.string.lte_first_setting_toast);
            PTTOptions.getInstance(context).setLtePriorityMode(true);
            // The listener is tagged "lte_first_setting_btn" whatever reason was passed.
            // onAvailable does nothing, so only a lost network feeds back into the UI.
            DefaultNetworkManager.getInstance(context).request(new DefaultNetworkManager.Listener() {
                @Override
                public void onAvailable() {
                }

                @Override
                public void onLost() {
                    lteFirstToggle.post(new Runnable() {
                        @Override
                        public void run() {
                            lteFirstToggle.setChecked(false);
                        }
                    });
                }
            }, "lte_first_setting_btn");
        }
        else {
            lteFirstToggle.setChecked(false);
            PTTOptions.getInstance(context).setLtePriorityMode(false);
            DefaultNetworkManager.getInstance(context).release(reason);
            PTTIntent.sendDefaultNetworkChanged(context, reason);
        }
    }

    /**
     * Ties the write-settings screen launched from onClick to the result handled in
     * onActivityResult.
     */
    private final static int REQUEST_CODE_WRITE_SETTINGS = 11004;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resumes the enable path that onClick left to ask for the write-settings permission. If
        // the user came back without granting it, or mobile data is off, the toggle stays
        // unchecked as onClick left it. Otherwise the feature is enabled.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            // Settings.System.canWrite exists only from API 23, so earlier versions go straight to
            // the mobile-data check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(context)) {
                    return;
                }
            }

            if (!DefaultNetworkManager.getInstance(context).isMobileNetworkEnabled()) {
                PopupManager.getInstance(context).showToast(R.string.settings_network_error);
                return;
            }

            setLtePriority(true, "REQUEST_CODE_WRITE_SETTINGS");
            lteFirstToggle.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // A ToggleButton flips its checked state before its click listener runs, so isChecked()
        // here is already the user's new choice.
        switch (v.getId()) {
            case R.id.action_bar_left_btn_layout:
                finish();
                break;
            case R.id.setting_talk_request:
                startActivity(new Intent(this, TalkRequestSelectActivity.class));
                break;

            case R.id.oktk_priority_setting_btn:
                // The toast is shown only when the priority is being switched on.
                if(oktkPriorityToggle.isChecked()){
                    PopupManager.getInstance(context).showToast(R.string.real_talk_priority_setting_toast);
                }
                oktkPriorityToggle.setChecked(oktkPriorityToggle.isChecked());
                PTTSettings.getInstance(this).setRealTalkPriorityHigh(oktkPriorityToggle.isChecked());
                break;
            case R.id.lte_first_setting_btn:

                // The toggle is disabled for one second so rapid taps cannot start overlapping
                // enable and release sequences.
                lteFirstToggle.setEnabled(false);
                lteFirstToggle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lteFirstToggle.setEnabled(true);
                    }
                }, 1000);

                // Unchecked at this point means the user just switched the option off.
                if (!lteFirstToggle.isChecked()) {
                    setLtePriority(false, "lte_first_setting_btn");
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(this)) {
                            // Opens the system permission page for this package. The toggle is
                            // reverted and false is stored until onActivityResult confirms the
                            // grant and runs setLtePriority(true).
                            Intent writeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(writeSettingsIntent, REQUEST_CODE_WRITE_SETTINGS);
                            lteFirstToggle.setChecked(false);
                            PTTOptions.getInstance(context).setLtePriorityMode(false);
                            return;
                        }
                    }

                    // With mobile data off the request is refused with a toast, and both the
                    // toggle and the stored option go back to false.
                    if (!DefaultNetworkManager.getInstance(context).isMobileNetworkEnabled()) {
                        PopupManager.getInstance(context).showToast(R.string.settings_network_error);
                        lteFirstToggle.setChecked(false);
                        PTTOptions.getInstance(context).setLtePriorityMode(false);
                        return;
                    }

                    setLtePriority(true, "lte_first_setting_btn");
                }
                break;
            case R.id.position_shared_btn:
                positionSharedToggle.setChecked(positionSharedToggle.isChecked());
                PTTSettings.getInstance(context).setPositionShared(positionSharedToggle.isChecked());
                PTTIntent.sendTouchToService(context, 9014, "initLocationControlForBGPopup");
                break;
            case R.id.volume_use_btn:
                volumeUseToggle .setChecked(volumeUseToggle.isChecked());
                PTTOptions.getInstance(context).setVolumeKeyUse(volumeUseToggle.isChecked());
                break;
            case R.id.audio_boost_btn:
                audioBoostToggle.setChecked(audioBoostToggle.isChecked());
                // The audio-boost toggle shows the opposite of the stored flag, and onResume
                // negates it the same way, so checked stores false. CallManager then gets the
                // value read back from PTTSettings, not the toggle state.
                PTTSettings.getInstance(this).setAudioBoost(!audioBoostToggle.isChecked());
                CallManager.getInstance(context).setAudioBoost(PTTSettings.getInstance(this).getAudioBoost(), "audio_boost_btn");
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ptt_environ_layout);

        // This must come before any manager lookup below, including the receiver registration at
        // the end.
        context = PTTEnvironSettingActivity.this;

        scrollView = findViewById(R.id.setting_ptt_env_scrollview);

        actionBarLeftLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        actionBarLeftLayout.setOnClickListener(this);
        // Made focusable so keypad navigation can reach the back button.
        actionBarLeftLayout.setFocusable(true);

        actionBarLeftButton = (ImageView) findViewById(R.id.action_bar_left_btn);
        actionBarLeftButton.setVisibility(View.VISIBLE);

        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarTitle.setText(getString(R.string.environ_setting));

        actionBarRightLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);

        actionBarRightButton = (ImageView) findViewById(R.id.action_bar_right_btn);
        actionBarRightButton.setVisibility(View.GONE);

        oktkPriorityToggle = findViewById(R.id.oktk_priority_setting_btn);
        oktkPriorityToggle.setOnClickListener(this);

        lteFirstToggle = findViewById(R.id.lte_first_setting_btn);
        lteFirstToggle.setOnClickListener(this);

        positionSharedToggle = findViewById(R.id.position_shared_btn);
        positionSharedToggle.setOnClickListener(this);

        volumeUseToggle  = findViewById(R.id.volume_use_btn);
        volumeUseToggle.setOnClickListener(this);

        audioBoostToggle = findViewById(R.id.audio_boost_btn);
        audioBoostToggle.setOnClickListener(this);


        miniModeToggle = findViewById(R.id.mini_mode_btn);
        miniModeToggle.setOnClickListener(this);


        oneshotTextView = findViewById(R.id.tv_current_oneshot);

        talkRequestTextView = findViewById(R.id.tv_current_talk_request);

        oktkPriorityLayout = (LinearLayout) findViewById(R.id.setting_radio_oktk_first);
        oktkPriorityLayout.setVisibility(View.GONE);
        // Only ACTION_DOWN of Enter or D-pad center is consumed and forwarded. Every other key
        // returns false so default handling, such as moving focus, still happens.
        oktkPriorityLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.d(TAG, "kth mPrioritySettingLayout onKey() - view: " + view.hashCode() +
                        ", keyCode: " + keyCode + ", keyEvent: " + keyEvent.toString());
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        oktkPriorityToggle.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        oktkPriorityLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                switch (view.getId()) {
                    case R.id.setting_radio_oktk_first:
                        if (b)
                            scrollView.smoothScrollTo(0, 0);    // focus가 갈 때마다 스크롤을 위로 끌어올림
                        break;
                }
            }
        });

        lteFirstLayout = (LinearLayout) findViewById(R.id.setting_lte_first);
        lteFirstLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.d(TAG, "kth mLteFirstSettingLayout onKey() - view: " + view.hashCode() +
                        ", keyCode: " + keyCode + ", keyEvent: " + keyEvent.toString());
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        lteFirstToggle.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        // The location-share and one-shot rows are hidden together with their dividers, so no
        // stray separator lines remain.
        locationShareLayout = (LinearLayout) findViewById(R.id.setting_radio_location_share);
        locationShareLayout.setVisibility(View.GONE);
        findViewById(R.id.setting_radio_location_share_divider).setVisibility(View.GONE);

        oneshotUseLayout = (LinearLayout) findViewById(R.id.setting_oneshot_use);
        oneshotUseLayout.setVisibility(View.GONE);
        findViewById(R.id.setting_oneshot_use_divider).setVisibility(View.GONE);

        // The whole talk-request row opens TalkRequestSelectActivity. Its label is refreshed in
        // onResume when the user comes back.
        talkRequestLayout = (LinearLayout) findViewById(R.id.setting_talk_request);
        talkRequestLayout.setOnClickListener(this);

        volumeUseLayout = (LinearLayout) findViewById(R.id.volume_use_layout);
        volumeUseLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.d(TAG, "kth mVolumeLayout onKey() - view: " + view.hashCode() +
                        ", keyCode: " + keyCode + ", keyEvent: " + keyEvent.toString());
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        volumeUseToggle.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        audioBoostLayout = (LinearLayout) findViewById(R.id.audio_boost);
        audioBoostLayout.setVisibility(View.GONE);
        audioBoostLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.d(TAG, "kth mAudioBoostLayout onKey() - view: " + view.hashCode() +
                        ", keyCode: " + keyCode + ", keyEvent: " + keyEvent.toString());
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        audioBoostToggle.performClick();
                        return true;
                    }
                }
                return false;
            }
        });


        miniModeLayout = (LinearLayout) findViewById(R.id.mini_mode);
        // This row only logs keys and returns false, so Enter is not forwarded to the mini-mode
        // toggle.
        miniModeLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.d(TAG, "kth mMiniModeLayout onKey() - view: " + view.hashCode() +
                        ", keyCode: " + keyCode + ", keyEvent: " + keyEvent.toString());
                return false;
            }
        });


        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
        // inside this app reach callEventReceiver. onDestroy must unregister it with the same
        // manager.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ti2.okitoki.action.CALL_EVENT");
        LocalBroadcastManager.getInstance(context).registerReceiver(callEventReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same context field that was used to register, so the matching manager instance
        // is asked to remove the receiver.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(callEventReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The LTE toggle is disabled whenever AppUtils.isLOS() is false. This check reruns on
        // every resume but only ever disables.
        if(!AppUtils.isLOS()){
            lteFirstToggle.setEnabled(false);
        }
        // Every toggle is reloaded from storage on each resume, so values changed while the screen
        // was paused are shown. Audio boost is negated to match the inverted storage written in
        // onClick.
        oktkPriorityToggle.setChecked(PTTSettings.getInstance(context).getRealTalkPriorityHigh());
        lteFirstToggle.setChecked(PTTOptions.getInstance(context).getLtePriorityMode());
        positionSharedToggle.setChecked(PTTSettings.getInstance(context).getPositionShared());
        volumeUseToggle.setChecked(PTTOptions.getInstance(context).getVolumeKeyUse());
        audioBoostToggle.setChecked(!PTTSettings.getInstance(context).getAudioBoost());
        // The one-shot label and the talk-request label are also recomputed each time. A true
        // speech-mode flag shows press-to-talk, false shows push-to-talk.
        oneshotTextView.setText(PTTUtil.oneshotSettings2String(context));
        if(PTTOptions.getInstance(context).getSpeechModeToggle()){
            talkRequestTextView.setText(R.string.press_to_talk);
        }else{
            talkRequestTextView.setText(R.string.push_to_talk);
        }

    }

    /**
     * Acts only on CALL_EVENT broadcasts whose event is a call-state change to I_ACTIVE. It
     * cancels the pending hideLoadingTask and hides the loading popup at once. A missing event
     * extra defaults to I_CALL_STATE_CHANGED. Any exception, such as a CallInfo that cannot be
     * read, is caught and printed, which leaves the seven-second timeout to close the popup.
     */
    public BroadcastReceiver callEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IntentUtil.show(TAG, "onReceive()", intent);

            String action = intent.getAction();
            // Intents with no action are ignored before any extras are read.
            if (TextUtils.isEmpty(action))
                return;

            if ("com.ti2.okitoki.action.CALL_EVENT".equals(action)) {
                try {
                    String callInfoStr = intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO");
                    CallInfo callInfo = JSUtil.json2Object(callInfoStr, CallInfo.class);
                    int event = intent.getIntExtra("com.ti2.okitoki.extra.CALL_EVENT", CallDefine.CALL_EVENT.I_CALL_STATE_CHANGED);
                    if (event == CallDefine.CALL_EVENT.I_CALL_STATE_CHANGED) {
                        if (callInfo.getCallState() == CallDefine.CALL_STATE.I_ACTIVE) {
                            lteFirstToggle.removeCallbacks(hideLoadingTask);
                            // Uses the activity's context field, since the receiver's own context
                            // parameter shadows it inside onReceive.
                            PopupManager.getInstance(PTTEnvironSettingActivity.this.context).hideLoading("SCF_STATE_CHANGED/ACTIVE");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Fallback that closes the loading popup shown by setLtePriority. It is posted on
     * lteFirstToggle so callEventReceiver can cancel it with removeCallbacks on that same view.
     */
    public Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            PopupManager.getInstance(PTTEnvironSettingActivity.this).hideLoading("mHideLoading");
        }
    };
}
