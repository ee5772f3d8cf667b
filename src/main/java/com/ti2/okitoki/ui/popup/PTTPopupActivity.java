/*
 * Shows a dialog-styled activity that renders one of several popups, such as no network, incoming
 * call, error, location settings, logout notices, warning, operator update and notice, channel
 * invite and app update, chosen by an integer type extra. onCreate binds the shared popup_msg
 * views once. setLayout runs from onCreate and again from onNewIntent: it decodes JSON payload
 * extras into fields and dispatches to one init method, which sets the visibility, text and click
 * listeners of those views. Button handlers then close the popup, open system settings or other
 * activities, or act through CallManager, PTTSettings and PTTIntent.
 */
package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CMD_BYE_REQ;
import com.ti2.okitoki.call.CMD_RES;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.NotiObject;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.json.JSScfOpeInfo;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.login.QrcodeCertificationActivity;
import com.ti2.realtalk.R;

public class PTTPopupActivity extends BaseActivity {
    public static final String TAG = PTTPopupActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate and used by click listeners and singleton lookups; it is
     * null until onCreate runs.
     */
    public Context context;

    /**
     * Views from popup_msg are bound once in onCreate and reused by every popup this instance
     * shows, so an init method that leaves a region's visibility alone inherits the previous
     * popup's state for it.
     */
    public LinearLayout titleWrapper;
    public TextView title;
    public TextView contents;
    public WebView webContents;
    public TextView link;
    public TextView btn1;
    public LinearLayout btn2Layout;
    public TextView btn2Left;
    public TextView btn2Right;
    public LinearLayout btn3Layout;
    public TextView btn3Left;
    public TextView btn3Center;
    public TextView btn3Right;
    public View checkBox;

