/*
 * Builds the version-information settings screen: it binds the action bar, the notice buttons and
 * the version rows, shows the installed app version, and enables the update button when the stored
 * latest version compares as newer. onCreate reads the installed version from AppUtils and the
 * latest version from PTTSettings, then sets up key-focus links between the back button and the
 * update button. Clicks go to onClick: the back area finishes the screen, and the update button
 * opens an update dialog. From that dialog the user either starts ApkDownloadActivity or opens the
 * stored download URL.
 */
package com.ti2.okitoki.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.engineer.EngineerActivity;
import com.ti2.okitoki.ui.popup.ApkDownloadActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

public class VersionSettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = VersionSettingActivity.class.getSimpleName();

    public RelativeLayout leftButtonLayout;
    public ImageView leftButton;
    public TextView titleView;
    public RelativeLayout rightButtonLayout;
    public ImageView rightButton;

    public Button privacyNoticeButton;
    public Button serviceAgreementButton;
    public Button locationServiceAgreementButton;
    public Button openSourceNoticeButton;
    public View currentVersionLayout;
    public View latestVersionLayout;
    public TextView currentVersionText;
    public TextView latestVersionText;
    public Button updateButton;

    /**
     * Only logs the view, its new focus state and the view that currently holds focus; it changes
     * no state.
     */
    public View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Log.d(TAG, "onFocusChange() - view: " + view + ", b: " + hasFocus + ", current: "
                    + getCurrentFocus());
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_version_info_layout);

        currentVersionLayout = findViewById(R.id.ll_current_version);
        latestVersionLayout = findViewById(R.id.ll_latest_version);

        // The latest-version row starts hidden, so the server version written into it below is not
        // displayed.
        latestVersionLayout.setVisibility(View.GONE);

        leftButtonLayout = (RelativeLayout)findViewById(R.id.action_bar_left_btn_layout);
        leftButtonLayout.setOnClickListener(this);

        leftButton = (ImageView)findViewById(R.id.action_bar_left_btn);
        leftButton.setVisibility(View.VISIBLE);

        titleView = (TextView)findViewById(R.id.action_bar_title);
        titleView.setText(getString(R.string.version_info));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the title is passed to CurrentManager.tap along with this screen's
                // name. The engineer screen opens only when that call returns true.
                if(CurrentManager.getInstance(VersionSettingActivity.this).tap(11, "VersionSettingActivity")) {
                    Intent engineerSettings = new Intent(VersionSettingActivity.this, EngineerActivity.class);
                    // NEW_TASK lets the engineer screen start from this click without depending on
                    // the current task.
                    engineerSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(engineerSettings);
                }
            }
        });

        rightButtonLayout = (RelativeLayout)findViewById(R.id.action_bar_right_btn_layout);
        rightButton = (ImageView)findViewById(R.id.action_bar_right_btn);
        rightButton.setVisibility(View.GONE);

        privacyNoticeButton = (Button) findViewById(R.id.privacy_notice_btn);
        privacyNoticeButton.setOnClickListener(this);
        serviceAgreementButton = (Button) findViewById(R.id.service_agreement_btn);
        serviceAgreementButton.setOnClickListener(this);
        locationServiceAgreementButton = (Button) findViewById(R.id.location_service_agreement_btn);
        locationServiceAgreementButton.setOnClickListener(this);
        openSourceNoticeButton = (Button) findViewById(R.id.open_source_notice_btn);
        openSourceNoticeButton.setOnClickListener(this);

        currentVersionText = (TextView) findViewById(R.id.tv_current_version);
        latestVersionText = (TextView) findViewById(R.id.tv_latest_version);
        updateButton = (Button) findViewById(R.id.bt_update);
        updateButton.setOnClickListener(this);

        // The update button starts hidden; only its enabled state is decided below.
        updateButton.setVisibility(View.GONE);

        String clientVersion = AppUtils.getAppVersion(this);
        // This can be empty when no latest version has been stored, and the row text then reads
        // just "V ".
        String serverVersion = PTTSettings.getInstance(this).getAppLatestVersion();
        currentVersionText.setText("V " + clientVersion);
        latestVersionText.setText("V " + serverVersion);

        // Stays false when the server version is empty, or when compareVersion throws. It becomes
        // true only when compareVersion returns exactly -1 for (client, server).
        boolean downloadable = false;
        if(!TextUtils.isEmpty(serverVersion)) {
            try {
                downloadable = AppUtils.compareVersion(clientVersion, serverVersion) == -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(downloadable) {
            updateButton.setEnabled(true);
        } else {
            updateButton.setEnabled(false);
        }

        /**
         * key navigation
         */
        initFocusNavigation6();
    }

    /**
     * Must run after onCreate has bound leftButtonLayout, titleView and updateButton. It makes
     * those three views focusable and links DPAD down from the back area to the update button and
     * DPAD up back again. It then gives the back area the initial focus.
     */
    public final void initFocusNavigation6() {
        Log.d(TAG, "initFocusNavigation() ");

        //focus up,down
        FocusUtil.initFocusable(updateButton, FocusUtil.mDummyFocusChangeListener);

        FocusUtil.initFocusable(leftButtonLayout, FocusUtil.mDummyFocusChangeListener);
        FocusUtil.initFocusable(titleView, FocusUtil.mDummyFocusChangeListener);

        leftButtonLayout.setNextFocusDownId(updateButton.getId());

        updateButton.setNextFocusUpId(leftButtonLayout.getId());

        leftButtonLayout.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity. The update button shows the update dialog built by
        // PopupManager.
        switch (v.getId()) {
            case R.id.action_bar_left_btn_layout:
                finish();
                break;

            case R.id.bt_update:
                PopupManager.getInstance(this).showUpdateDialog(this, false, new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent apkDownloadIntent = new Intent(VersionSettingActivity.this, ApkDownloadActivity.class);
                        // With SINGLE_TOP and CLEAR_TOP, an existing ApkDownloadActivity in the
                        // task is brought forward with the activities above it cleared, rather
                        // than a second copy being stacked.
                        apkDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(apkDownloadIntent);
                    }

                    @Override
                    public void onNagativeClick() {

                    }
                }, new View.OnClickListener() {
                    // Opens the download URL stored in PTTSettings through AppUtils.goToURL.
                    // PopupManager decides which dialog control triggers it.
                    @Override
                    public void onClick(View view) {
                        String url = PTTSettings.getInstance(VersionSettingActivity.this).getAppDownloadUrl();
                        AppUtils.goToURL(VersionSettingActivity.this, url);
                    }
                });
                break;
        }
    }

}
