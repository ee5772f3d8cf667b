/*
 * Shows the account details carried by a QR-scanned login payload and, on confirmation,
 * authenticates against the server that the payload names. onCreate reads the JSLoginInfo extra,
 * fills the views and stores the server protocol, host and port in PTTEngineer before any request
 * is made. The login button runs doAuthenticate, whose callback writes profile, department,
 * language and notice state into the shared PTTSettings. It then leads to a forced or optional
 * update dialog, an event notice, or the main screen. Cancel, back and most error dialogs return
 * to QrcodeCertificationActivity and finish this screen.
 */
package com.ti2.okitoki.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.DefaultNetworkManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.VersionCheckUtil;
import com.ti2.okitoki.proto.JSAppUpdate;
import com.ti2.okitoki.proto.JSAuthInfoRes;
import com.ti2.okitoki.proto.JSEventNotice;
import com.ti2.okitoki.proto.JSHelp;
import com.ti2.okitoki.proto.JSNotice;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.bss.listener.ResponseListener;
import com.ti2.okitoki.proto.http.mcs.MCS;
import com.ti2.okitoki.proto.http.mcs.json.JSLoginInfo;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.okitoki.ui.main.include.ChannelPicker;
import com.ti2.okitoki.ui.popup.ApkDownloadActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.popup.CommonPopupWindow;
import com.ti2.realtalk.R;

import java.net.HttpURLConnection;

public class QrLoginConfirmActivity extends BaseFragmentActivity {
    public static final String TAG = QrLoginConfirmActivity.class.getSimpleName();

    public TextView nameView;
    public TextView languageView;
    public TextView departmentView;
    public Button loginButton;
    public Button cancelButton;
    public ImageView profileImage;
    public Context context;
    /**
     * Payload read from the "loginInfo" intent extra in onCreate; its fields feed both the
     * displayed details and the authentication request.
     */
    public JSLoginInfo loginInfo;
    public View departmentWrapper;
    /**
     * Created in onCreate on the main thread, so every Runnable posted to it, delayed dialogs
     * included, runs on the UI thread.
     */
    public Handler handler;
    public PTTSettings settings;

    /**
     * Asks the BSS server to log out and, on an HTTP 200 reply, returns to the QR certification
     * screen; it is reached from the confirm button of showLogoutConfirmDialog.
     */
    public void logout() {
        Log.d(TAG, "logout: ");
        showLoading(true, "logout()");

        int res = BSSManager.getInstance(context).logout(new ResponseListener() {
            @Override
            public void onResponse(HttpResponse response, Object obj) {
                int resCode = response.getCode();
                // The reply can arrive after the screen is gone, so it is dropped before any view
                // or popup is touched.
                if (isDESTROYED()) {
                    return;
                }
                hideLoading("logout()");

                if (!response.isEOK()) {
                    showErrorPopup(PTTUtil.reason2String(response.getHttpReason()));
                    return;
                }

                if (resCode == HttpURLConnection.HTTP_OK) {
                    openCertificationActivity();
                }
            }
        });
        // A nonzero return is treated as the request never starting, so no callback will hide the
        // spinner and it is hidden here instead.
        if (res != 0) {
            hideLoading("EnterPriseLoginActivity/doEnterpriseLogin()");
        }

    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing certification screen in the back stack instead
     * of stacking a new one, and finish removes this confirmation screen either way.
     */
    public final void openCertificationActivity() {
        Intent intent = new Intent(context, QrcodeCertificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ALog.debug(this, "onBackPressed()");
        // Back always leads to the certification screen rather than to whatever screen came before
        // this one.
        openCertificationActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_login_confirm);
        context = this;
        handler = new Handler();
        settings = PTTSettings.getInstance(context);

        // The extra is cast straight to JSLoginInfo; the view setup below reads it without a null
        // check.
        loginInfo = (JSLoginInfo) getIntent().getSerializableExtra("loginInfo");

        nameView = findViewById(R.id.tv_my_name);
        languageView = findViewById(R.id.tv_lan);
        departmentView = findViewById(R.id.tv_department_name);
        loginButton = findViewById(R.id.login_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        profileImage = findViewById(R.id.profile_image);
        departmentWrapper = findViewById(R.id.ll_qr_department_wrapper);

        // Each text field is only replaced when the payload carries it, so a null name, language
        // or department leaves the layout's own text in place.
        if (loginInfo.getBssName() != null) {
            nameView.setText(loginInfo.getBssName());
        }
        if (loginInfo.getBssLng() != null) {
            languageView.setText(loginInfo.getBssLng());
        }
        if (loginInfo.getBssDep() != null) {
            departmentView.setText(loginInfo.getBssDep());
        }
        if (loginInfo.getBssThumbnail() != null) {
            ProfileManager.getInstance(this).loadCircleImage(profileImage, this.loginInfo);
        }

        try {
            // the login url is expected as protocol://host:port
            String url = loginInfo.getLoginUrl();
            String protocol = url.split(":|\\/")[0];
            String host = url.split(":|\\/")[3];
            int port = Integer.parseInt(url.split(":|\\/")[4]);

            PTTEngineer.getInstance(context).setDirectInputServerProtocol(protocol);
            PTTEngineer.getInstance(context).setDirectInputServerPort(port);
            PTTEngineer.getInstance(context).setDirectInputServerHost(host);

        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, "It's wrong. ex) https://domain:port");
                    finish();
                }
            });
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doAuthenticate(true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCertificationActivity();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ALog.debug(this, "onDestroy()");
    }