    /**
     * Payloads decoded from intent extras by setLayout. When a decode throws, the assignment is
     * skipped, so the field keeps the value from an earlier intent, or null on the first one.
     */
    public NotiObject notiObject;
    public ChannelObject channelObject;
    public CMD_RES cmdRes;
    public JSScfDataRcv dataRcv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or Android throws. The window is
        // then made translucent with 80% dimming behind it, so the popup floats over the previous
        // screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        context = this;
        // Outside touches are ignored; together with the empty onBackPressed, this leaves the
        // buttons as the only way to close the popup.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.popup_msg);
        titleWrapper = (LinearLayout) findViewById(R.id.ID_POPUP_MSG_TITLE_WRAPPER);
        title = (TextView) findViewById(R.id.ID_POPUP_MSG_TITLE);
        contents = (TextView) findViewById(R.id.ID_POPUP_MSG_CONTENTS);
        // Long plain-text messages scroll inside the TextView instead of growing the dialog.
        contents.setMovementMethod(new ScrollingMovementMethod());
        webContents = (WebView) findViewById(R.id.ID_POPUP_WEBVIEW_MSG_CONTENTS);
        // Color 0 is fully transparent, so HTML content is drawn on the popup's own background.
        webContents.setBackgroundColor(0);
        // Both content views start hidden; each init method reveals the one it fills.
        contents.setVisibility(View.GONE);
        webContents.setVisibility(View.GONE);
        link = (TextView) findViewById(R.id.ID_POPUP_MSG_LINK);
        btn1 = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_1);
        btn2Layout = (LinearLayout) findViewById(R.id.ID_POPUP_MSG_BTN_2);
        btn2Left = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT);
        btn2Right = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT);
        btn3Layout = (LinearLayout) findViewById(R.id.ID_POPUP_MSG_BTN_3);
        btn3Left = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_3_LEFT);
        btn3Center = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_3_CENTER);
        btn3Right = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_3_RIGHT);
        checkBox = findViewById(R.id.ID_POPUP_MSG_CHECK);
        Intent intent = getIntent();
        // With no intent there is nothing to render, so the activity closes before any layout is
        // chosen.
        if (intent == null) {
            finish();
            return;
        }

        // A missing type extra falls back to 0, which selects the no-network popup.
        int popupType = intent.getIntExtra("com.ti2.okitoki.extra.POPUP_TYPE", 0);
        setLayout(popupType, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Here a missing type defaults to 100, which matches no case in setLayout. The payload
        // fields are still re-parsed, but the current layout and listeners stay as they are. This
        // path runs when a new popup request is delivered to an instance that is already showing.
        int popupType = intent.getIntExtra("com.ti2.okitoki.extra.POPUP_TYPE", 100);
        setLayout(popupType, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the background GPS settings request is handled. If location is now on, the service
        // is notified and the popup closes. If the user returned without enabling it, the popup
        // stays open so they can retry or cancel.
        if (requestCode == PopupManager.REQUEST_GPS_SETTING_FOR_BG) {
            if (LocationUtil.getInstance(context).isLocationEnabled(false)) {
                PTTIntent.sendTouchToService(context, PTTDefine.TOUCH_REASON.I_NONE,
                        "REQUEST_GPS_SETTING_FOR_BG");
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Decodes all four payload extras on every call, whatever the type, then dispatches on
     * popupType to one builder. Each decode has its own try, so a malformed extra loses only that
     * field. Example: type 16 with a valid NOTI_INFO but a bad CMD_RES updates notiObject, keeps
     * the old cmdRes and builds the GPS settings popup. Types 4, 6 to 9, 12, 13 and any other
     * value reach default and change nothing.
     */
    public final void setLayout(int popupType, Intent intent) {
        // Logs the incoming intent under this tag before anything is parsed.
        IntentUtil.show(TAG, "setLayout", intent);

        try {
            notiObject = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.NOTI_INFO"),
                    NotiObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cmdRes = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CMD_RES"),
                    CMD_RES.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            channelObject = JSUtil.json2Object(
                    intent.getStringExtra("com.ti2.okitoki.extra.CHANNEL_INFO"), ChannelObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataRcv = JSUtil.json2Object(
                    intent.getStringExtra("com.ti2.okitoki.extra.SCF_DATA_RCV"), JSScfDataRcv.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (popupType) {
            case 0:
                initNoNetworkPopup();
                break;
            case 1:
                initChannelInvitePopup(intent);
                break;
            case 2:
                initRingingPopup(intent);
                break;
            case 3:
                initErrorPopup(intent);
                break;
            case 5:
                initLocationSettingPopup(intent);
                break;
            case 14:
                initDuplicatedLoginPopup(intent);
                break;
            case 19:
                initControlLogoutPopup(intent);
                break;
            case 16:
                initGpsSettingPopup(intent);
                break;
            case 18:
                initLocationControlPopup(intent);
                break;
            case 15:
                initWarningPopup(intent);
                break;
            case 10:
                initOpeFirmwareUpdatePopup2(intent);
                break;
            case 11:
                initOpeEventNoticePopup2(intent);
                break;
            case 17:
                initAppUpdatePopup(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Confirm opens the system Settings screen and then closes the popup. Title visibility is not
     * set here, so it keeps whatever state the layout or a previous popup left.
     */
    public final void initNoNetworkPopup() {
        title.setText(getString(R.string.common_error_no_network_title));
        contents.setText("1\n2\n3\n4\n5\n6\n7\n8\n9");
        contents.setVisibility(View.VISIBLE);
        webContents.setVisibility(View.GONE);
        link.setVisibility(View.GONE);
        btn1.setVisibility(View.VISIBLE);
        btn1.setText(getString(R.string.common_button_confirm));
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                finish();
            }
        });

        btn2Layout.setVisibility(View.GONE);
        btn3Layout.setVisibility(View.GONE);
        btn1.requestFocus();
    }

    /**
     * Asks whether to take an incoming call. The message depends on the call CallManager reports
     * as current: a PTT call gives the PTT wording, and any other call or no call gives the call
     * wording. The sender's name from notiObject becomes the title. If notiObject or its sender is
     * missing, the resulting exception closes the popup.
     */
    public final void initRingingPopup(Intent intent) {
        try {
            Call call = CallManager.getInstance(context).getCall("initRingingPopup");
            String contentsText = call != null && call.isPTTCall() ? getString(
                    R.string.popup_info_call_in_ptt_yes_or_no) : getString(
                    R.string.popup_info_call_in_call_yes_or_no);
            String nicknameText = (notiObject.getSender().getName());
            title.setText(nicknameText);
            title.setVisibility(View.VISIBLE);
            titleWrapper.setVisibility(View.VISIBLE);
            contents.setText(contentsText);
            contents.setVisibility(View.VISIBLE);
            webContents.setVisibility(View.GONE);
            link.setVisibility(View.GONE);
            btn1.setVisibility(View.GONE);
            btn2Layout.setVisibility(View.VISIBLE);
            btn2Left.setText(getString(R.string.common_button_no));
            btn2Left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Declining sends a bye with the telephone-denial type for the invited channel
                    // and then closes the popup.
                    byeCallFor(channelObject, CallDefine.BYE_TYPE.I_TEL_DENIAL, "initRingingPopup/ID_POPUP_MSG_BTN_2_LEFT");
                    finish();
                }
            });
            btn2Right.setText(getString(R.string.common_button_yes));
            btn2Right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The existing call is cleared first so the new channel can ring in its place;
                    // with no current call, this step is skipped.
                    if (call != null) {
                        CallManager.getInstance(context).clearCalls(call.getCallId(),
                                "initRingingPopup/ID_POPUP_MSG_BTN_2_RIGHT");
                    }
                    // Hands channelObject, decoded from CHANNEL_INFO by setLayout, to
                    // CallManager.ringing.
                    CallManager.getInstance(context).ringing(channelObject);
                    finish();
                }
            });

            btn3Layout.setVisibility(View.GONE);
            btn2Left.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Decodes CMD_RES again from the intent into a local that shadows the field. It maps the
     * result code through cmdResCode2Error to a string resource and shows that message with a
     * single close button. A missing or undecodable payload throws, and the activity finishes.
     */
    public final void initErrorPopup(Intent intent) {
        try {
            String intentCmdRes = intent.getStringExtra("com.ti2.okitoki.extra.CMD_RES");
            CMD_RES cmdRes = JSUtil.json2Object(intentCmdRes, CMD_RES.class);
            int resultCode = cmdRes.getResultCode();
            int error = CallDefine.cmdResCode2Error(resultCode);

            title.setVisibility(View.GONE);
            titleWrapper.setVisibility(View.GONE);
            contents.setText(getString(error));
            contents.setVisibility(View.VISIBLE);
            webContents.setVisibility(View.GONE);
            link.setVisibility(View.GONE);
            btn1.setVisibility(View.VISIBLE);
            btn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            btn2Layout.setVisibility(View.GONE);
            btn3Layout.setVisibility(View.GONE);
            btn1.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Offers to open the system location settings with request code REQUEST_GPS_SETTING, which
     * this class's onActivityResult does not check.
     */
    public final void initLocationSettingPopup(Intent intent) {
        try {
            Log.d(TAG, "initGPSSettingForBGPopup()");

            title.setVisibility(View.GONE);
            titleWrapper.setVisibility(View.GONE);
            contents.setText(getString(R.string.chatting_location_enable_setting));
            contents.setVisibility(View.VISIBLE);
            webContents.setVisibility(View.GONE);
            link.setVisibility(View.GONE);
            btn1.setVisibility(View.GONE);
            btn2Layout.setVisibility(View.VISIBLE);
            btn2Left.setText(getString(R.string.common_button_cancel));
            btn2Left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            btn2Right.setText(getString(R.string.common_button_execute));
            btn2Right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Starting the settings screen can fail if no activity handles it. The
                    // exception is only logged, and the popup stays open.
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivityForResult(intent, PopupManager.REQUEST_GPS_SETTING);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btn3Layout.setVisibility(View.GONE);
            btn2Left.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Uses the same layout as initLocationSettingPopup but launches settings with
     * REQUEST_GPS_SETTING_FOR_BG, so onActivityResult can close the popup once location is on.
     * initLocationControlPopup also calls it, replacing that popup's listeners in place.
     */
    public final void initGpsSettingPopup(Intent intent) {
        try {
            Log.d(TAG, "initGPSSettingForBGPopup()");

            title.setVisibility(View.GONE);
            titleWrapper.setVisibility(View.GONE);
            contents.setText(getString(R.string.chatting_location_enable_setting));
            contents.setVisibility(View.VISIBLE);
            webContents.setVisibility(View.GONE);
            link.setVisibility(View.GONE);
            btn1.setVisibility(View.GONE);
            btn2Layout.setVisibility(View.VISIBLE);
            btn2Left.setText(getString(R.string.common_button_cancel));
            btn2Left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            btn2Right.setText(getString(R.string.common_button_execute));
            btn2Right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // result is handled in onActivityResult
                        startActivityForResult(intent, PopupManager.REQUEST_GPS_SETTING_FOR_BG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btn3Layout.setVisibility(View.GONE);
            btn2Left.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Asks the user to allow location sharing. Confirm turns position sharing on in PTTSettings,
     * shows a toast and notifies the service before checking whether device location is on.
     */
    public final void initLocationControlPopup(Intent intent) {
        try {
            Log.d(TAG, "initGPSSettingForBGPopup()");

            title.setVisibility(View.GONE);
            titleWrapper.setVisibility(View.GONE);
            contents.setText(getString(R.string.popup_enable_location));
            contents.setVisibility(View.VISIBLE);
            webContents.setVisibility(View.GONE);
            link.setVisibility(View.GONE);
            btn1.setVisibility(View.GONE);
            btn2Layout.setVisibility(View.VISIBLE);
            btn2Left.setText(getString(R.string.common_button_cancel));
            btn2Left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            btn2Right.setText(getString(R.string.common_button_confirm));
            btn2Right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        PTTSettings.getInstance(context).setPositionShared(true);
                        PopupManager.getInstance(context).showToast(
                                R.string.toast_location_control_enabled);
                        PTTIntent.sendTouchToService(context, PTTDefine.TOUCH_REASON.I_LOCATION_CONTROL,
                                "initLocationControlForBGPopup");

                        LocationUtil locationUtil = LocationUtil.getInstance(context);
                        // If location services are off, the same window is rebuilt as the GPS
                        // settings popup instead of closing, so the user can go straight to
                        // enabling them; otherwise the popup is done.
                        if (!locationUtil.isLocationEnabled(false)) {
                            initGpsSettingPopup(intent);
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btn3Layout.setVisibility(View.GONE);
            btn2Left.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * On confirm, closes the popup and opens the sign-in screen again.
     */
    public final void initDuplicatedLoginPopup(Intent intent) {
        try {
            title.setVisibility(View.VISIBLE);
            titleWrapper.setVisibility(View.VISIBLE);
            title.setText(R.string.auto_logout);
            contents.setText(R.string.popup_msg_logout_request_by_duplicated_loginid);
            contents.setVisibility(View.VISIBLE);
            webContents.setVisibility(View.GONE);
            link.setVisibility(View.GONE);
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(getString(R.string.common_button_confirm));
            btn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                    Intent intent = null;

                    // The Smcon flavor signs in by QR code; all others use the account
                    // certification screen.
                    if (PTTConfig.isFlavorSmcon()) {
                        intent = new Intent(context, QrcodeCertificationActivity.class);
                    } else {
                        intent = new Intent(context, CertificationAccountActivity.class);
                    }

                    // CLEAR_TOP with SINGLE_TOP brings an already running sign-in screen forward
                    // and drops activities above it, rather than stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    actFinish();
                }
            });
            btn1.requestFocus();

            btn2Layout.setVisibility(View.GONE);
            btn3Layout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Confirm stops the app through PTTUtil.stopApp and then closes the popup.
     */
    public final void initControlLogoutPopup(Intent intent) {
        try {
            title.setVisibility(View.GONE);
            titleWrapper.setVisibility(View.GONE);
            contents.setText(R.string.popup_control_logout_request);
            contents.setVisibility(View.VISIBLE);
            webContents.setVisibility(View.GONE);
            link.setVisibility(View.GONE);
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(getString(R.string.common_button_confirm));
            btn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PTTUtil.stopApp(PTTPopupActivity.this, false);
                    finish();
                }
            });
            btn1.requestFocus();
            btn2Layout.setVisibility(View.GONE);
            btn3Layout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Renders a Warning decoded from the POPUP_WARNING extra. A null title hides the title bar and
     * a null text hides the body, so a warning with only a title shows just the title and a
     * confirm button. Unlike most builders here, a decode failure is only logged and the activity
     * is not finished.
     */
    public final void initWarningPopup(Intent intent) {
        try {
            String intentWarning = intent.getStringExtra("com.ti2.okitoki.extra.POPUP_WARNING");
            Warning warning = JSUtil.json2Object(intentWarning, Warning.class);

            if (warning.getTitle() != null) {
                title.setText(warning.getTitle());
                titleWrapper.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
            } else {
                titleWrapper.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            }
            if (warning.getText() != null) {
                contents.setText(warning.getText());
                contents.setVisibility(View.VISIBLE);
            } else {
                contents.setVisibility(View.GONE);
            }

            webContents.setVisibility(View.GONE);
            link.setVisibility(View.GONE);
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(getString(R.string.common_button_confirm));
            btn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            btn2Layout.setVisibility(View.GONE);
            btn3Layout.setVisibility(View.GONE);
            btn1.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles an operator update notice carried in dataRcv. The force flag, latest version and
     * download URL are first stored in PTTSettings, so they outlive this popup; initAppUpdatePopup
     * reads the URL back. A force flag of exactly 1 picks the forced-update text and any other
     * value the optional text, with separate strings for the Hytera variant.
     */
    public final void initOpeFirmwareUpdatePopup2(Intent intent) {
        try {
            // If dataRcv is null, this call throws into the catch below, which finishes the
            // activity.
            final JSScfOpeInfo opeInfo = dataRcv.getOpeInfo();
            if (opeInfo == null) {
                Log.w(TAG, "initOpeFirmwareUpdatePopup() - opeInfo == NULL");
                finish();
                return;
            }

            final PTTSettings setting = PTTSettings.getInstance(context);
            setting.setForceUpdate(opeInfo.getForceUpdate());
            setting.setAppLatestVersion(opeInfo.getVersion());
            setting.setAppDownloadUrl(opeInfo.getDownloadUrl());
            String msg = "";
            boolean isForce = opeInfo.getForceUpdate() == 1;
            if (isForce) {
                msg = VariantManager.isHYTERA() ? getString(R.string.common_popup_app_update_force_hytera)
                        : getString(R.string.common_popup_app_update_force);
            } else {
                msg = VariantManager.isHYTERA() ? getString(R.string.common_popup_app_update_hytera)
                        : getString(R.string.common_popup_app_update);
            }
            title.setVisibility(View.GONE);
            titleWrapper.setVisibility(View.GONE);
            contents.setText(msg);
            contents.setVisibility(View.VISIBLE);
            webContents.setVisibility(View.GONE);
            link.setVisibility(View.VISIBLE);

            // The link text is underlined over its full length. Clearing the view before appending
            // drops any text left from a previously shown popup.
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            UnderlineSpan underline = new UnderlineSpan();
            TextPaint textPaint = new TextPaint();
            textPaint.linkColor = context.getResources().getColor(R.color.popup_msg_linkcolor_selector);
            underline.updateDrawState(textPaint);
            spanBuilder.append(getString(R.string.common_popup_app_update_link));
            spanBuilder.setSpan(underline, 0, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            link.setText("");
            link.append(spanBuilder);
            link.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppUtils.goToURL(PTTPopupActivity.this, opeInfo.getDownloadUrl());
                    finish();
                }
            });

            btn1.setVisibility(View.GONE);
            btn2Layout.setVisibility(View.VISIBLE);
            btn2Left.setText(getString(R.string.common_button_cancel));
            btn2Left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // For a forced update (flag 1), cancelling also stops the app before the popup
                    // closes.
                    if (opeInfo.getForceUpdate() == 1) {
                        PTTUtil.stopApp(PTTPopupActivity.this, false);
                    }
                    finish();
                }
            });
            btn2Right.setText(getString(R.string.update));
            btn2Right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // CLEAR_TOP with SINGLE_TOP brings an existing download screen forward instead
                    // of starting a second one.
                    Intent intent = new Intent(context, ApkDownloadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            btn3Layout.setVisibility(View.GONE);
            btn2Left.requestFocus();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Shows an operator event notice from dataRcv, with an optional title and a body. If both text
     * and subject are empty, neither content view is touched, so they keep their current
     * visibility.
     */
    public final void initOpeEventNoticePopup2(Intent intent) {
        try {
            final JSScfOpeInfo opeInfo = dataRcv.getOpeInfo();
            if (opeInfo == null) {
                Log.w(TAG, "initOpeEventNoticePopup() - opeInfo == NULL");
                finish();
                return;
            }

            if (opeInfo.getTitle() == null) {
                title.setVisibility(View.GONE);
                titleWrapper.setVisibility(View.GONE);
            } else {
                titleWrapper.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                title.setText(opeInfo.getTitle());
            }
            // HTML content goes to the WebView, plain text to the TextView; subject is the fallback
            String msg = opeInfo.getText();
            // Example: text "" with subject "<span>Notice</span>" skips this branch, and the
            // subject's closing span tag sends it to the WebView. A subject of plain "Notice"
            // would go to the TextView.
            if ((!TextUtils.isEmpty(msg))) {
                if (msg.contains("</span>")) {
                    contents.setVisibility(View.GONE);
                    webContents.setVisibility(View.VISIBLE);
                    webContents.loadDataWithBaseURL(null, msg, "text/html", "UTF-8", null);
                } else {
                    webContents.setVisibility(View.GONE);
                    contents.setVisibility(View.VISIBLE);
                    contents.setText(msg);
                }
            } else {
                msg = opeInfo.getSubject();
                if ((!TextUtils.isEmpty(msg))) {
                    if (msg.contains("</span>")) {
                        contents.setVisibility(View.GONE);
                        webContents.setVisibility(View.VISIBLE);
                        webContents.loadDataWithBaseURL(null, msg, "text/html", "UTF-8", null);
                    } else {
                        webContents.setVisibility(View.GONE);
                        contents.setVisibility(View.VISIBLE);
                        contents.setText(msg);
                    }
                }
            }
            link.setVisibility(View.GONE);
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(getString(R.string.common_button_confirm));
            btn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A force-stop value of 1 stops the app on confirm; any other value just
                    // closes the popup.
                    if (opeInfo.getForceStop() == 1) {
                        PTTUtil.stopApp(PTTPopupActivity.this, false);
                    }
                    finish();
                }
            });

            btn2Layout.setVisibility(View.GONE);
            btn3Layout.setVisibility(View.GONE);
            btn1.requestFocus();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Builds a channel invitation titled "CH ", followed by the room's PTT number, a space and the
     * room text. The hold button closes the popup. A null notiObject throws and finishes the
     * activity.
     */
    public final void initChannelInvitePopup(Intent intent) {
        try {
            String titleText = "CH " + PTTUtil.getPttNumber(notiObject.getRoomNo()) + " "
                    + notiObject.getRoomText();
            String contentsText = getString(R.string.popup_info_accept_or_refuse);
            title.setText(titleText);
            title.setVisibility(View.VISIBLE);
            titleWrapper.setVisibility(View.VISIBLE);
            contents.setText(contentsText);
            contents.setVisibility(View.VISIBLE);
            webContents.setVisibility(View.GONE);
            link.setVisibility(View.GONE);
            btn1.setVisibility(View.GONE);
            btn2Layout.setVisibility(View.VISIBLE);
            btn2Left.setText(getString(R.string.common_button_join));
            btn2Left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });
            btn2Right.setText(getString(R.string.common_button_hold));
            btn2Right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            btn3Layout.setVisibility(View.GONE);
            btn2Left.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Rejects a channel by creating a telephone call for it and sending the service a stop with
     * the given bye type. Video rooms, 1:1 or group, use audio-and-video media, and every other
     * room uses audio only; a group video room yields MEDIA_TYPE.I_BOTH. If CallManager returns
     * INVALID_CALL_ID, a toast reports the failure and no bye is sent.
     */
    public final void byeCallFor(ChannelObject channel, int byeType, String tag) {
        Log.d(TAG, "[" + tag + "] byeCall() - byeType: " + CallDefine.BYE_TYPE.valueOf(byeType));

        // channel must not be null; nothing in this method guards or catches that case.
        int roomType = channel.getRoomType();
        int type = roomType != RMS.ROOM_TYPE.I_TEL_VIDEO_1TO1 && roomType != RMS.ROOM_TYPE.I_TEL_VIDEO_GROUP ? CallDefine.MEDIA_TYPE.I_AUDIO : CallDefine.MEDIA_TYPE.I_BOTH;

        CallInfo callInfo = new CallInfo(CallDefine.CALL_KIND.I_TEL, type);

        int create = CallManager.getInstance(context).createCall(callInfo, channel, "byeCall");

        if (create == CallDefine.INVALID_CALL_ID) {
            PopupManager.getInstance(context).showToast(
                    context.getResources().getString(R.string.channel_open_failed));
            return;
        }

        CMD_BYE_REQ bye = new CMD_BYE_REQ();
        bye.setType(byeType);

        // callInfo is the object just passed to createCall, so the stop request and the created
        // call share the same kind and media type.
        PTTIntent.sendCallStopToService(context, callInfo, bye, "onCallEnd");
    }

    /**
     * Generic app update prompt driven by the UPDATE_INFORCE boolean extra, false when absent. The
     * link opens the download URL saved in PTTSettings, not one from this intent, so it relies on
     * an earlier save such as the one in initOpeFirmwareUpdatePopup2.
     */
    public final void initAppUpdatePopup(Intent intent) {
        try {
            boolean isForce = intent.getBooleanExtra("com.ti2.okitoki.extra.UPDATE_INFORCE", false);
            String msg = "";
            if (isForce) {
                msg = VariantManager.isHYTERA() ? getString(R.string.common_popup_app_update_force_hytera)
                        : getString(R.string.common_popup_app_update_force);
            } else {
                msg = VariantManager.isHYTERA() ? getString(R.string.common_popup_app_update_hytera)
                        : getString(R.string.common_popup_app_update);
            }
            title.setVisibility(View.GONE);
            titleWrapper.setVisibility(View.GONE);
            contents.setText(msg);
            contents.setVisibility(View.VISIBLE);
            webContents.setVisibility(View.GONE);
            link.setVisibility(View.VISIBLE);

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            UnderlineSpan underline = new UnderlineSpan();
            TextPaint textPaint = new TextPaint();
            textPaint.linkColor = context.getResources().getColor(R.color.popup_msg_linkcolor_selector);
            underline.updateDrawState(textPaint);
            spanBuilder.append(getString(R.string.common_popup_app_update_link));
            spanBuilder.setSpan(underline, 0, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            link.setText("");
            link.append(spanBuilder);
            link.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppUtils.goToURL(PTTPopupActivity.this,
                            PTTSettings.getInstance(context).getAppDownloadUrl());
                    finish();
                }
            });
            btn1.setVisibility(View.GONE);
            btn2Layout.setVisibility(View.VISIBLE);
            btn2Left.setText(getString(R.string.common_button_cancel));
            btn2Left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // isForce is effectively final, which lets this listener capture it; a forced
                    // update stops the app on cancel.
                    if (isForce) {
                        PTTUtil.stopApp(PTTPopupActivity.this, false);
                    }
                    finish();
                }
            });
            btn2Right.setText(getString(R.string.update));
            btn2Right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, ApkDownloadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            btn3Layout.setVisibility(View.GONE);
            btn2Left.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * JSON shape of the POPUP_WARNING extra. Either field may be null, and initWarningPopup then
     * hides the matching view.
     */
    public static class Warning {
        public String title;
        public String text;

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "Warning{" +
                    "title='" + title + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }
}
