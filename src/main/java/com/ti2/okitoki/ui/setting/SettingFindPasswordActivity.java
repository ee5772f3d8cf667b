/*
 * Lets the user request a temporary password by SMS for a phone number. onCreate gets the
 * settings, BSS, phone-number and region singletons, then initViews sets up the close buttons, the
 * digit-only input and the confirm button, and updateConfirmState recomputes that button on every
 * text change. Pressing confirm formats the typed number to E.164 and refuses to send while the
 * last successful request is too recent; otherwise it calls ProvisionManager. A successful
 * response records the request time, may replace the stored BSS password with the returned
 * temporary one, and closes the screen.
 */
package com.ti2.okitoki.ui.setting;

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

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PhoneNumberManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.scs.json.JSScsTemporaryPasswordRes;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

public class SettingFindPasswordActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	public static final String TAG = SettingFindPasswordActivity.class.getSimpleName();

	/**
	 * Holds this activity. onCreate sets it before initViews runs, because initViews and the click
	 * handlers pass it to PTTUtil, PTTSettings and PopupManager.
	 */
	public Context context = null;
	public View contentView = null;

	public RelativeLayout leftBtnLayout = null;
	public ImageView leftBtn = null;
	public RelativeLayout rightBtnLayout = null;
	public ImageView rightCloseBtn = null;

	public EditText phoneNumInput = null;
	public ImageView phoneNumClear = null;
	public Button confirmBtn = null;

	public PTTSettings settings;

    /**
     * Region that PhoneNumberManager.getE164Fmt uses to turn the typed digits into an E.164
     * number; read once in onCreate from CurrentManager.
     */
    public String regionCode;
	public BSSManager bssManager;
	public PhoneNumberManager phoneNumberManager;

	/**
	 * Number sent with the temporary-password request; recomputed on every confirm click.
	 */
	public String e164Number;
	/**
	 * Cap applied by the LengthFilter in initViews, so the input never holds more than 20
	 * characters.
	 */
	public final int maxLength = 20;

	/**
	 * Looks views up in the inflated layout, so it needs setContentView and the context field set
	 * first, as onCreate does. The left action-bar button is hidden, leaving the right close
	 * button as the action bar's only control.
	 */
	public final void initViews() {
		leftBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
		leftBtnLayout.setVisibility(View.GONE);
		leftBtn = (ImageView) findViewById(R.id.action_bar_left_btn);
		leftBtn.setVisibility(View.GONE);

		rightBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
		rightBtnLayout.setVisibility(View.VISIBLE);
		rightBtnLayout.setOnClickListener(this);
		rightBtnLayout.setFocusable(true);
		rightCloseBtn = (ImageView) findViewById(R.id.action_bar_right_close_btn);
		rightCloseBtn.setVisibility(View.VISIBLE);
		rightCloseBtn.setOnClickListener(this);
		rightCloseBtn.setFocusable(true);

		phoneNumInput = (EditText) findViewById(R.id.et_phone_num_input);

		phoneNumClear = (ImageView) findViewById(R.id.iv_phone_num_clear);
		phoneNumClear.setVisibility(View.GONE);
		phoneNumClear.setOnClickListener(this);

		String localNumber = "";

		// Prefills the device's own number when one is available, so a user on their own phone can
		// confirm without typing; the field stays editable in both branches.
		if(PTTUtil.hasPhoneNo(context)){
			localNumber = PTTUtil.getLocalNumber(context);
			phoneNumInput.setText(localNumber);
			phoneNumInput.setEnabled(true);
		}else{
			phoneNumInput.setText("");
			phoneNumInput.setEnabled(true);
		}

		// 숫자 제한
		phoneNumInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Both filters run before the text watcher sees a change: phoneNumFilter drops whole
		// insertions that contain symbols or whitespace, and LengthFilter truncates at maxLength.
		phoneNumInput.setFilters(new InputFilter[]{phoneNumFilter, new InputFilter.LengthFilter(maxLength)});

		// Rechecks the confirm state on each change, including setText("") from the clear icon, so
		// the button and clear icon follow the field.
		phoneNumInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d(TAG, "etPhoneNumInput - onTextChanged : " + phoneNumInput.getText());
				//입력한 텍스트 변화중
				String phone_num = s.toString();

				//길이가 변한 상태 이므로  길이를 체크 해야 한다.
				updateConfirmState(phone_num);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		confirmBtn = (Button) findViewById(R.id.bt_confirm);
		confirmBtn.setOnClickListener(this);
		confirmBtn.setClickable(false);
		confirmBtn.setEnabled(false);
		confirmBtn.setFocusable(false);

		// The watcher was added after setText above, so the prefilled number never reached it;
		// this call applies the same rule to the initial value.
		updateConfirmState(localNumber);
	}

	/**
	 * Shows the clear icon whenever the text is non-empty and enables confirm only above 9
	 * characters: "0101234567" (10) enables it, "010123456" (9) keeps it disabled, and "" also
	 * hides the clear icon. Clickable, enabled and focusable are always set together.
	 */
	public final void updateConfirmState(String phone_num) {
		if(!TextUtils.isEmpty(phone_num)){
			phoneNumClear.setVisibility(View.VISIBLE);
			// 버튼 활성화 ////////////////
			confirmBtn.setClickable(false);
			confirmBtn.setEnabled(false);
			confirmBtn.setFocusable(false);

			if(phone_num.length() > 9){
				confirmBtn.setClickable(true);
				confirmBtn.setEnabled(true);
				confirmBtn.setFocusable(true);
			}else{
				confirmBtn.setClickable(false);
				confirmBtn.setEnabled(false);
				confirmBtn.setFocusable(false);
			}
		}else{
			// 버튼 비활성화 ////////////////
			confirmBtn.setClickable(false);
			confirmBtn.setEnabled(false);
			confirmBtn.setFocusable(false);

			phoneNumClear.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns "" to drop the whole inserted range when any character in source[start, end) is a
	 * surrogate, an OTHER_SYMBOL character or whitespace; returning null keeps the insertion as
	 * typed. Pasting "010 1234", for example, is rejected entirely rather than stripped of its
	 * space.
	 */
	public InputFilter phoneNumFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			for (int i = start; i < end; i++) {
				int type = Character.getType(source.charAt(i));

				if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
					return "";
				} else {
					for (int idx = start; idx < end; idx++) {
						if (Character.isWhitespace(source.charAt(idx))) {
							return "";
						}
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

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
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

    /**
     * Both the close button and its layout finish the activity; the clear icon empties the field,
     * which the text watcher then reflects.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			case R.id.action_bar_right_btn_layout:
			case R.id.action_bar_right_close_btn:
				// 닫기 버튼
				finish();
				break;
			case R.id.iv_phone_num_clear:
				// 입력한 전화번호를 제거
				phoneNumInput.setText("");
				break;
			case R.id.bt_confirm:
				// 비밀번호 재설정 요청
				if (phoneNumInput.getText().toString() != null && phoneNumInput.getText().toString() != "") {
					if(PTTUtil.hasPhoneNo(context)){
						e164Number = PTTSettings.getInstance(context).getLocalE164();
					}else {
						e164Number = phoneNumberManager.getE164Fmt(phoneNumInput.getText().toString(), regionCode);
					}
				}

				// Whichever branch ran above, the number actually sent is the typed text formatted
				// with regionCode.
				e164Number = phoneNumberManager.getE164Fmt(phoneNumInput.getText().toString(), regionCode);

				// Throttle: while getCurrentDiffMinute, given the time saved by the last
				// successful request, returns less than 10, nothing is sent and a warning dialog
				// is shown. That time is written only on success, so failed requests start no
				// wait.
				if(PTTUtil.getCurrentDiffMinute(PTTSettings.getInstance(context).getPasswdTempReqDateTime()) < 10){
					Log.w(TAG, "smsTemporaryPassword - remain 10 min check time");
					PopupManager.showDialog((BaseActivity) SettingFindPasswordActivity.this, R.string.warning_popup_smsreq_remain_10min);
				}else{
					// The loading overlay is shown with false (not cancelable) and is hidden first
					// in the response callback.
					PopupManager.getInstance(context).showLoading((Activity) context, false, "SettingFindPasswordActivity");
					ProvisionManager.getInstance(context).smsTemporaryPassword(e164Number, new ProvisionManager.Listener() {
						@Override
						public void onResponse(HttpResponse httpResponse) {
							// 로딩 화면 종료
							PopupManager.getInstance(context).hideLoading("FindPasswordActivity");

							// On failure the screen stays open with an error dialog whose buttons
							// only dismiss it, so the user can correct the number and retry.
							if(!httpResponse.isSUCC()){
								Log.e(TAG, "smsTemporaryPassword - error!! : " + httpResponse.getCode());
								PopupManager.getInstance(context).showDialog((Activity) context,null,
										context.getString(R.string.input_phone_num_error),
										context.getString(R.string.common_button_confirm), new CommonPopup.IPopupMsgListener() {
									@Override
									public void onPositiveClick() {
									}

									@Override
									public void onNagativeClick() {
									}
								});
							}

							if (httpResponse.isSUCC()) {
								// json parsing 처리
								try {
									// 요청 시각 저장
									long timeMillis = System.currentTimeMillis();
									// This saved time is what the check against 10 above compares
									// with.
									PTTSettings.getInstance(context).setPasswdTempReqDateTime(timeMillis);

									// 현재 사용기 bss정보
									String strBssID_mine = PTTSettings.getInstance(context).getBssId();
									String strBssPWD_mine = PTTSettings.getInstance(context).getBssbssPwd();

									Log.d(TAG, "smsTemporaryPassword - success reset password realtime!! " +
											"strBssID_mine : "  + strBssID_mine);
									JSScsTemporaryPasswordRes tempPasswdRes = JSUtil.json2Object(httpResponse.getContents(), JSScsTemporaryPasswordRes.class);
									// The stored BSS password is replaced only when the stored ID
									// and password are both non-empty, the response parsed, and
									// its user_id equals the stored ID. A reset for another
									// account's number therefore leaves this device's credentials
									// as they were.
									if(!TextUtils.isEmpty(strBssID_mine) && !TextUtils.isEmpty(strBssPWD_mine) && tempPasswdRes != null){
										Log.d(TAG, "smsTemporaryPassword - change password realtime!! tempPasswdRes : " + tempPasswdRes.toString());
										if(strBssID_mine.equals(tempPasswdRes.getUser_id())){
											Log.d(TAG, "smsTemporaryPassword - change password same ID - strBssID_mine:" + strBssID_mine);
											PTTSettings.getInstance(context).setBssbssPwd(tempPasswdRes.getUser_temporary_password());
										}
									}
								}catch (Exception e){
									// Parsing and settings errors are only printed; finish() below
									// still runs, so every successful response closes the screen.
									e.printStackTrace();
								}
								finish();
							}
						}
					});
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
}
