package com.ti2.okitoki.ui.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.proto.http.mcs.json.JSCompanyInfo;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsCompanyAuthRes;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.net.HttpURLConnection;

/**
 * Company code entry, reached from CheckCompanyActivity's "new company code" link and from
 * SplashActivity.joinCompanyCodeRunnable. The code is checked with
 * ProvisionManager.companyCodeRequest (GET /acs/company/auth, header tn-cp-code). On a 200 with
 * "company-info" the company's code, name and auth type (cpCodeAuth: 1 account, 2 number) are
 * stored and CheckCompanyActivity shows the company and routes by the auth type. Any other reply
 * shows the not-found text under the field.
 */
public class JoinCompanyCodeActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = JoinCompanyCodeActivity.class.getSimpleName();

    public Context context = null;
    public PTTSettings settings;

    public View actionBarRightBtnLayout;
    public View actionBarRightCloseBtn;
    public EditText companyCodeEdit;
    public TextView errorText;
    public Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_company_code);
        context = this;
        settings = PTTSettings.getInstance(context);

        actionBarRightBtnLayout = findViewById(R.id.action_bar_right_btn_layout);
        actionBarRightBtnLayout.setOnClickListener(this);
        actionBarRightCloseBtn = findViewById(R.id.action_bar_right_close_btn);
        actionBarRightCloseBtn.setOnClickListener(this);

        errorText = (TextView) findViewById(R.id.tv_company_code_error);

        confirmButton = (Button) findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);

        companyCodeEdit = (EditText) findViewById(R.id.et_company_code);
        companyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                errorText.setVisibility(View.GONE);
                confirmButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_right_btn_layout:
            case R.id.action_bar_right_close_btn:
                finish();
                break;

            case R.id.bt_confirm:
                requestCompanyCode(companyCodeEdit.getText().toString().trim());
                break;
        }
    }

    public final void requestCompanyCode(final String companyCode) {
        Log.d(TAG, "requestCompanyCode() - " + companyCode);
        if (TextUtils.isEmpty(companyCode)) {
            return;
        }

        showLoading(false, "requestCompanyCode");
        ProvisionManager.getInstance(context).companyCodeRequest(companyCode, new ProvisionManager.Listener() {
            @Override
            public void onResponse(final HttpResponse response) {
                hideLoading("requestCompanyCode");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDESTROYED()) {
                            return;
                        }
                        handleCompanyCodeResponse(response);
                    }
                });
            }
        });
    }

    public final void handleCompanyCodeResponse(HttpResponse response) {
        if (!response.isEOK()) {
            errorText.setText(PTTUtil.reason2String(response.getHttpReason()));
            errorText.setVisibility(View.VISIBLE);
            return;
        }

        JSCompanyInfo companyInfo = null;
        if (response.getCode() == HttpURLConnection.HTTP_OK && response.getObject() instanceof JSMcsCompanyAuthRes) {
            companyInfo = ((JSMcsCompanyAuthRes) response.getObject()).getCompany_info();
        }

        if (companyInfo == null) {
            errorText.setText(R.string.join_company_code_invalid);
            errorText.setVisibility(View.VISIBLE);
            return;
        }

        settings.setCpCode(companyInfo.getCpCode());
        settings.setCpName(companyInfo.getCpName());
        settings.setCpCodeAuth(companyInfo.getAuthType());

        Intent intent = new Intent(context, CheckCompanyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
