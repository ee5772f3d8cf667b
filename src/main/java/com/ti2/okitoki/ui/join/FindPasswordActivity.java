/*
 * Screen that asks the server to send a temporary password by SMS to a phone number. onCreate sets
 * context, the managers and regionCode before initViews, which pre-fills the device's own number
 * when there is one and attaches an input filter, a length cap and a watcher. The watcher enables
 * Confirm once the text is longer than 9 characters. Confirm formats the text to E.164 and refuses
 * when the stored last-request time is under 10 minutes old. Otherwise it shows a loading popup
 * and calls ProvisionManager. On success it stores the request time and closes; on failure it
 * shows an error dialog and stays open.
 */
package com.ti2.okitoki.ui.join;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PhoneNumberManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	public static final String TAG = FindPasswordActivity.class.getSimpleName();

	public Context context = null;
	public View contentView = null;
	public PTTSettings settings;
	public BSSManager bssManager;
    public PhoneNumberManager phoneNumberManager;
    /**
     * Region used to format the typed number to E.164; set in onCreate before initViews runs.
     */
    public String regionCode;
	public RelativeLayout actionBarLeftBtnLayout;
	public ImageView actionBarLeftBtn;
	public RelativeLayout actionBarRightBtnLayout;
	public ImageView actionBarRightCloseBtn;
	public EditText phoneNumInput;
	public ImageView phoneNumClear;
	public Button confirmButton;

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

		phoneNumInput = (EditText) findViewById(R.id.et_phone_num_input);

		phoneNumClear = (ImageView) findViewById(R.id.iv_phone_num_clear);
		phoneNumClear.setVisibility(View.GONE);
		phoneNumClear.setOnClickListener(this);

		// Stays empty when the device has no number, so the closing updateConfirmButton call
		// leaves Confirm disabled.
		String myPhoneNum = "";

        if (PTTUtil.hasPhoneNo(context)) {
            myPhoneNum = PTTUtil.getLocalNumber(context);
            phoneNumInput.setText(myPhoneNum);
			// The field is editable in both branches, so a pre-filled number can still be changed.
			phoneNumInput.setEnabled(true);
		} else {
			phoneNumInput.setText("");
			phoneNumInput.setEnabled(true);
		}
		phoneNumInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Every edit passes phoneNumFilter first and is then capped at maxLength (20) characters.
		phoneNumInput.setFilters(new InputFilter[]{phoneNumFilter, new InputFilter.LengthFilter(maxLength)});
		// Each edit recomputes the button state from the full current text.
		phoneNumInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				Log.d(TAG, "etPhoneNumInput - onTextChanged : " + phoneNumInput.getText());
				String inputString = s.toString();
				updateConfirmButton(inputString);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		confirmButton = (Button) findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(this);
		// Starts disabled; updateConfirmButton(myPhoneNum) below re-enables it when a pre-filled
		// number is long enough.
		confirmButton.setClickable(false);
		confirmButton.setEnabled(false);
		confirmButton.setFocusable(false);

		updateConfirmButton(myPhoneNum);

	}

	/**
	 * Non-empty text shows the clear icon, and Confirm turns on only above 9 characters. For
	 * example, "1234567890" (10 characters) enables it, while "123456789" leaves it off; empty
	 * text also hides the icon.
	 */
	public final void updateConfirmButton(String strInput){
		if(!TextUtils.isEmpty(strInput)){
			phoneNumClear.setVisibility(View.VISIBLE);
			confirmButton.setClickable(false);
			confirmButton.setEnabled(false);
			confirmButton.setFocusable(false);

			if(strInput.length()>9) {
				confirmButton.setClickable(true);
				confirmButton.setEnabled(true);
				confirmButton.setFocusable(true);
			}else{
				confirmButton.setClickable(false);
				confirmButton.setEnabled(false);
				confirmButton.setFocusable(false);
			}
		}else{
			confirmButton.setClickable(false);
			confirmButton.setEnabled(false);
			confirmButton.setFocusable(false);
			phoneNumClear.setVisibility(View.GONE);
		}

	}

    public final int maxLength = 20;
    /**
     * Rejects a whole insertion if any character is a surrogate, an other-symbol character or
     * whitespace. Returning "" drops the inserted text and null keeps it unchanged, so pasting
     * "123 456" inserts nothing.
     */
    public InputFilter phoneNumFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {

            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));

                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }

                for (int j = start; j < end; j++) {
                    char c = source.charAt(j);

                    if (Character.isWhitespace(c)) {
                        return "";
                    }
                }
            }

            return null;
        }
    };


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_find_password, null);
		setContentView(contentView);

		settings = PTTSettings.getInstance(context);
		bssManager = BSSManager.getInstance(context);
        phoneNumberManager = PhoneNumberManager.getInstance(context);
        regionCode = CurrentManager.getInstance(context).getRegionCode();
		initViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_right_btn_layout:
		case R.id.action_bar_right_close_btn:
			this.finish();
			break;
		case R.id.iv_phone_num_clear:
			// Clearing fires the text watcher, which disables Confirm and hides this icon.
			phoneNumInput.setText("");
			break;

		case R.id.bt_confirm:
			if (phoneNumInput.getText().toString() != null && phoneNumInput.getText().toString() != "") {
				if (PTTUtil.hasPhoneNo(context)) {
					e164PhoneNum = PTTSettings.getInstance(context).getLocalE164();
				}else{
					e164PhoneNum = PhoneNumberManager.getE164Fmt(phoneNumInput.getText().toString(), regionCode);
				}
			}
			// The number sent is always the typed text formatted to E.164 with regionCode, since
			// this assignment replaces whatever was set above.
			e164PhoneNum = PhoneNumberManager.getE164Fmt(phoneNumInput.getText().toString(), regionCode);
			// Time of the last successful request, saved below. While the helper reports under 10
			// minutes since then, a warning dialog is shown and nothing is sent.
			long lastClickTime = PTTSettings.getInstance(context).getPasswdTempReqDateTime();
			if( PTTUtil.getCurrentDiffMinute(lastClickTime )<10){
				Log.w(TAG, "smsTemporaryPassword - remain 10 min check time");
				PopupManager.showDialog(this, R.string.warning_popup_smsreq_remain_10min);
				return ;
			}
			// The loading popup is keyed by the same string passed to hideLoading, which runs on
			// every response before either branch.
			PopupManager.getInstance(context).showLoading((Activity) context, false,"FindPasswordActivity");
			ProvisionManager.getInstance(context).smsTemporaryPassword(e164PhoneNum, new ProvisionManager.Listener() {
				@Override
				public void onResponse(HttpResponse response) {
					Log.d(TAG, "smsTemporaryPassword - onResponse!! response " + response.toString());
					PopupManager.getInstance(context).hideLoading("FindPasswordActivity");

					// On failure the dialog's buttons do nothing, the screen stays open, and the
					// stored time is unchanged, so the user can retry at once.
					if (!response.isSUCC()) {
						Log.e(TAG, "smsTemporaryPassword - error!! : " + response.getCode());
						PopupManager.getInstance(context).showDialog((Activity) context, null,
								context.getString(R.string.input_phone_num_error),
								context.getString(R.string.common_button_confirm),
								new CommonPopup.IPopupMsgListener() {
									@Override
									public void onPositiveClick() {

									}

									@Override
									public void onNagativeClick() {
									}
								});
					}

					if (response.isSUCC()) {
						// The timestamp is saved only on success, so a failed request does not
						// start the 10-minute wait.
						try {
							long currentTime = System.currentTimeMillis();
							PTTSettings.getInstance(context).setPasswdTempReqDateTime(currentTime);
						}catch (Exception e){
							e.printStackTrace();
						}

						finish();

					}
				}
			});
			break;
			default: {
				break;
			}
		}

	}
    /**
     * Set in the Confirm handler and passed to smsTemporaryPassword.
     */
    public String e164PhoneNum;


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		
		}
	}

}
