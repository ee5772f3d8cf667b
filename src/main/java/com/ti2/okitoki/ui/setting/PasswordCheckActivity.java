/*
 * Shows a screen that asks the user to re-enter the current account password before changing it.
 * initViews shows the account id from PTTSettings as read-only text, and the password field
 * accepts only filtered characters, up to 20 of them. A TextWatcher enables the confirm button
 * once the input reaches 8 characters. Confirming encrypts the input with PTTUtil.encrypt and
 * compares it with the value stored in PTTSettings. A match starts PasswordSettingActivity for a
 * result, and a mismatch shows the wrong-password notice until the next edit.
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

import com.ti2.okitoki.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.StringUtil;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordCheckActivity extends BaseActivity  implements View.OnClickListener, View.OnFocusChangeListener {
	public static final String TAG = PasswordCheckActivity.class.getSimpleName();
	// ActionBar
	public RelativeLayout leftBtnLayout = null;
	public ImageView leftBtn = null;
	public TextView actionBarTitle = null;
	public RelativeLayout rightBtnLayout = null;

	/**
	 * Set in onCreate to this activity, and used for resources, intents and the singleton lookups.
	 */
	public Context context = null;
	public View contentView = null;

	/**
	 * Both singletons are fetched in onCreate before initViews runs, because initViews reads the
	 * stored account id from pttSettings.
	 */
	public PTTSettings pttSettings = null;
	public BSSManager bssManager = null;

	public TextView passwordExplain = null;
	public TextView wrongPassword = null;

	public EditText accountId =  null;
	public ImageView accountHint = null;
	public ImageView accountClear = null;

	public EditText passwordInput =  null;
	public ImageView passwordHint = null;
	public ImageView passwordClear = null;

	public Button confirmButton = null;
	public LinearLayout findMyAccount = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// The layout is inflated with no parent and becomes the whole content, so every
		// findViewById in initViews looks it up.
		contentView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.account_password_layout, null);
		setContentView(contentView);

		pttSettings = PTTSettings.getInstance(context);
		bssManager = BSSManager.getInstance(context);

		initViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 11011 is handled. Any other code, or a result other than RESULT_OK,
		// leaves this screen open.
		switch (requestCode) {
			// request code used when starting PasswordSettingActivity
			case 11011:
				if (resultCode == Activity.RESULT_OK) {
					Log.d(TAG, "onActivityResult PASSWD Change OK finisy this activity");
					finish();
				}
				break;
		}
	}

	public final void initViews() {

		// left button for action bar
		leftBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
		leftBtnLayout.setOnClickListener(this);
		leftBtnLayout.setFocusable(true);
		leftBtn = (ImageView) findViewById(R.id.action_bar_left_btn);
		leftBtn.setVisibility(View.VISIBLE);

		// center text for action bar
		actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		actionBarTitle.setText(context.getResources().getString(R.string.account_password_check));

		// right button for action bar
		rightBtnLayout  = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
		rightBtnLayout.setVisibility(View.GONE);



		passwordExplain = (TextView) findViewById(R.id.tv_profile_password_explain);
		passwordExplain.setText(context.getResources().getString(R.string.account_password_check_notice));
		passwordExplain.setVisibility(View.VISIBLE);

		accountId = (EditText) findViewById(R.id.et_profile_my_account);
		accountId.setText(pttSettings.getBssId());
		// The account id is display only: it is neither focusable nor clickable, and its hint and
		// clear icons are hidden.
		accountId.setFocusable(false);
		accountId.setClickable(false);
		accountHint = (ImageView) findViewById(R.id.iv_profile_my_account_hint);
		accountHint.setVisibility(View.GONE);
		accountClear = (ImageView) findViewById(R.id.iv_profile_my_account_clear);
		accountClear.setVisibility(View.GONE);


		passwordInput = (EditText) findViewById(R.id.et_profile_my_account_password);
		// The field is cleared before the TextWatcher is attached, so this setText does not reach
		// the watcher, which uses wrongPassword and confirmButton before they are looked up below.
		passwordInput.setText("");
		passwordHint = (ImageView) findViewById(R.id.iv_profile_my_account_password_hint);
		passwordHint.setVisibility(View.GONE);
		passwordClear = (ImageView) findViewById(R.id.iv_profile_my_account_password_clear);
		passwordClear.setVisibility(View.GONE);
		passwordClear.setOnClickListener(this);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Filters run in order: the alphanumeric filter rejects an insertion that holds anything
		// but letters, digits, '.' or '-', then LengthFilter caps the total at 20 characters.
		InputFilter[] fArray  = new InputFilter[] {alphanumericFilter, new InputFilter.LengthFilter(20)};
		passwordInput.setFilters(fArray);
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d(TAG, "etProfileMyAccountPassword - onTextChanged");
				String pw = s.toString();
				if (pw == null || pw.length() <= 0) {
					confirmButton.setClickable(false);
					confirmButton.setEnabled(false);
					confirmButton.setFocusable(false);
					passwordHint.setVisibility(View.GONE);
					passwordClear.setVisibility(View.GONE);
				} else {
					confirmButton.setClickable(false);
					confirmButton.setEnabled(false);
					confirmButton.setFocusable(false);
					passwordHint.setVisibility(View.GONE);
					passwordClear.setVisibility(View.VISIBLE);
					if(pw.length() >= 8) {
						confirmButton.setClickable(true);
						confirmButton.setEnabled(true);
						confirmButton.setFocusable(true);
					} else {
						confirmButton.setClickable(false);
						confirmButton.setEnabled(false);
						confirmButton.setFocusable(false);
					}
				}
				wrongPassword.setVisibility(View.GONE);

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// editor action
		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the keyboard acts like tapping confirm, but only once the length rule
				// has enabled the button. Returning false leaves the keyboard's default handling
				// in place.
				if (EditorInfo.IME_ACTION_DONE == actionId)
				{
					Log.d(TAG, "etProfileMyAccountPassword - btConfirm.performClick()");
					if (confirmButton.isEnabled()) {
						confirmButton.performClick();
					}
				}
				return false;
			}
		});

		wrongPassword  = (TextView) findViewById(R.id.tv_profile_wrong_password);
		wrongPassword.setText(context.getResources().getString(R.string.account_password_wrong_notice));
		wrongPassword.setVisibility(View.GONE);
		confirmButton = (Button) findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(this);
		// The button starts disabled to match the empty field, and the TextWatcher toggles it from
		// then on.
		confirmButton.setClickable(false);
		confirmButton.setEnabled(false);
		confirmButton.setFocusable(false);

		findMyAccount = (LinearLayout) findViewById(R.id.ll_find_my_account);
		// The find-account link is hidden here, though its click still leads to
		// goToSettingFindPassword through onClick.
		findMyAccount.setVisibility(View.GONE);
		findMyAccount.setOnClickListener(this);
	}

	public final void goToSettingFindPassword() {
		Log.d(TAG, "goToSettingFindPassword()");

		Intent intent = new Intent(context, SettingFindPasswordActivity.class);
		startActivity(intent);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onClick(View v) {
		// Views are dispatched by id: back closes the screen and confirm checks the password. The
		// clear icon empties the field, which fires the TextWatcher and so disables confirm again.
		switch (v.getId()) {
			case R.id.action_bar_left_btn:
			case R.id.action_bar_left_btn_layout:
				finish();				
				break;
			case R.id.bt_confirm:
				// confirm button
				Log.d(TAG, "onClick - bt_confirm");
				if (passwordInput.getText() != null && passwordInput.getText().toString() != "") {
					String inputPassword = passwordInput.getText().toString();
					// For flavors other than Realtalk, the input passes through
					// StringUtil.toHalfChar before encryption, so the encrypted form is built from
					// the converted text.
					if (PTTConfig.isFlavorRealtalk() == false) {
						inputPassword = StringUtil.toHalfChar(inputPassword);
					}
					String enPwd = PTTUtil.encrypt(inputPassword);						
					
					// The stored value is compared with the PTTUtil.encrypt output of the input.
					// On a match, PasswordSettingActivity starts with request code 11011, which
					// onActivityResult watches for in order to close this screen.
					if(pttSettings.getBssbssPwd().equals(enPwd)) {
						Log.d(TAG, "collect password!!");
						Intent intent = new Intent(context, PasswordSettingActivity.class);
						startActivityForResult(intent, 11011);
					} else {
						wrongPassword.setVisibility(View.VISIBLE);
					}
				} else {
					wrongPassword.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.ll_find_my_account:
				goToSettingFindPassword();
				break;

			case R.id.iv_profile_my_account_password_clear:
				passwordInput.setText("");
				break;

			default:
				break;
		}
	}

	// inputfilter that denies surrogate characters, other symbols and white space
	public InputFilter whitespaceFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
			// The whole insertion is rejected if any character is a surrogate or an other-symbol,
			// or if any character in the inserted range is whitespace. Returning null keeps the
			// input as typed; for example, inserting "ab c" yields an empty replacement.
			boolean blocked = false;
			for (int i = start; i < end; i++) {
				int type = Character.getType(src.charAt(i));
				if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
					return "";
				}

				// modify for white space can't be input
				blocked = false;
				for (int j = start; j < end; j++) {
					if (Character.isWhitespace(src.charAt(j))) {
						blocked = true;
					}
				}
				if (blocked) {
					return "";
				}
			}
			return null;
		}
	};

	public InputFilter alphanumericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
			// The whole source text must consist of letters, digits, '.' or '-'. A single other
			// character rejects the entire insertion by returning an empty string, while null
			// accepts it unchanged. An empty source fails the '+' match, so it also returns an
			// empty string.
			Pattern p = Pattern.compile("^[a-zA-Z0-9.-]+$");
			Matcher m = p.matcher(src);

			if(!m.matches())
				return "";
			else
				return null;           
		}
	};


}
