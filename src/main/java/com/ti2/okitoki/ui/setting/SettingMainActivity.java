/*
 * Settings screen that builds rows for power, app update, organization sync, audio path, account
 * and options, and sends every tap and forwarded D-pad key through one onClick switch keyed by
 * view id. Display state is read from the PTTSettings and PTTOptions singletons in onCreate and
 * onResume, and kept current by a local broadcast receiver registered in onCreate and removed in
 * onDestroy. Organization sync and logout go through BSSManager with async ResponseListener
 * callbacks that check isDESTROYED before touching the screen. Logout takes two steps: a
 * confirmation popup is started for a result, and the request is sent only from onActivityResult.
 * The audio toggles write through HeadsetManager and store the resulting path, which
 * updateSoundPathView later maps back onto the toggles.
 */
package com.ti2.okitoki.ui.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.im.ChattingServiceManager;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PoolManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.device.JSPeripheralDevice;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationCpInfoValue;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationBody;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationUpdateRes;
import com.ti2.okitoki.proto.http.bss.listener.ResponseListener;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.login.QrcodeCertificationActivity;
import com.ti2.okitoki.ui.popup.ApkDownloadActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.popup.CommonPopupActivity;
import com.ti2.okitoki.ui.popup.CommonPopupWindow;
import com.ti2.realtalk.R;

import java.net.HttpURLConnection;

/**
 * Acts as the click listener for every registered view, so taps, and the key handlers that forward
 * to it, all meet in the single switch in onClick.
 */