    /**
     * Sends the payload to ProvisionManager.authinfo and turns the HTTP code in the reply into
     * settings updates and the next screen or dialog; isShow only controls whether notice and help
     * ids are recorded as read.
     */
    public final void doAuthenticate(boolean isShow) {
        if (loginInfo == null) {
            return;
        }
        final String bssId = loginInfo.getBssId();
        final String bssbssPwd = loginInfo.getBssPwd();
        final String bssIdNow = settings.getBssId();
        final String bssPwdNow = settings.getBssbssPwd();
        // Captured before the request so the callback can tell whether the payload's account
        // differs from the one already stored on the device.
        final long oldIuid = PTTSettings.getInstance(context).getLocalId();

        PopupManager.getInstance(context).showLoading((Activity) context, false, "doOKTKAuth");
        ProvisionManager.getInstance(context).authinfo(loginInfo, 1, new ProvisionManager.Listener() {

            private void showNotFoundError() {
                showLogoutConfirmDialog(context.getString(R.string.popup_msg_warning_not_found));
            }

            @Override
            public void onResponse(HttpResponse response) {
                PopupManager.getInstance(context).hideLoading("doOKTKAuth");
                if (isDESTROYED()) {
                    return;
                }

                // Transport failures end here with a delayed dialog whose confirm returns to
                // certification; under the Nesic flavor a connection timeout shows the invalid
                // host/IP message instead of the generic reason text.
                if (!response.isEOK()) {
                    if (PTTConfig.isFlavorNesic() && response.getHttpReason() == EReason.ECONNTIMEO) {
                        showDelayedDialog(getResources().getString(R.string.ereason_to_string_invalid_hostip), 1000);
                    } else if (PTTConfig.isFlavorSmcon() && response.getHttpReason() == EReason.ECONNTIMEO) {
                        showDelayedDialog(PTTUtil.reason2String(response.getHttpReason()), 1000);
                    } else {
                        showDelayedDialog(PTTUtil.reason2String(response.getHttpReason()), 1000);
                    }
                    return;
                }

                JSAuthInfoRes baseRes = (JSAuthInfoRes) response.getObject();
                int code = response.getCode();

                switch (code) {
                    case HttpURLConnection.HTTP_OK: {
                        ALog.debug(this, "onResponse: newIuid[%d], oldIuid[%d]", loginInfo.getIuid(), oldIuid);
                        // The server's profile must belong to the same iuid as the QR payload;
                        // otherwise nothing is saved and the user is offered a logout through
                        // showLogoutConfirmDialog.
                        if (baseRes.getProfile().getIuid().longValue() != loginInfo.getIuid().longValue()) {
                            runOnUiThread(this::showNotFoundError);

                            return;
                        }

                        MCS.buildSettingsAuth(PTTSettings.getInstance(context), baseRes);

                        // A different account than the stored local id wipes per-account state:
                        // the database truncate is posted to the handler, while the last joined
                        // channel, picked channel and options are cleared right away.
                        if (loginInfo.getIuid().intValue() != oldIuid) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    com.ti2.okitoki.Log.w(TAG, "[doOKTKAuth]  DatabaseManager.getInstance(mContext).truncate();");
                                    DatabaseManager.getInstance(context).truncate();
                                }
                            });
                            com.ti2.okitoki.Log.w(TAG, "[doOKTKAuth]  PTTOptions.getInstance(mContext).clear()");

                            ChannelManager.getInstance(context).setLastJoinedChannel(null);
                            PTTSettings.getInstance(context).clearLastJoinedChannel();
                            ChannelPicker.getInstance(context).setPickedChannel(null, "doOKTKAuth()");
                            PTTOptions.getInstance(context).clear();
                        }

                        if (loginInfo.getBssDep() != null) {
                            settings.setDepartment(loginInfo.getBssDep());
                        }

                        if (loginInfo.getBssLngCd() !=null) {
                            settings.setUserCountryCode(loginInfo.getBssLngCd());
                        }

                        if (loginInfo.getBssLng() != null) {
                            settings.setLanguage(loginInfo.getBssLng());
                        }

                        // A missing employee block counts as grade 0, so force-PTT is set only
                        // when the grade is exactly 1; for example grade 2 or no block both store
                        // false.
                        int empGrade = baseRes.getBssEmpInfo() != null ? baseRes.getBssEmpInfo().getEmpGrade() : 0;
                        PTTSettings.getInstance(context).setForcePttFlag(empGrade == 1);

                        if (baseRes.getBssCompanyInfo() != null) {
                            PTTSettings.getInstance(context).setForcePttSid(baseRes.getBssCompanyInfo().getPowerPttSid());
                        }

                        DefaultNetworkManager.getInstance(context).installDefaultNetwork();

                        JSProfileValue profile = baseRes.getProfile();

                        android.util.Log.d(TAG, "[authinfo]: " + profile.toString());
                        com.ti2.okitoki.Log.d(TAG, "[authinfo]:" + profile.toString());

                        settings.setPicType(profile.getPicType());
                        settings.setDefaultImageNum(profile.getDefaultImg());
                        settings.setLocalName(profile.getNickName());
                        settings.setNickName(profile.getNickName());
                        settings.setStatusMessage(profile.getStatusMessage());
                        settings.setProfilePhoto(profile.getImageUrl());
                        settings.setProfilePhotoThum(profile.getThumbUrl());

                        // The BSS id and password from the payload are saved only after the
                        // profile fields, inside the HTTP 200 branch, so failed or mismatched
                        // logins never overwrite them.
                        settings.setBssId(bssId);
                        settings.setBssbssPwd(bssbssPwd);

                        // Records the newest notice, BSS notice and help ids from the reply as
                        // last read; each is skipped when its block is absent.
                        if (isShow) {
                            JSNotice bssNotice = baseRes.getNoticeInfo() != null ? baseRes.getNoticeInfo().getNotice() : null;
                            if (bssNotice != null) {
                                settings.setLastReadNoticeId(bssNotice.getLastNoticeId());
                            }
                            JSNotice bssBssNotice = baseRes.getNoticeInfo() != null ? baseRes.getNoticeInfo().getBssNotice() : null;
                            if (bssBssNotice != null) {
                                settings.setLastBssReadNoticeId(bssBssNotice.getLastNoticeId());
                            }
                            JSHelp help = baseRes.getHelp();
                            if (help != null) {
                                settings.setLastReadHelpId(help.getLastHelpId());
                            }
                        }
                        try {
                            String currentAppVersion = settings.getAppVersion();
                            JSAppUpdate appUpdate = baseRes.getAppUpdate();

                            if (appUpdate != null) {
                                String updateAppVersion = appUpdate.getAppVersion();
                                int compare = VersionCheckUtil.compareTo(currentAppVersion, updateAppVersion);

                                // A negative compare means the installed version is older than the
                                // offered one; forceUpdate 0 shows the skippable dialog and 1 the
                                // mandatory one, and both return so the main screen is not opened
                                // yet. Any other forceUpdate value falls through to the notice or
                                // main-screen step.
                                if (compare < 0) {
                                    if (appUpdate.getForceUpdate() == 0) {
                                        showOptionalUpdateDialog(1000, isShow);
                                        return;
                                    } else if (appUpdate.getForceUpdate() == 1) {
                                        showForcedUpdateDialog(1000);
                                        return;
                                    }
                                }
                            }
                            if (baseRes.getEventNotice() != null) {
                                showNoticePopup(isShow, baseRes.getEventNotice());
                            } else {
                                startMainActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Service unavailable only shows the server's event notice when one is
                    // present; with no notice nothing is shown and the screen stays as it is.
                    case HttpURLConnection.HTTP_UNAVAILABLE: {
                        if (baseRes != null && baseRes.getEventNotice() != null) {
                            showNoticePopup(isShow, baseRes.getEventNotice());
                        }
                        break;
                    }
                    case HttpURLConnection.HTTP_NOT_ACCEPTABLE: {
                        showForcedUpdateDialog(1000);
                        break;
                    }
                    case HttpURLConnection.HTTP_CONFLICT: {
                        // On a duplicate-login conflict the stored phone number is cleared unless
                        // it was marked as modified by the user.
                        if (!PTTEngineer.getInstance(context).getPhoneNumberModified()) {
                            PTTEngineer.getInstance(context).setPhoneNumber(null);
                        }
                        showDelayedDialog(getResources().getString(R.string.popup_msg_warning_duplicated_login), 1000);
                        break;
                    }

                    default:
                        // Any other status code is reported as account not found, with confirm
                        // returning to certification.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDelayedDialog(getResources().getString(R.string.popup_msg_warning_not_found), 1000);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Marks joining complete, clears the user power-off flag and the stored peripheral device,
     * then opens the main screen with this activity's intent passed along; the zero transition
     * turns off the switch animation and finish takes this screen out of the back stack.
     */
    public final void startMainActivity() {
        if (!PTTSettings.getInstance(this).getJoinCompleted()) {
            PTTSettings.getInstance(this).setJoinCompleted(true);
        }

        if (PTTSettings.getInstance(this).getPowerOffByUser()) {
            PTTSettings.getInstance(this).setPowerOffByUser(false);
        }
        PTTSettings.getInstance(this).setPeripheralDevice(null);

        PTTIntent.startMainActivity(this, getIntent(), null, true, "goToMainActivity");
        overridePendingTransition(0, 0);

        finish();
    }

    /**
     * Chooses between two dialogs from the event notice: one whose confirm stops the app, and one
     * whose confirm continues to the main screen.
     */
    public final void showNoticePopup(boolean isShow, JSEventNotice eventNotice) {
        try {
            // a force-stop notice stops the app when confirmed
            if (eventNotice.getForceStop() != null && eventNotice.getForceStop() == 1) {
                PopupManager.getInstance(context).showDialog(QrLoginConfirmActivity.this, eventNotice.getTitle(), eventNotice.getText()
                        , getString(R.string.common_button_confirm), null, 1000L, new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                                PTTUtil.stopApp(QrLoginConfirmActivity.this, false);
                                finish();
                            }

                            @Override
                            public void onNagativeClick() {
                                finish();
                            }
                        });
            } else {
                PopupManager.getInstance(context).showDialog(QrLoginConfirmActivity.this, eventNotice.getTitle(), eventNotice.getText()
                        , getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                                // In the HYTERA variant confirm only closes the dialog and does
                                // not open the main screen.
                                if (VariantManager.isHYTERA()) {
                                    return;
                                }
                                startMainActivity();
                            }

                            @Override
                            public void onNagativeClick() {
                            }
                        });
            }

        } catch (Exception e) {
            // A null notice would throw here and only be printed; the callers in doAuthenticate
            // check for null before calling.
            e.printStackTrace();
        }
    }

