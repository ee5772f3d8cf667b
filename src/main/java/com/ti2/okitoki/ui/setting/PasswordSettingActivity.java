/*
 * Lets the user choose a new password by typing it twice, then submits it through ProvisionManager
 * and stores it in PTTSettings. onCreate inflates the layout, fetches the PTTSettings and
 * BSSManager singletons and calls initViews, which wires both password fields with input filters,
 * text watchers and editor actions, and leaves the confirm button disabled. A confirm click
 * compares the two fields and checks them with checkPattern, then shows a loading popup and
 * converts and encrypts the text before calling passwordChange. The asynchronous response hides
 * the popup and then either shows an error dialog or saves the encrypted password, sets RESULT_OK
 * and finishes.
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
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.StringUtil;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One onClick serves every clickable view registered in initViews and tells them apart by view id;
 * the focus callback does nothing.
 */
public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	public static final String TAG = PasswordSettingActivity.class.getSimpleName();

	/**
	 * Set to this activity in onCreate, so the casts to Activity used for popups in onClick hold.
	 */
	public Context mContext = null;
	public View mContentView = null;
	public PTTSettings pttSettings;
	public BSSManager mBSSManager;

	public RelativeLayout leftBtnLayout;
	public ImageView leftBtn;
	public TextView actionBarTitle;
	public RelativeLayout rightBtnLayout;
	public ImageView rightBtn;
	public ImageView rightCloseBtn;

	public TextView passwordExplain;

	public EditText newPassword;
	public ImageView newPasswordHint;
	public ImageView newPasswordClear;

	public EditText passwordCheck;
	public ImageView passwordCheckHint;
	public ImageView passwordCheckClear;

	public TextView wrongPassword;

	public Button confirmButton;

	public LinearLayout findMyAccount;

	/**
	 * Rejects a whole insertion when any character in source[start, end) is a surrogate half, an
	 * OTHER_SYMBOL character or whitespace; returning null keeps the typed text, and an empty
	 * range is always kept.
	 */
	public InputFilter whitespaceFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; ++i) {
				int type = Character.getType(source.charAt(i));

				if ((type == Character.SURROGATE) || (type == Character.OTHER_SYMBOL)) {
					return "";
				}
				// The inner loop scans the same range again for whitespace, so one space anywhere
				// in a pasted chunk drops the entire chunk.
				for (int j = start; j < end; j++) {
					if (Character.isWhitespace(source.charAt(j))) {
						return "";
					}
				}
			}

			return null;
		}
	};

	/**
	 * Accepts an insertion only if every character is an ASCII letter, digit, '.' or '-';
	 * otherwise the whole insertion is dropped, so pasting "ab!c" inserts nothing.
	 */
	public InputFilter alphanumFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The pattern is compiled again on every keystroke.
			Pattern p = Pattern.compile("^[a-zA-Z0-9.-]+$");
			// Matches the whole source sequence rather than only the start..end slice the
			// framework passes.
			Matcher m = p.matcher(source);
			if (m.matches()) {
				return null;
			} else {
				// Deletions arrive with an empty source, which fails the "+" pattern; returning ""
				// still deletes, so erasing keeps working.
				return "";
			}
		}
	};

	/**
	 * Counts how many of four character classes appear (digit, lowercase, uppercase, a listed
	 * symbol) and passes at two or more. String.matches needs a full-string match, hence the ".*"
	 * wrappers. input must not be null; callers pass EditText text.
	 */
	public boolean checkPattern(String input) {

		Log.d(TAG, "checkPattern");
		boolean result = false;
		int count = 0;

		if (input.matches(".*[0-9]+.*")) {
			Log.d(TAG, "test1 : " + input.matches(".*[0-9]+.*"));
			count++;
		}
		if (input.matches(".*[a-z]+.*")) {
			Log.d(TAG, "test2 : " + input.matches(".*[a-z]+.*"));
			count++;
		}
		if (input.matches(".*[A-Z]+.*")) {
			Log.d(TAG, "test3 : " + input.matches(".*[A-Z]+.*"));
			count++;
		}
		// Because alphanumFilter lets only '.' and '-' through as symbols, '.' is the only symbol
		// that can count here; '-' belongs to none of the four classes.
		if (input.matches(".*[!@#$%^&*(),.?\":{}|<>]+.*")) {
			Log.d(TAG, "test4 : " + input.matches(".*[!@#$%^&*(),.?\":{}|<>]+.*"));
			count++;
		}

		// Example: "abcd1234" has lowercase and digits, count 2, so it passes; "abcdefgh" gives 1
		// and "abc-defg" also gives 1, so both fail.
		if (count >= 2) {
			Log.d(TAG, "checkPattern - true");
			result = true;
		}

		return result;
	}

    public final void goToSettingFindPassword2() {
        Log.d(TAG, "goToSettingFindPassword()");

        startActivity(new Intent(mContext, SettingFindPasswordActivity.class));
    }

    /**
     * Must run after setContentView, since every view comes from findViewById. The watchers added
     * here read confirmButton and wrongPassword, which are assigned near the end of this method;
     * no watcher fires before then, because each field is cleared before its watcher is added.
     */
    public final void initViews() {
        // Action Bar Left
        leftBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        leftBtnLayout.setOnClickListener(this);
        leftBtnLayout.setFocusable(true);
        // The back arrow is hidden, so the close button on the right is the visible way out; the
        // left layout still finishes the screen if clicked.
        leftBtnLayout.setVisibility(View.GONE);
        leftBtn = (ImageView) findViewById(R.id.action_bar_left_btn);
        leftBtn.setVisibility(View.GONE);

        // Action Bar Center
        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarTitle.setText(mContext.getResources().getString(R.string.account_new_password_check));

        // Action Bar Right
        rightBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
        rightBtnLayout.setVisibility(View.VISIBLE);
        rightBtnLayout.setOnClickListener(this);
        rightBtnLayout.setFocusable(true);
        rightBtn = (ImageView) findViewById(R.id.action_bar_right_btn);
        rightBtn.setVisibility(View.GONE);

        rightCloseBtn = (ImageView)findViewById(R.id.action_bar_right_close_btn);
        rightCloseBtn.setVisibility(View.VISIBLE);
        rightCloseBtn.setOnClickListener(this);
        rightCloseBtn.setFocusable(true);

        // Body
        passwordExplain = (TextView) findViewById(R.id.tv_profile_password_explain);
        passwordExplain.setText(mContext.getResources().getString(R.string.account_new_paswword_title));
        passwordExplain.setVisibility(View.VISIBLE);

        // New Password
        newPassword = (EditText)findViewById(R.id.et_profile_my_account);
        // Cleared before the watcher is attached, so this reset never runs onTextChanged.
        newPassword.setText("");

        newPasswordHint = (ImageView)findViewById(R.id.iv_profile_my_account_hint);
        newPasswordHint.setVisibility(View.GONE);
        newPasswordHint.setOnClickListener(this);

        newPasswordClear = (ImageView)findViewById(R.id.iv_profile_my_account_clear);
        newPasswordClear.setVisibility(View.GONE);
        newPasswordClear.setOnClickListener(this);

        newPassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassword.setHint(mContext.getResources().getString(R.string.account_password));

        // Only the listed characters are accepted and at most 20 of them; together with the
        // 8-character gate below, a typed password is 8 to 20 characters long.
        newPassword.setFilters(new InputFilter[] { alphanumFilter, new InputFilter.LengthFilter(20) });
        newPassword.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Looks only at this field's text: confirm is enabled at 8 or more characters and
            // disabled otherwise. The clear icon shows while the field has text and the hint icon
            // while it is empty.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "etProfileMyPassword - onTextChanged");

                String editText = s.toString();

                if (editText != null && editText.length() > 0) {
                    confirmButton.setClickable(false);
                    confirmButton.setEnabled(false);
                    confirmButton.setFocusable(false);

                    newPasswordHint.setVisibility(View.GONE);
                    newPasswordClear.setVisibility(View.VISIBLE);

                    // Example: typing the eighth character enables confirm, and deleting back to
                    // seven disables it again.
                    if (editText.length() >= 8) {
                        confirmButton.setClickable(true);
                        confirmButton.setEnabled(true);
                        confirmButton.setFocusable(true);
                    } else {
                        confirmButton.setClickable(false);
                        confirmButton.setEnabled(false);
                        confirmButton.setFocusable(false);
                    }
                } else {
                    confirmButton.setClickable(false);
                    confirmButton.setEnabled(false);
                    confirmButton.setFocusable(false);

                    newPasswordHint.setVisibility(View.VISIBLE);
                    newPasswordClear.setVisibility(View.GONE);
                }

                // Any edit hides the last mismatch or policy message, so a stale error is never
                // left next to changed text.
                wrongPassword.setVisibility(View.GONE);
            }

            public void afterTextChanged(Editable s) {

            }
        });

        newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the first field moves focus to the confirmation field instead of
                // submitting.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    Log.d(TAG, "etProfileMyPassword - btConfirm.performClick()");
                    passwordCheck.requestFocus();
                }
                // Returning false leaves the keyboard's default Done handling in place.
                return false;
            }

        });

        // Password Check
        passwordCheck = (EditText)findViewById(R.id.et_profile_my_account_password);
        passwordCheck.setText("");
        passwordCheck.setHint(mContext.getResources().getString(R.string.account_password_check));

        passwordCheckHint = (ImageView)findViewById(R.id.iv_profile_my_account_password_hint);
        passwordCheckHint.setVisibility(View.GONE);
        passwordCheckHint.setOnClickListener(this);

        passwordCheckClear = (ImageView)findViewById(R.id.iv_profile_my_account_password_clear);
        passwordCheckClear.setVisibility(View.GONE);
        passwordCheckClear.setOnClickListener(this);

        passwordCheck.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordCheck.setFilters(new InputFilter[] { alphanumFilter, new InputFilter.LengthFilter(20) });

        passwordCheck.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.d(TAG, "etProfileMyPasswordCheck - onTextChanged");

                String editText = s.toString();

                if (editText != null && editText.length() > 0) {
                    confirmButton.setClickable(false);
                    confirmButton.setEnabled(false);
                    confirmButton.setFocusable(false);

                    passwordCheckHint.setVisibility(View.GONE);
                    passwordCheckClear.setVisibility(View.VISIBLE);

                    if (editText.length() >= 8) {
                        confirmButton.setClickable(true);
                        confirmButton.setEnabled(true);
                        confirmButton.setFocusable(true);
                    } else {
                        confirmButton.setClickable(false);
                        confirmButton.setEnabled(false);
                        confirmButton.setFocusable(false);
                    }
                } else {
                    confirmButton.setClickable(false);
                    confirmButton.setEnabled(false);
                    confirmButton.setFocusable(false);

                    passwordCheckHint.setVisibility(View.VISIBLE);
                    passwordCheckClear.setVisibility(View.GONE);
                }

                wrongPassword.setVisibility(View.GONE);
            }

            public void afterTextChanged(Editable s) {

            }
        });

        passwordCheck.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    Log.d(TAG, "etProfileMyAccountPassword - btConfirm.performClick()");
                    // The keyboard path obeys the same enablement as the button, so Done cannot
                    // submit a password shorter than 8 characters.
                    if (confirmButton.isEnabled()) {
                        confirmButton.performClick();
                    }
                }
                return false;
            }

        });

        // Wrong Password
        wrongPassword = (TextView) findViewById(R.id.tv_profile_wrong_password);
        wrongPassword.setText(mContext.getResources().getString(R.string.account_password_wrong_notice));
        wrongPassword.setVisibility(View.GONE);

        // Confirm Button
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        // Disabled until a text watcher sees at least 8 characters.
        confirmButton.setClickable(false);
        confirmButton.setEnabled(false);
        confirmButton.setFocusable(false);

        // Find My PW
        findMyAccount = (LinearLayout) findViewById(R.id.ll_find_my_account);
        // The find-password row is hidden, so its click route to goToSettingFindPassword2 is
        // reached only if the row is shown.
        findMyAccount.setVisibility(View.GONE);
        findMyAccount.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.action_bar_left_btn:
			case R.id.action_bar_left_btn_layout:
				finish();
				break;

			// Order of checks: mismatch message first, then the policy check, then submission. Any
			// failure leaves the screen open with a message in wrongPassword.
			case R.id.bt_confirm:
				Log.d(TAG, "onClick - bt_confirm");
				if (!newPassword.getText().toString().equals(passwordCheck.getText().toString())) {
					wrongPassword.setText(mContext.getResources().getString(R.string.account_new_password_different));
					wrongPassword.setVisibility(View.VISIBLE);
				} else {
					// Both texts are equal at this point, so both calls give the same result.
					boolean bCheckResult1 = checkPattern(newPassword.getText().toString());
					boolean bCheckResult2 = checkPattern(passwordCheck.getText().toString());
					if (bCheckResult1 && bCheckResult2)
					{
						if (newPassword.getText().toString().equals(passwordCheck.getText().toString())) {
							Log.d(TAG, "same password!!");

							wrongPassword.setVisibility(View.GONE);

                            // The tag passed here must match the one in hideLoading in the
                            // response callback, or the loading popup is not dismissed.
                            PopupManager.getInstance(mContext).showLoading((Activity)mContext, false, "PasswordSettingActivity");

                            String tmpPW = newPassword.getText().toString();
                            // The Realtalk flavor sends the text as typed; other flavors pass it
                            // through StringUtil.toHalfChar before encryption.
                            if (PTTConfig.isFlavorRealtalk()) {
                            } else {
                                tmpPW = StringUtil.toHalfChar(tmpPW);
                            }

                            // final because the anonymous listener captures it; the same encrypted
                            // string is sent to the server and later stored locally.
                            final String newPW = PTTUtil.encrypt(tmpPW);

                            ProvisionManager provisionManager = ProvisionManager.getInstance(mContext);

                            provisionManager.passwordChange(newPW, new ProvisionManager.Listener() {
                                @Override
                                public void onResponse(HttpResponse response) {
                                    Log.i(TAG, "passwordChange onResponse: " + response);

                                    // Hidden before either branch, so the loading popup is
                                    // dismissed on both success and failure.
                                    PopupManager.getInstance(mContext).hideLoading("PasswordSettingActivity");

                                    if(!response.isSUCC()) {
                                        Log.e(TAG, "error!! : " + response.getCode());
                                        // Both dialog handlers are empty, so the user stays on
                                        // this screen with the typed text and can submit again.
                                        PopupManager.getInstance(mContext).showDialog((Activity)mContext, null, mContext.getString(R.string.input_phone_num_error), mContext.getString(R.string.common_button_confirm),
                                            new CommonPopup.IPopupMsgListener() {
                                                @Override
                                                public void onPositiveClick() { }

                                                @Override
                                                public void onNagativeClick() { }
                                            });
                                    }

                                    if(response.isSUCC()) {
                                        Log.d(TAG, "password change Success!!");
                                        PopupManager.getInstance(mContext).showToast(R.string.password_change_success);
                                        // The stored value is the encrypted password, not the
                                        // plain text.
                                        pttSettings.setBssbssPwd(newPW);

                                        // Lets a caller that started this screen for a result tell
                                        // a completed change from a close.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            });
						}
					} else {

						// Shown when the fields match but fewer than two character classes are
						// present.
						wrongPassword.setText(mContext.getResources().getString(R.string.account_new_password_wrong_policy));
						wrongPassword.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.iv_profile_my_account_clear:
			    // Setting empty text runs the watcher, which disables confirm, shows the hint icon
			    // and hides the clear icon.
			    newPassword.setText("");
				break;
			case R.id.iv_profile_my_account_password_clear:
				passwordCheck.setText("");
				break;
			case R.id.ll_find_my_account:
				goToSettingFindPassword2();
				break;
			// The right layout and the close icon inside it both finish without saving.
			case R.id.action_bar_right_btn_layout:
			case R.id.action_bar_right_close_btn:
			    finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

        // Inflated with a null parent and then set as the content view.
        mContentView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.account_password_layout,  null);

        setContentView(mContentView);

        pttSettings = PTTSettings.getInstance(mContext);
        mBSSManager = BSSManager.getInstance(mContext);

        // Runs after setContentView so that findViewById in initViews can find the views.
        initViews();
	}
}