public class SettingMainActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SettingMainActivity.class.getSimpleName();

    /**
     * Holds this activity. It is set first in onCreate because initActionBar, initMainViews and
     * the async callbacks all use it for resources and singleton lookups.
     */
    private Context context;

    /**
     * Rotation animation loaded once in initMainViews and reused by each sync. It is null until
     * then.
     */
    private Animation refreshAnimation = null;
    private RelativeLayout actionBarLeftLayout;
    private ImageView actionBarLeftButton;
    private TextView actionBarTitle;
    private RelativeLayout actionBarRightLayout;
    private ImageView actionBarRightButton;

    private RelativeLayout powerLayout;
    private ImageView powerIcon;
    private TextView powerText;
    private RelativeLayout updateLayout;
    private ImageView updateIcon;
    private LinearLayout settingIconLayout;
    private LinearLayout messageListLayout;

    private LinearLayout accountInfoChangeLayout;
    private LinearLayout accountSyncOrgLayout;
    private LinearLayout versionInfoLayout;
    private LinearLayout speakerUseLayout;
    private LinearLayout bluetoothUseLayout;
    private LinearLayout bluetoothSettingLayout;
    private LinearLayout alarmLayout;
    private LinearLayout environLayout;
    private LinearLayout noticeLayout;
    private LinearLayout usageFaqLayout;
    private LinearLayout openSourceLayout;
    private TextView accountInfoChangeText;
    private TextView currentNicknameText;
    private TextView bluetoothDeviceInfoText;
    private TextView syncTimeText;
    private TextView currentVersionText;
    private RelativeLayout syncButton;
    private ToggleButton speakerUseButton;
    private ToggleButton bluetoothUseButton;
    private TextView volumeText;
    private ImageView noticeNewImage;
    private ImageView usageFaqNewImage;
    private ImageView messageNewImage;
    private ImageView refreshAnimImage;
    private ImageView updateNewImage;
    private LinearLayout passwordChangeLayout;

    private LinearLayout autoLoginLayout;
    private LinearLayout autoExecutionLayout;

    private TextView passwordChangeText;
    private ToggleButton autoLoginButton;
    private ToggleButton autoExecutionButton;
    private Button logoutButton;

    // Smcon
    private LinearLayout languageOptionLayout;
    /**
     * The language option views are looked up only in the Smcon flavor and stay null otherwise.
     * The button's listener is attached in that same branch, so the language_option_btn case in
     * onClick can run only when they are set.
     */
    private ToggleButton languageOptionButton;

    /**
     * Cached PTTSettings singleton. The sync callback writes the organization fields through it,
     * and onResume reads the notice ids from it.
     */
    private PTTSettings settings = null;

    /**
     * True while an organization sync request is outstanding. It is set in onClick before the
     * request and cleared at the start of its response, so repeated taps or Enter presses during a
     * sync are dropped.
     */
    private boolean syncing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main_layout);
        context = this;

        if (settings == null) {
            settings = PTTSettings.getInstance(getContext());
        }
        // Order matters here: the init methods look up the views that onResume and the receiver
        // later write to, and initActionBar already needs context.
        initActionBar();
        initMainViews();
        initMenuItems();

        // The receiver writes straight into views, so it is registered only after they are found.
        // It is removed in onDestroy through the same LocalBroadcastManager instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ti2.okitoki.action.CHAT_RCV");
        intentFilter.addAction("com.ti2.okitoki.action.AUDIO_EVENT");
        intentFilter.addAction("com.ti2.okitoki.action.POWER_STATE_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(localReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(localReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Everything below re-reads stored state on each resume, so changes made on child screens
        // show up when the user comes back: Bluetooth device, audio path, notices and version.
        updatePowerView();

        JSPeripheralDevice periderialDevice = PTTSettings.getInstance(this).getPeripheralDevice();
        // A null peripheral means no device is registered, and the not-registered string is shown.
        // Otherwise the device name is shown, in a different text color.
        if (periderialDevice == null) {
            bluetoothDeviceInfoText.setText(getString(R.string.setting_not_unregistered));
            bluetoothDeviceInfoText.setTextColor(0xFF595959);
        } else {
            bluetoothDeviceInfoText.setText(periderialDevice.getName());
            bluetoothDeviceInfoText.setTextColor(0xFFBFBFBF);
        }

        updateSoundPathView();

        String syncTime = PTTSettings.getInstance(this).getOrganizationSyncTime();
        if (syncTime == null) {
            syncTimeText.setText("");
        } else {
            // Keeps the first ten characters, which are the yyyy.MM.dd part of the yyyy.MM.dd
            // HH:mm value the sync handler stores. A stored string shorter than ten characters
            // would make substring throw.
            syncTimeText.setText(syncTime.substring(0, 10));
        }
        // The badge shows while the newest notice id is above the last one read. For example, last
        // 12 and read 10 shows it, while equal ids hide it.
        if(settings.getLastBssNoticeId() > settings.getLastBssReadNoticeId()) {
            noticeNewImage.setVisibility(View.VISIBLE);
        } else {
            noticeNewImage.setVisibility(View.GONE);
        }

        // Any unread message in the Room database shows the badge. The CHAT_RCV broadcast repeats
        // this check while the screen is open.
        if (RoomDBAPI.getNewMsgCountAll() > 0) {
            messageNewImage.setVisibility(View.VISIBLE);
        } else {
            messageNewImage.setVisibility(View.GONE);
        }

        currentVersionText.setText("V "+AppUtils.getAppVersion(this));
        // When a newer app version is known, the new badge appears and the version text takes the
        // accent color. Otherwise the badge is gone and color_999999 is used.
        if(AppUtils.hasNewAppVersion(context)) {
            updateNewImage.setVisibility(View.VISIBLE);
            currentVersionText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            updateNewImage.setVisibility(View.GONE);
            currentVersionText.setTextColor(context.getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * Sets up the shared action bar. The left button closes the screen through onClick, the title
     * is fixed, and the right button is hidden with no listener attached to its layout.
     */
    private void initActionBar() {

        actionBarLeftLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        actionBarLeftLayout.setOnClickListener(this);
        actionBarLeftLayout.setFocusable(true);
        actionBarLeftButton = (ImageView) findViewById(R.id.action_bar_left_btn);
        actionBarLeftButton.setVisibility(View.VISIBLE);
        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarTitle.setText(context.getResources().getString(R.string.action_bar_setting_title));
        actionBarRightLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
        actionBarRightButton = (ImageView) findViewById(R.id.action_bar_right_btn);
        actionBarRightButton.setVisibility(View.GONE);

    }

    private void initMainViews() {
        settingIconLayout = (LinearLayout) findViewById(R.id.setting_icon_layout);
        settingIconLayout.setVisibility(View.GONE);

        powerLayout = (RelativeLayout) findViewById(R.id.btn_power);
        powerLayout.setOnClickListener(this);
        // Consumes the D-pad right key on press and keeps focus on the power button, so right
        // presses never move focus off it. Other keys return false and get default handling.
        powerLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    powerLayout.requestFocus();
                    return true;
                }
                return false;
            }
        });
        powerIcon = (ImageView) findViewById(R.id.iv_power);
        powerText = (TextView) findViewById(R.id.tv_power_text);
        updateLayout = (RelativeLayout) findViewById(R.id.btn_update);
        updateLayout.setOnClickListener(this);
        updateIcon = (ImageView) findViewById(R.id.iv_update);
        accountInfoChangeText = (TextView) findViewById(R.id.account_info_change_tv);
        accountInfoChangeText.setText(getString(R.string.account_setting_changed));
        currentNicknameText = (TextView) findViewById(R.id.tv_current_nickname);
        currentNicknameText.setVisibility(View.GONE);

        refreshAnimImage = (ImageView) findViewById(R.id.iv_refresh_anim);
        refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        bluetoothDeviceInfoText = (TextView) findViewById(R.id.bluetooth_device_info_tv);
        syncButton = (RelativeLayout) findViewById(R.id.organization_sync_btn);
        syncButton.setOnClickListener(this);
        // Starts enabled. onClick disables it for the length of each sync, and the response posts
        // a task that enables it again.
        syncButton.setEnabled(true);

        currentVersionText = (TextView) findViewById(R.id.tv_current_version);
        syncTimeText = (TextView) findViewById(R.id.organization_sync_time_tv);

        speakerUseButton = (ToggleButton) findViewById(R.id.speaker_use_btn);
        speakerUseButton.setOnClickListener(this);
        bluetoothUseButton = (ToggleButton) findViewById(R.id.bluetooth_use_btn);
        bluetoothUseButton.setOnClickListener(this);
        volumeText = (TextView)findViewById(R.id.volume_txt);

        noticeNewImage = (ImageView) findViewById(R.id.notice_new_img);
        usageFaqNewImage = (ImageView) findViewById(R.id.usage_faq_new_img);
        messageNewImage = (ImageView) findViewById(R.id.message_new_img);
        updateNewImage = (ImageView) findViewById(R.id.update_new_img);

        passwordChangeLayout = (LinearLayout)findViewById(R.id.account_password_change);
        passwordChangeLayout.setOnClickListener(this);
        passwordChangeText = (TextView)findViewById(R.id.account_password_change_tv);

        autoLoginLayout = (LinearLayout)findViewById(R.id.auto_login_layout);
        autoLoginButton = (ToggleButton)findViewById(R.id.auto_login_btn);
        autoExecutionLayout = (LinearLayout)findViewById(R.id.auto_execution_layout);
        autoExecutionButton = (ToggleButton)findViewById(R.id.auto_execution_btn);

        logoutButton = (Button)findViewById(R.id.logout_btn);

        // The toggle states are seeded from PTTOptions only here. The matching onClick cases write
        // each new checked state straight back.
        autoLoginButton.setChecked(PTTOptions.getInstance(context).getAutoLogin());
        autoLoginButton.setVisibility(View.VISIBLE);
        autoLoginButton.setOnClickListener(this);
        autoExecutionButton.setChecked(PTTOptions.getInstance(context).getAutoExecution());
        autoExecutionButton.setVisibility(View.VISIBLE);
        autoExecutionButton.setOnClickListener(this);
        logoutButton.setVisibility(View.VISIBLE);
        logoutButton.setOnClickListener(this);

        // When the cp code auth value is 2, the password change row and its label are hidden. The
        // Smcon branch below hides the row again regardless of that value.
        if(PTTSettings.getInstance(context).getCpCodeAuth() == 2) {
            passwordChangeLayout.setVisibility(View.GONE);
            passwordChangeText.setVisibility(View.GONE);
        } else {
            passwordChangeLayout.setVisibility(View.VISIBLE);
            passwordChangeText.setVisibility(View.VISIBLE);
        }

        // The Smcon flavor hides the password, auto-execution and auto-login rows and shows the
        // language option instead, seeded from PTTOptions.
        if(PTTConfig.isFlavorSmcon()) {
            passwordChangeLayout.setVisibility(View.GONE);
            autoExecutionLayout.setVisibility(View.GONE);
            autoLoginLayout.setVisibility(View.GONE);

            languageOptionLayout = (LinearLayout)findViewById(R.id.language_option_layout);
            languageOptionButton = (ToggleButton)findViewById(R.id.language_option_btn);
            languageOptionLayout.setVisibility(View.VISIBLE);
            languageOptionButton.setOnClickListener(this);
            languageOptionButton.setChecked(PTTOptions.getInstance(context).getShowOnlyMyLanguage());
        }
    }
    /**
     * Wires the menu rows. The message list and organization sync rows are hidden, but the sync
     * row still carries a key listener.
     */
    private void initMenuItems() {
        messageListLayout = (LinearLayout) findViewById(R.id.setting_message_list);
        messageListLayout.setOnClickListener(this);
        messageListLayout.setVisibility(View.GONE);

        accountInfoChangeLayout = (LinearLayout) findViewById(R.id.account_info_change);
        accountInfoChangeLayout.setOnClickListener(this);

        accountSyncOrgLayout = (LinearLayout) findViewById(R.id.setting_account_sync_org);
        // Enter or D-pad center on key down runs the same path as tapping the sync button,
        // including its syncing guard. Other keys are not consumed.
        accountSyncOrgLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                Log.d(TAG, "xyz mOraganizationSyncLayout onKey() - view: " + view.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    onClick(syncButton);
                    return true;
                }
                return false;
            }
        });
        accountSyncOrgLayout.setVisibility(View.GONE);

        speakerUseLayout = (LinearLayout)findViewById(R.id.setting_radio_speaker_use);
        speakerUseLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                Log.d(TAG, "xyz mSpeakerUseLayout onKey() - view: " + view.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    // A key press does not toggle a ToggleButton by itself, so the state is
                    // flipped here first. onClick then applies the same speaker logic a touch
                    // would, since a touch flips the checked state before onClick runs.
                    speakerUseButton.setChecked(!speakerUseButton.isChecked());
                    onClick(speakerUseButton);
                    return true;
                }
                return false;
            }
        });
        bluetoothUseLayout = (LinearLayout)findViewById(R.id.setting_radio_bluetooth_use);
        bluetoothUseLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                Log.d(TAG, "xyz mBluetoothUseLayout onKey() - view: " + view.hashCode() + ", keyCode: " + keyCode + ", keyEvent: " + event.toString());
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    // Same pattern as the speaker row: flip the toggle, then reuse the
                    // bluetooth_use_btn case in onClick.
                    bluetoothUseButton.setChecked(!bluetoothUseButton.isChecked());
                    onClick(bluetoothUseButton);
                    return true;
                }
                return false;
            }
        });
        bluetoothSettingLayout = (LinearLayout)findViewById(R.id.bluetooth_setting);
        bluetoothSettingLayout.setOnClickListener(this);
        noticeLayout = (LinearLayout)findViewById(R.id.notice_btn);
        noticeLayout.setOnClickListener(this);
        usageFaqLayout = (LinearLayout)findViewById(R.id.usage_faq_btn);
        usageFaqLayout.setOnClickListener(this);

        versionInfoLayout = (LinearLayout)findViewById(R.id.version_info);
        // The listener is attached only outside the Smcon flavor. In Smcon the version row gets no
        // listener, and tapping it does nothing.
        if (PTTConfig.isFlavorSmcon() == false) {
            versionInfoLayout.setOnClickListener(this);
        }
        alarmLayout = (LinearLayout)findViewById(R.id.ll_alarm_btn);
        alarmLayout.setOnClickListener(this);
        environLayout = (LinearLayout)findViewById(R.id.ll_environ_btn);
        environLayout.setOnClickListener(this);
        openSourceLayout = (LinearLayout)findViewById(R.id.ll_opensource_btn);
        openSourceLayout.setOnClickListener(this);
    }


    /**
     * Keeps the message badge, audio toggles and power view current while the screen is open. Each
     * action maps to the same check or helper that onResume uses, and other actions are ignored.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IntentUtil.show(TAG, "onReceive()", intent);
            final String action = intent.getAction();
            // An intent without an action is dropped before any comparison.
            if (TextUtils.isEmpty(action) == true) {
                return;
            }

            if ("com.ti2.okitoki.action.CHAT_RCV".equals(action)) {
                if (RoomDBAPI.getNewMsgCountAll() > 0) {
                    messageNewImage.setVisibility(View.VISIBLE);
                } else {
                    messageNewImage.setVisibility(View.GONE);
                }
            } else if ("com.ti2.okitoki.action.AUDIO_EVENT".equals(action)) {
                updateSoundPathView();
            } else if ("com.ti2.okitoki.action.POWER_STATE_CHANGED".equals(action)) {
                updatePowerView();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "# onActivityResult. requestCode : " + requestCode + ", resultCode : " + resultCode);

        // Cancelled results are ignored, so backing out of the logout popup leaves the user signed
        // in.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The loading indicator shown here is hidden either in the listener or by the non-zero
        // return check below.
        if (requestCode == CommonPopupActivity.REQUEST_LOGOUT) {
            showLoading(true, "AccountInfoChangeActivity/logout()");
            int ret = BSSManager.getInstance(context).logout(new ResponseListener() {
                @Override
                public void onResponse(HttpResponse response, Object data) {
                    int code = response.getCode();
                    Log.i(TAG, "response :: " + response);
                    // The response may arrive after the activity is gone. In that case nothing is
                    // touched, not even the loading indicator.
                    if (isDESTROYED()) {
                        return;
                    }
                    hideLoading("AccountInfoChangeActivity/logout()");
                    // A failed request shows an error popup whose confirm button also closes this
                    // screen. No local sign-out happens.
                    if (response.isEOK() == false) {
                        showErrorPopupWindow(PTTUtil.reason2String(response.getHttpReason()));

                    } else {
                        // Only HTTP 200 signs the user out locally. Any other code in a successful
                        // response leaves the screen as it is, with loading already hidden.
                        if (code == HttpURLConnection.HTTP_OK) {
                            // Local sign-out runs in order: forget the paired device, mark sign-up
                            // incomplete, power PTT off without the sound while passing the stored
                            // power-by-user flag back unchanged, then restart at a certification
                            // screen.
                            PTTSettings.getInstance(context).setPeripheralDevice(null);
                            PTTSettings.getInstance(context).setJoinCompleted(false);
                            powerOff(false, PTTSettings.getInstance(context).getPowerOffByUser(), "procPowerOnRequest");
                            Intent intent = null;
                            // Smcon signs in again by QR code; other flavors use account
                            // certification.
                            if(PTTConfig.isFlavorSmcon()) {
                                intent = new Intent(context, QrcodeCertificationActivity.class);
                            } else {
                                intent = new Intent(context, CertificationAccountActivity.class);
                            }
                            // CLEAR_TOP with SINGLE_TOP lets an existing certification screen in
                            // the task be reused with the activities above it removed. actFinish
                            // closes this screen in any case.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            actFinish();
                        }
                    }
                }
            });

            // A non-zero return from logout hides the loading indicator right away, because the
            // listener is the only other place that hides it.
            if(ret != 0) {
                hideLoading("EnterPriseLoginActivity/doEnterpriseLogin()");
            }
        }
    }

    /**
     * Power-off sequence: records whether the user turned power off, optionally plays the
     * power-off sound, then clears presence, powers PTT down, notifies the service and stops chat
     * services. Logout passes enableVolum false, so no sound plays there.
     */
    private void powerOff(boolean enableVolum, boolean powerByUser, String from) {
        PTTSettings.getInstance(context).setPowerOffByUser(powerByUser);
        if (enableVolum) {
            PoolManager.getInstance(context).playPowerOff("powerOff");
        }

        ProvisionManager.getInstance(context).updatePresence(0, null);
        PTTUtil.power(context,false, true, from);
        PTTIntent.sendTouchToService(context, 9000, from);
        ChattingServiceManager.getInstance(context).stopServices();
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id. Some cases belong to views that are hidden, or that receive this
        // listener in one flavor only.
        switch (view.getId()) {

            case R.id.action_bar_left_btn_layout:
                finish();
                break;

            case R.id.account_info_change:
                Intent intent = new Intent(SettingMainActivity.this, ProfileSettingMainActivity.class);
                intent.putExtra("key_profile_mode", ProfileSettingMainActivity.TYPE_EDIT);
                startActivity(intent);
                break;

            case R.id.btn_power:
                // Requests the opposite of the stored main power state, so each press toggles it.
                // The label is not changed here; updatePowerView refreshes it on a
                // POWER_STATE_CHANGED broadcast or on resume.
                PTTIntent.sendPowerOnRequest(context, !PTTSettings.getInstance(context).getMainPower(), false, true, "btn_power");
                break;
            case R.id.btn_update:
                // Positive opens the APK download screen with CLEAR_TOP and SINGLE_TOP, so a
                // download screen already on top is reused. Negative does nothing. The extra click
                // listener passes the stored app download URL to AppUtils.goToURL.
                PopupManager.getInstance(this).showUpdateDialog(this, false, new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent downloadIntent = new Intent(context, ApkDownloadActivity.class);
                        downloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(downloadIntent);
                    }

                    @Override
                    public void onNagativeClick() {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.goToURL(context, PTTSettings.getInstance(context).getAppDownloadUrl());
                    }
                });
                break;
            case R.id.bluetooth_setting:

                Intent bledevicelist =
                        new Intent(SettingMainActivity.this, BlueToothSettingActivity.class);
                startActivity(bledevicelist);
                break;

            case R.id.organization_sync_btn:
                // Drops the click while a previous sync is outstanding. The button is also
                // disabled, but key presses on the sync row call onClick directly, so this flag is
                // the real guard.
                if (syncing) {
                    return;
                }
                syncing = true;
                syncButton.setEnabled(false);

                startRefreshAnimation();

                PTTSettings pttSettings = PTTSettings.getInstance(SettingMainActivity.this);
                JSBssOrganizationBody body = new JSBssOrganizationBody();
                body.setCpCode(pttSettings.getCpCode());
                body.setBssId(pttSettings.getBssId());
                body.setBssPwd(pttSettings.getBssbssPwd());
                // An empty dpTag is sent with the "all" argument. The tag returned in cpInfo is
                // stored below for later use.
                body.setDpTag("");
                BSSManager.getInstance(SettingMainActivity.this).checkOrganiztionUpdate("all", body, new ResponseListener() {
                    @Override
                    public void onResponse(HttpResponse response, Object data) {
                        // Cleared on every response, success or failure, so the next tap can start
                        // a new sync.
                        syncing = false;

                        // Enabling the button and stopping the spinner go through the button's
                        // message queue, so they run on the UI thread whichever thread delivers
                        // the callback. They run before the destroyed check, so this state is
                        // restored in every case.
                        syncButton.post(new Runnable() {
                            @Override
                            public void run() {
                                syncButton.setEnabled(true);
                                hideRefreshAnimation();
                            }
                        });

                        if (isDESTROYED()) {
                            return;
                        }

                        // A failed request only shows a long toast. The stored sync time stays
                        // unchanged.
                        if (response.isEOK() == false) {
                            PopupManager.getInstance(context).showToast(R.string.toast_error_text_sync_failed, Toast.LENGTH_LONG);
                        } else {
                            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                                // Organization data is stored only for HTTP 200 with a
                                // JSBssOrganizationUpdateRes payload. The cpInfo fields are copied
                                // only when present, while the database insert runs either way.
                                if (data instanceof JSBssOrganizationUpdateRes) {
                                    Log.i(TAG, "getOganiZationInfoRes: " + JSUtil.json2String(response.getContents()));
                                    JSBssOrganizationUpdateRes res = (JSBssOrganizationUpdateRes) data;

                                    JSBssOganizationCpInfoValue cpInfo = res.getCpInfo();
                                    if (cpInfo != null) {
                                        String dpTag = cpInfo.getDpTag();
                                        settings.setDpTag(dpTag);
                                        settings.setCpOrgManageFlag(cpInfo.getCpOrgManageFlag());
                                        settings.setActiveAdmin(cpInfo.getActiveAdmin());
                                    }
                                    DatabaseManager.getInstance(context).insertOrization(res);
                                }
                            }

                            // The sync time is stamped for every successful response, even one
                            // with a non-200 code or another payload type. The label shows only
                            // the first ten characters, the yyyy.MM.dd part.
                            final String syncTime = DateUtil.toFormatString("yyyy.MM.dd HH:mm");
                            PTTSettings.getInstance(context).setOrganizationSyncTime(syncTime);
                            syncTimeText.post(new Runnable() {
                                @Override
                                public void run() {
                                    syncTimeText.setText(syncTime.substring(0, 10));
                                }
                            });
                        }
                    }
                });
                break;

            case R.id.speaker_use_btn:
                // Checking the speaker clears the bluetooth toggle. Unchecking it leaves bluetooth
                // as it was, so both can end up off.
                if (speakerUseButton.isChecked()) {
                    speakerUseButton.setChecked(true);
                    bluetoothUseButton.setChecked(false);
                } else {
                    speakerUseButton.setChecked(false);
                }

                // Both intended flags are set true on every audio choice. The requested path is
                // then read back from HeadsetManager and stored, which is what updateSoundPathView
                // reads later.
                PTTSettings.getInstance(SettingMainActivity.this).setIntentedBluetoothStatus(true);
                PTTSettings.getInstance(SettingMainActivity.this).setIntentedSpeakerStatus(true);
                HeadsetManager.getInstance().setSpeakerphoneRequested(speakerUseButton.isChecked());
                PTTSettings.getInstance(context).setPTTAudioPath(HeadsetManager.getInstance().getRequestedAudioPath());
                break;
            case R.id.bluetooth_use_btn:
                // The two toggles are kept exclusive here. Checking bluetooth turns the speaker
                // off and requests bluetooth; unchecking it falls back to the speakerphone. So
                // exactly one toggle is checked after this case.
                if (bluetoothUseButton.isChecked()) {
                    speakerUseButton.setChecked(false);
                    bluetoothUseButton.setChecked(true);
                    HeadsetManager.getInstance().setBluetoothRequested(true);
                } else {
                    speakerUseButton.setChecked(true);
                    bluetoothUseButton.setChecked(false);
                    HeadsetManager.getInstance().setSpeakerphoneRequested(true);
                }

                PTTSettings.getInstance(SettingMainActivity.this).setIntentedBluetoothStatus(true);
                PTTSettings.getInstance(SettingMainActivity.this).setIntentedSpeakerStatus(true);
                PTTSettings.getInstance(context).setPTTAudioPath(HeadsetManager.getInstance().getRequestedAudioPath());
                break;
            case R.id.notice_btn: {
                Intent noticeIntent = new Intent(SettingMainActivity.this, Notice.class);
                startActivity(noticeIntent);
            }
            break;
            case R.id.version_info:
                Intent versionIntent = new Intent(this, VersionSettingActivity.class);
                startActivity(versionIntent);
                break;
            case R.id.account_password_change: {
                Intent passwordChangeIntent = new Intent(context, PasswordCheckActivity.class);
                startActivity(passwordChangeIntent);
            }break;
            case R.id.auto_login_btn:
                PTTOptions.getInstance(context).setAutoLogin(autoLoginButton.isChecked());
                break;
            case R.id.auto_execution_btn:
                PTTOptions.getInstance(context).setAutoExecution(autoExecutionButton.isChecked());
                break;
            // Shows the logout confirmation for a result. The actual logout request runs in
            // onActivityResult under REQUEST_LOGOUT.
            case R.id.logout_btn:
                Intent logoutIntent = new Intent(SettingMainActivity.this, CommonPopupActivity.class);
                logoutIntent.putExtra("POPUP_TYPE", CommonPopupActivity.LOG_OUT_POPUP);
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(logoutIntent, CommonPopupActivity.REQUEST_LOGOUT);
                break;
            case R.id.ll_alarm_btn: {
                Intent alarmintent = new Intent(SettingMainActivity.this, PTTAlarmSettingActivity.class);
                startActivity(alarmintent);
            }
            break;
            case R.id.ll_environ_btn: {
                Intent environintent = new Intent(SettingMainActivity.this, PTTEnvironSettingActivity.class);
                startActivity(environintent);
            }
            break;
            case R.id.ll_opensource_btn: {
                // The title is set on the licenses screen class before it starts, and it is also
                // passed as an extra.
                OssLicensesMenuActivity.setActivityTitle(getString(R.string.terms_open_source_title));
                startActivity(new Intent(SettingMainActivity.this, OssLicensesMenuActivity.class).putExtra("title", R.string.terms_open_source_title));
            }
            break;
            case R.id.language_option_btn:
                PTTOptions.getInstance(context).setShowOnlyMyLanguage(languageOptionButton.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a one-button error popup anchored to the root view. Confirming dismisses it and
     * finishes this activity. Showing goes through runOnUiThread, so this can be called from the
     * logout callback whichever thread runs it.
     */
    private void showErrorPopupWindow(String message) {
        final CommonPopupWindow popup = new CommonPopupWindow(this,
                findViewById(R.id.ID_ROOT),
                getString(R.string.common_title_00),
                message,
                null,
                getString(R.string.common_button_confirm),
                null);
        popup.setListener(new CommonPopupWindow.IPopupListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                popup.dismiss();
                finish();
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popup.show();
            }
        });

    }


    /**
     * Starts the sync spinner only when the image is not already visible, so a second call does
     * not restart the rotation. The image is drawn on a hardware layer while it spins.
     */
    private void startRefreshAnimation() {
        if (refreshAnimImage != null && refreshAnimImage.getVisibility() != View.VISIBLE) {
            refreshAnimImage.setVisibility(View.VISIBLE);
            refreshAnimImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            refreshAnimImage.startAnimation(refreshAnimation);
        }
    }

    /**
     * Hides and stops the spinner only if it is still showing, so repeated calls from the sync
     * response do nothing extra.
     */
    private void hideRefreshAnimation() {
        if (refreshAnimImage != null && refreshAnimImage.getVisibility() != View.GONE) {
            refreshAnimImage.setVisibility(View.GONE);
            refreshAnimImage.clearAnimation();
        }
    }

    /**
     * Refreshes the power label and the update button. It is called from onResume and on
     * POWER_STATE_CHANGED.
     */
    public void updatePowerView() {
        // The power button is enabled in both states; only the label text and its color change.
        if (PTTSettings.getInstance(context).getMainPower()) {
            powerLayout.setEnabled(true);
            powerText.setTextColor(0xFFFF6341);
            powerText.setText(R.string.setting_text_power_on);
        } else {
            powerLayout.setEnabled(true);
            powerText.setTextColor(0xFF595959);
            powerText.setText(R.string.setting_text_power_off);
        }

        String appMyVersion = AppUtils.getAppVersion(SettingMainActivity.this);
        String appLastVersion = PTTSettings.getInstance(SettingMainActivity.this).getAppLatestVersion();

        // isUpdatable stays false when no latest version is stored or when the comparison throws.
        boolean isUpdatable = false;
        if (!TextUtils.isEmpty(appLastVersion)) {
            try {
                // Only a compareVersion result of -1 for (installed, latest) counts as updatable.
                // Any other result keeps the update row disabled.
                isUpdatable = AppUtils.compareVersion(appMyVersion, appLastVersion) == -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The update row always stays clickable; only its enabled state follows isUpdatable.
        updateLayout.setClickable(true);
        if (isUpdatable) {
            updateLayout.setEnabled(true);
        } else {
            updateLayout.setEnabled(false);
        }
    }

    /**
     * Maps the stored audio path back onto the two toggles. It is called from onResume and on
     * AUDIO_EVENT, so it overrides whatever the toggles showed before.
     */
    public void updateSoundPathView() {
        int path = PTTSettings.getInstance(SettingMainActivity.this).getPTTAudioPath();
        // 1: speaker, 2: bluetooth headset
        if (path == 1) {
            speakerUseButton.setChecked(true);
            bluetoothUseButton.setChecked(false);
        } else if (path == 2) {
            speakerUseButton.setChecked(false);
            bluetoothUseButton.setChecked(true);
        } else {
            speakerUseButton.setChecked(false);
            bluetoothUseButton.setChecked(false);
        }
    }
}