    /**
     * Shows a popup window anchored on the ID_ROOT view whose single button closes this screen; it
     * is used for logout failures.
     */
    public final void showErrorPopup(String errorMessage) {
        CommonPopupWindow popup = new CommonPopupWindow(QrLoginConfirmActivity.this, findViewById(R.id.ID_ROOT)
                , getString(R.string.common_title_00), errorMessage
                , null, getString(R.string.common_button_confirm), null);
        popup.setListener(new CommonPopupWindow.IPopupListener() {
            @Override
            public void onLeftClick() {
                popup.dismiss();

                finish();
            }

            @Override
            public void onRightClick() {
            }
        });

        // Showing is posted to the UI thread because this method is called from a network
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popup.show();
            }
        });
    }

    /**
     * Shows a one-button message after duration milliseconds through the main-thread handler;
     * confirming always returns to the certification screen.
     */
    public final void showDelayedDialog(String message, long duration) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PopupManager.getInstance(context).showDialog(QrLoginConfirmActivity.this, null, message, getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        openCertificationActivity();
                    }

                    @Override
                    public void onNagativeClick() {
                    }
                });
            }
        }, duration);
    }

    /**
     * Mandatory update prompt: confirm opens ApkDownloadActivity for result with request code
     * 1002, declining finishes this screen, and the link opens the stored app download URL in an
     * external viewer.
     */
    public final void showForcedUpdateDialog(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                PopupManager.getInstance(context).showUpdateDialog(QrLoginConfirmActivity.this, true
                        , new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                                Intent intent = new Intent(context, ApkDownloadActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivityForResult(intent, 1002);
                            }

                            @Override
                            public void onNagativeClick() {
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Parsing the URL or finding no activity for ACTION_VIEW can
                                // throw; the exception is only printed and this screen stays open.
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(settings.getAppDownloadUrl()));
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }, delay);
    }

    /**
     * Same dialog as the forced update with the optional flag; declining continues to the main
     * screen except in the HYTERA variant, where it only dismisses.
     */
    public final void showOptionalUpdateDialog(long delay, boolean isShow) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                PopupManager.getInstance(context).showUpdateDialog(QrLoginConfirmActivity.this, false
                        , new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                                Intent intent = new Intent(context, ApkDownloadActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivityForResult(intent, 1002);
                            }

                            @Override
                            public void onNagativeClick() {
                                if(VariantManager.isHYTERA()) {
                                    return;
                                }
                                startMainActivity();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(settings.getAppDownloadUrl()));
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }, delay);
    }

    /**
     * Shows the given message with a single confirm button that runs logout, which on success
     * returns to certification; it is used when the server profile belongs to another iuid.
     */
    public final void showLogoutConfirmDialog(String errorMessage) {
        PopupManager.getInstance(context).showDialog(this, null, errorMessage, context.getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
            @Override
            public void onPositiveClick() {
                logout();
            }

            @Override
            public void onNagativeClick() {

            }
        });
    }
}
