/*
 * Join-flow screen that shows the company name stored in PTTSettings and lets the user confirm it,
 * enter a new company code, or close. onCreate inflates the layout and fetches the settings and
 * BSSManager before initViews, because initViews reads the company name from settings. Confirm
 * reads the code-auth mode from PTTSettings when tapped. Mode 1 opens
 * CertificationAccountActivity, mode 2 calls goToCertificationNumber, and other values do nothing.
 * The new-code link replaces this screen with JoinCompanyCodeActivity.
 */
package com.ti2.okitoki.ui.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.okitoki.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

public class CheckCompanyActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    public static final String TAG = CheckCompanyActivity.class.getSimpleName();

    public Context context = null;
    public View contentView = null;
    public PTTSettings settings;
    public BSSManager bssManager;

    public RelativeLayout actionBarLeftBtnLayout;
    public ImageView actionBarLeftBtn;
    public RelativeLayout actionBarRightBtnLayout;
    public ImageView actionBarRightCloseBtn;
    public TextView cpNameText;
    public TextView newCompanyCodeText;
    public TextView personalPrivacyText;
    public Button confirmButton;

    /**
     * Hides the left action-bar controls and shows the right close layout and icon, both of which
     * finish the screen. settings must already be set because cpNameText is filled from it.
     */
    public final void initViews() {
        actionBarLeftBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        actionBarLeftBtnLayout.setVisibility(View.GONE);

        actionBarLeftBtn = (ImageView) findViewById(R.id.action_bar_left_btn);
        actionBarLeftBtn.setVisibility(View.GONE);

        actionBarRightBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
        actionBarRightBtnLayout.setVisibility(View.VISIBLE);
        actionBarRightBtnLayout.setOnClickListener(this);
        actionBarRightBtnLayout.setFocusable(true);

        actionBarRightCloseBtn = (ImageView) findViewById(R.id.action_bar_right_close_btn);
        actionBarRightCloseBtn.setVisibility(View.VISIBLE);
        actionBarRightCloseBtn.setOnClickListener(this);
        actionBarRightCloseBtn.setFocusable(true);

        cpNameText = (TextView) findViewById(R.id.tv_check_company_name);
        cpNameText.setText(settings.getCpName());

        newCompanyCodeText = (TextView) findViewById(R.id.tv_new_company_code);
        newCompanyCodeText.setOnClickListener(this);
        newCompanyCodeText.setFocusable(true);

        personalPrivacyText = (TextView) findViewById(R.id.tv_personal_privacy);
        personalPrivacyText.setOnClickListener(this);
        personalPrivacyText.setFocusable(true);

        confirmButton = (Button) findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setFocusable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be assigned before the managers and initViews, which all receive it.
        context = this;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then set as the whole content view.
        contentView = inflater.inflate(R.layout.activity_check_company, null);
        setContentView(contentView);

        settings = PTTSettings.getInstance(context);
        bssManager = BSSManager.getInstance(context);
        initViews();
    }

    public final void goToCertificationNumber() {
        Log.d(TAG, "goToCertificationNumber()");
    }

    /**
     * This screen is not finished here, so Back returns to it.
     */
    public final void goToCertificationAccount() {
        Log.d(TAG, "goToCertificationAccount()");
        startActivity(new Intent(context, CertificationAccountActivity.class));
    }

    public final void goToJoinCompany() {
        Log.d(TAG, "goToJoinCompany()");
        Intent intent = new Intent(context, JoinCompanyCodeActivity.class);
        // If JoinCompanyCodeActivity is already in the task, CLEAR_TOP removes the activities
        // above it and SINGLE_TOP hands the intent to that instance instead of creating a new one;
        // finish then removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The close layout and its icon share one outcome.
        case R.id.action_bar_right_btn_layout:
        case R.id.action_bar_right_close_btn:
            this.finish();
            break;
        
        case R.id.bt_confirm:
            Log.d(TAG, "bt_confirm - " + PTTSettings.getInstance(context).getCpCodeAuth());
            // Read from settings at tap time. For example, 1 opens account certification, 2 goes
            // to number certification, and 0 or any other value leaves the user on this screen.
            int cpCodeAuth = PTTSettings.getInstance(context).getCpCodeAuth();
            switch (cpCodeAuth) {
            case 1:
                goToCertificationAccount();
                break;
            case 2:
                goToCertificationNumber();
                break;
            }
            break;
        
        case R.id.tv_new_company_code:
            goToJoinCompany();
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        
        }
    }

}
