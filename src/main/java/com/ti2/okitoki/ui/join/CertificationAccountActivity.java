/*
 * Runs the account login screen. The user enters an account ID, a password and, if wanted, a
 * server host, and the confirm button only becomes usable once the ID has at least 5 characters
 * and the password at least 8. Pressing confirm stores the host in PTTEngineer and calls login,
 * which sends the encrypted credentials through ProvisionManager.authinfo and branches on the HTTP
 * code of the reply. A successful reply writes the profile and notice state into PTTSettings and
 * remembers the ID, then shows an update dialog, an event notice or the main screen. Recently used
 * IDs live in one list that the dropdown adapter, the entry-deleting click listener and the
 * settings store all use, capped at five, and every delayed dialog goes through the Handler built
 * in onCreate.
 */
package com.ti2.okitoki.ui.join;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ti2.mvp.proto.DefaultConfig;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.Log;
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
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.StringUtil;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.VersionCheckUtil;
import com.ti2.okitoki.proto.JSAppUpdate;
import com.ti2.okitoki.proto.JSAuthInfoRes;
import com.ti2.okitoki.proto.JSEventNotice;
import com.ti2.okitoki.proto.JSHelp;
import com.ti2.okitoki.proto.JSNotice;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.mcs.MCS;
import com.ti2.okitoki.proto.http.mcs.json.JSLoginInfo;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.login.WebForNesicActivity;
import com.ti2.okitoki.ui.main.include.ChannelPicker;
import com.ti2.okitoki.ui.popup.ApkDownloadActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * onClick serves every view registered with setOnClickListener(this) and dispatches on the view
 * id; views without a case, such as the two checkboxes, do nothing there. The interface's
 * onFocusChange is empty, and the ID field gets its own anonymous focus listener instead.
 */
public class CertificationAccountActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener{
	public final static String TAG = CertificationAccountActivity.class.getSimpleName();

	/**
	 * Preference key under which PTTSettings keeps the list of remembered login IDs. initViews
	 * reads it, and both saveHistoryLoginId and the delete action of IDListRecyclerListener write
	 * it.
	 */
	private final static String KEY_HISTORY_LOGIN_IDS = "bssIdList";
	/**
	 * Request code passed to startActivityForResult when either update dialog opens
	 * ApkDownloadActivity.
	 */
	private static final int REQUEST_ENABLE_DOWNLOAD_APK = 1002;

	public Context context = null;
	public View rootView = null;

	/**
	 * Created in onCreate, so it is bound to the Looper of the thread running onCreate. Every
	 * delayed dialog and the database truncate after a change of account are posted through it.
	 */
	public Handler handler;

	public PTTSettings settings;
	public BSSManager bssManager;

	public RelativeLayout actionBarLeftBtnLayout;
	public ImageView actionBarLeftBtn;
	public RelativeLayout actionBarRightBtnLayout;
	public ImageView actionBarRightCloseBtn;
	public TextView actionBarTitle;

	public ImageView ivLoginTitleLogo;

	public AutoCompleteTextView etProfileMyAccount;
	/**
	 * Newest-first list of remembered IDs. initViews replaces this placeholder with the stored
	 * list and hands the same instance to IDHistoryRowAdapter, so a removal from it shows in the
	 * dropdown after notifyDataSetChanged.
	 */
	public List<String> bssIdHistory = new ArrayList<>();
	public TextView tvProfileMyAccountHint;
	public ImageView ivProfileMyAccountHint;
	public ImageView ivProfileMyAccountClear;

	public EditText etProfileMyAccountPassword;
	public TextView tvProfileMyAccountPasswordHint;
	public ImageView ivProfileMyAccountPasswordHint;
	public ImageView ivProfileMyAccountPasswordClear;
	public CheckBox selectAutoLoginCheckBox;
	public CheckBox selectSaveLoginIDCheckBox;
	public TextView tvProfileWrongPassword;

	public TextView tvChangeConnectionSite;
	public EditText etConnectionSite;
	public TextView tvConnectionSiteHint;
	public ImageView ivConnectionSiteHint;
	public ImageView ivConnectionSiteClear;
	public RelativeLayout rlServerhostMain;
	public View lineServerhost;

	public Button btConfirm;
	public TextView tvWebSkytcLink;

	public TextView tvFindMyAccount;
	public RecyclerView recyclerIdHistory;
	/**
	 * Renders bssIdHistory; taps on its rows come back through IDListRecyclerListener.
	 */
	public IDHistoryRowAdapter idHistoryRowAdapter;

	public View llConnection;
	public View llConnectionHint;

// onCreate ---------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");

		// Set to the activity itself first, because initViews, login and the static getters all
		// read it.
		context = this;

		handler = new Handler();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.activity_certification_account, null);

		setContentView(rootView);

		// Both singletons must exist before initViews, which reads the stored ID list and the
		// checkbox flags from settings.
		settings = PTTSettings.getInstance(context);
		bssManager = BSSManager.getInstance(context);

		// Runs last, after setContentView, so every findViewById inside it can resolve against the
		// inflated layout.
		initViews();
	}
//-------------------------------------------------------------------------------------------------

// onDestroy --------------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}
//-------------------------------------------------------------------------------------------------

// dispatchTouchEvent -----------------------------------------------------------------------------
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Any exception while measuring is printed and ignored, and super.dispatchTouchEvent still
		// runs so the touch reaches its target.
		try{

			if(event.getAction() == MotionEvent.ACTION_UP){
				Log.d(TAG, "dispatchTouchEvent ACTION_UP ");
				// Closes the ID history dropdown when a finger lifts outside both the ID field and
				// the dropdown. A lift inside either one leaves it open so a row can be picked.
				if(recyclerIdHistory != null && recyclerIdHistory.getVisibility() == View.VISIBLE){
					Rect outRect1 = new Rect();
					etProfileMyAccount.getGlobalVisibleRect(outRect1);

					Rect outRect2 = new Rect();
					recyclerIdHistory.getGlobalVisibleRect(outRect2);

					int nScreenX = (int)event.getRawX();
					int nScreenY = (int)event.getRawY();

					// Both rectangles come from getGlobalVisibleRect and are tested against
					// getRawX/getRawY of the lift point; a point in neither hides the list.
					if(!outRect1.contains(nScreenX, nScreenY) && !outRect2.contains(nScreenX, nScreenY)){
						Log.d(TAG, "dispatchTouchEvent Exit Rect ");
						recyclerIdHistory.setVisibility(View.GONE);
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}


		return super.dispatchTouchEvent(event);
	}
//-------------------------------------------------------------------------------------------------

// onActivityResult -------------------------------------------------------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult() - requestCode: "+requestCode+", resultCode: "+resultCode);
		// Only request code 1007 leads on to the main screen; every other request code is ignored
		// here whatever the resultCode.
		if (requestCode == 1007) {
			goToMainActivity();
		}
	}
//-------------------------------------------------------------------------------------------------

// onClick ----------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.action_bar_left_btn_layout:
			case R.id.action_bar_left_btn:
				finish();
				break;

			case R.id.action_bar_right_close_btn:
			case R.id.action_bar_right_btn_layout:
				// finishAffinity finishes this activity and the activities below it in the task
				// that share its affinity, so the close button leaves the whole flow rather than
				// going back one screen.
				finishAffinity();
				break;

			case R.id.iv_profile_my_account_hint:
				if(tvProfileMyAccountHint.getVisibility() == View.VISIBLE){
					tvProfileMyAccountHint.setVisibility(View.GONE);
				}else{
					tvProfileMyAccountHint.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.iv_profile_my_account_clear:
				// Clearing the text fires the ID text watcher, which disables confirm and swaps
				// the clear icon back for the hint icon.
				etProfileMyAccount.setText("");
				break;

			case R.id.iv_profile_my_account_password_hint:
				if(tvProfileMyAccountPasswordHint.getVisibility() == View.VISIBLE){
					tvProfileMyAccountPasswordHint.setVisibility(View.GONE);
				}else{
					tvProfileMyAccountPasswordHint.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.tv_web_skytc_link:
				Log.d(TAG, "webIntent ");
				Intent webIntent = new Intent(context, WebForNesicActivity.class);
				startActivity(webIntent);
				break;

			case R.id.tv_find_my_account:
				goToFindPassword();
				break;

			case R.id.iv_profile_my_account_password_clear:
				etProfileMyAccountPassword.setText("");
				break;

			case R.id.bt_confirm:
				Log.d(TAG, "onClick - bt_confirm : " + etProfileMyAccountPassword.getText().length());
				// Focus is cleared on all three fields before the request, so their focus
				// listeners run first; the ID field's listener hides the dropdown.
				if(etProfileMyAccountPassword != null) {
					etProfileMyAccountPassword.clearFocus();
				}
				if(etProfileMyAccount != null) {
					etProfileMyAccount.clearFocus();
				}

				if(etConnectionSite != null) {
					etConnectionSite.clearFocus();

					// An empty host stops here with a warning, before anything is stored or sent.
					if (TextUtils.isEmpty(etConnectionSite.getText().toString())) {
						PopupManager.showDialog(getActivity(), R.string.popup_warning_host_ip_input);
						return;
					}
				}

				// The typed host is saved as the direct-input server host and server selection 3
				// is set on PTTEngineer before login is called.
				PTTEngineer.getInstance(context).setDirectInputServerHost(etConnectionSite.getText().toString());
				PTTEngineer.getInstance(context).setWhichServer(3);

				// Passing true makes login store the last-read notice and help IDs from the reply;
				// the flag is also handed to the optional update and event-notice dialogs.
				login(true);

				break;

			case R.id.tv_change_connection_host:
				Log.d(TAG, "tv_change_connection_host ");
				// The host link always hides the connection hint first, then toggles the host edit
				// row.
				if(llConnectionHint.getVisibility() == View.VISIBLE){
					llConnectionHint.setVisibility(View.GONE);
				}
				// Showing the row enables the field, focuses it with the cursor at the end and
				// raises the keyboard. Hiding the row disables the field, drops focus and hides
				// the keyboard.
				if(rlServerhostMain.getVisibility() != View.VISIBLE){
					rlServerhostMain.setVisibility(View.VISIBLE);
					lineServerhost.setVisibility(View.VISIBLE);

					etConnectionSite.setEnabled(true);
					etConnectionSite.requestFocus();
					etConnectionSite.setSelection(etConnectionSite.length());
					Utils.showSoftInput(context, etConnectionSite);

				}else{
					rlServerhostMain.setVisibility(View.GONE);
					lineServerhost.setVisibility(View.GONE);

					etConnectionSite.setEnabled(false);
					etConnectionSite.clearFocus();
					Utils.hideSoftInput(context, etConnectionSite);
				}
				break;

		}

	}
//-------------------------------------------------------------------------------------------------

// onFocusChange ----------------------------------------------------------------------------------
	@Override
	public void onFocusChange(View view, boolean b) {

	}
//-------------------------------------------------------------------------------------------------

// initViews --------------------------------------------------------------------------------------
	public final void initViews() {

		actionBarLeftBtnLayout = findViewById(R.id.action_bar_left_btn_layout);
		// Only the close button on the right of the action bar is shown; the left button and its
		// layout are hidden.
		actionBarLeftBtnLayout.setVisibility(View.GONE);

		actionBarLeftBtn = findViewById(R.id.action_bar_left_btn);
		actionBarLeftBtn.setVisibility(View.GONE);

		actionBarRightBtnLayout = findViewById(R.id.action_bar_right_btn_layout);
		actionBarRightBtnLayout.setVisibility(View.VISIBLE);
		actionBarRightBtnLayout.setOnClickListener(this);
		actionBarRightBtnLayout.setFocusable(true);

		actionBarRightCloseBtn = findViewById(R.id.action_bar_right_close_btn);
		actionBarRightCloseBtn.setVisibility(View.VISIBLE);
		actionBarRightCloseBtn.setOnClickListener(this);
		actionBarRightCloseBtn.setFocusable(true);

		actionBarTitle = findViewById(R.id.action_bar_title);
		actionBarTitle.setText(context.getResources().getString(R.string.main_action_bar_appname_fornesic));
		actionBarTitle.setVisibility(View.VISIBLE);

		ivLoginTitleLogo = findViewById(R.id.iv_login_title_logo);

		etProfileMyAccount = findViewById(R.id.et_profile_my_account);
		// Loads the remembered IDs. A null result becomes an empty list, so the size checks and
		// the adapter below never see null.
		bssIdHistory = settings.getBssIdList(KEY_HISTORY_LOGIN_IDS, context);
		if (bssIdHistory == null){
			bssIdHistory = new ArrayList<>();
		}

		Log.d(TAG, "setLayout - mHistoryBssIdList : "+bssIdHistory.toString());
		ALog.debug(TAG, "getInfo: "
				+ " getLocalName - [%s], getLocalNo - [%s], getLocalId - [%d] ",
				PTTSettings.getInstance(context).getLocalName(),
				PTTSettings.getInstance(context).getLocalNo(),
				PTTSettings.getInstance(context).getLocalId()
		);

		// The first stored entry is the most recent login, so it prefills the ID field. This
		// setText runs before the text watcher is added, so it neither toggles confirm nor touches
		// btConfirm, which is still null at this point.
		if(bssIdHistory.size()> 0){
			etProfileMyAccount.setText(bssIdHistory.get(0));
		}

		ivProfileMyAccountHint = findViewById(R.id.iv_profile_my_account_hint);
		ivProfileMyAccountHint.setVisibility(View.VISIBLE);
		ivProfileMyAccountHint.setOnClickListener(this);

		tvProfileMyAccountHint = findViewById(R.id.tv_profile_my_account_hint);
		tvProfileMyAccountHint.setVisibility(View.GONE);

		ivProfileMyAccountClear = findViewById(R.id.iv_profile_my_account_clear);

		// The hint icon and the clear icon are exclusive: a non-empty ID shows the clear icon, and
		// an empty one shows the hint icon.
		if(!TextUtils.isEmpty(etProfileMyAccount.getText().toString())){
			ivProfileMyAccountHint.setVisibility(View.GONE);
			tvProfileMyAccountHint.setVisibility(View.GONE);
			ivProfileMyAccountClear.setVisibility(View.VISIBLE);
		}else{
			ivProfileMyAccountHint.setVisibility(View.VISIBLE);
			ivProfileMyAccountClear.setVisibility(View.GONE);
		}
		ivProfileMyAccountClear.setOnClickListener(this);

		// The filter drops an insertion by returning an empty string and accepts it by returning
		// null; the 40-character LengthFilter then trims whatever is accepted.
		etProfileMyAccount.setInputType(InputType.TYPE_CLASS_TEXT);
		etProfileMyAccount.setFilters(new InputFilter[]{new InputFilter(){
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Outside the realtalk flavor the whole source must consist of letters, digits,
				// dot, @ and hyphen. Typing "!" or pasting "a b" therefore inserts nothing at all,
				// rather than part of the text.
				if( !PTTConfig.isFlavorRealtalk() && !Pattern.compile("^[a-zA-Z0-9.@-]+$").matcher(source).matches() ){
					return "";
				}
				// In every flavor the chunk is then dropped if any character in start..end is a
				// surrogate (half of an emoji pair), an other-symbol character or whitespace.
				for (int i = start; i < end; i++) {
					int type = Character.getType(source.charAt(i));
					if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
						return "";
					}
					if (Character.isWhitespace(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		},new InputFilter.LengthFilter(40)});

		// Confirm is enabled only when the ID has at least 5 characters and the password at least
		// 8. This watcher and the password watcher check the same pair because each fires only for
		// its own field. For example, ID "abcd" with password "abcdefgh" stays disabled, and
		// typing "e" into the ID enables it.
		etProfileMyAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

				Log.d(TAG, "etProfileMyAccount - onTextChanged : " + etProfileMyAccount.getText());
				// Any edit, including picking an entry from the history, hides the dropdown.
				if (recyclerIdHistory != null) {
					recyclerIdHistory.setVisibility(View.GONE);
				}

				String strLoginid = charSequence.toString();

				// Confirm is disabled first and is re-enabled below only if both length checks
				// pass.
				if (strLoginid != null && strLoginid.length() > 0) {

					btConfirm.setClickable(false);
					btConfirm.setEnabled(false);
					btConfirm.setFocusable(false);

					ivProfileMyAccountHint.setVisibility(View.GONE);
					tvProfileMyAccountHint.setVisibility(View.GONE);
					ivProfileMyAccountClear.setVisibility(View.VISIBLE);

					if (strLoginid.length() >= 5) {
						if (etProfileMyAccountPassword.getText().length() >= 8) {
							btConfirm.setClickable(true);
							btConfirm.setEnabled(true);
							btConfirm.setFocusable(true);
						} else {
							btConfirm.setClickable(false);
							btConfirm.setEnabled(false);
							btConfirm.setFocusable(false);
						}
					} else {
						btConfirm.setClickable(false);
						btConfirm.setEnabled(false);
						btConfirm.setFocusable(false);
					}
				} else {
					btConfirm.setClickable(false);
					btConfirm.setEnabled(false);
					btConfirm.setFocusable(false);

					ivProfileMyAccountHint.setVisibility(View.VISIBLE);
					ivProfileMyAccountClear.setVisibility(View.GONE);
				}

				// Editing the ID hides the wrong-password notice. tvProfileWrongPassword is
				// assigned later in initViews, before any user edit can fire this watcher.
				tvProfileWrongPassword.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		etProfileMyAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {

				Log.d(TAG, "etProfileMyAccount - onFocusChange hasFocus : " + hasFocus);

				// Gaining focus opens the dropdown only when at least one ID is remembered; losing
				// focus closes it.
				if (hasFocus) {
					if(recyclerIdHistory != null
							&& bssIdHistory.size() > 0){
						recyclerIdHistory.setVisibility(View.VISIBLE);
					}
				} else {
					if(recyclerIdHistory != null){
						recyclerIdHistory.setVisibility(View.GONE);
					}
				}

				// Re-applies the same hint/clear-icon rule as the text watcher, because focus can
				// change without the text changing.
				if(etProfileMyAccount != null){

					if(!TextUtils.isEmpty(etProfileMyAccount.getText().toString())){
						ivProfileMyAccountHint.setVisibility(View.GONE);
						tvProfileMyAccountHint.setVisibility(View.GONE);
						ivProfileMyAccountClear.setVisibility(View.VISIBLE);
					}else{
						ivProfileMyAccountHint.setVisibility(View.VISIBLE);
						ivProfileMyAccountClear.setVisibility(View.GONE);
					}
				}
			}
		});

		etProfileMyAccountPassword = findViewById(R.id.et_profile_my_account_password);
		// The password starts empty each time the screen is created. This runs before its watcher
		// is added, so it triggers nothing.
		etProfileMyAccountPassword.setText("");

		ivProfileMyAccountPasswordHint = findViewById(R.id.iv_profile_my_account_password_hint);
		ivProfileMyAccountPasswordHint.setVisibility(View.VISIBLE);
		ivProfileMyAccountPasswordHint.setOnClickListener(this);

		tvProfileMyAccountPasswordHint = findViewById(R.id.tv_profile_my_account_password_hint);
		tvProfileMyAccountPasswordHint.setVisibility(View.GONE);

		ivProfileMyAccountPasswordClear = findViewById(R.id.iv_profile_my_account_password_clear);
		ivProfileMyAccountPasswordClear.setVisibility(View.GONE);
		ivProfileMyAccountPasswordClear.setOnClickListener(this);

		// The password filter accepts an insertion only if all of it is letters, digits, dot or
		// hyphen, with no @ and no whitespace. It is capped at 20 characters, so typing "#" or "@"
		// inserts nothing.
		etProfileMyAccountPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etProfileMyAccountPassword.setFilters(new InputFilter[]{new InputFilter(){
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if( !Pattern.compile("^[a-zA-Z0-9.-]+$").matcher(source).matches() ){
					return "";
				}
				return null;
			}
		},new InputFilter.LengthFilter(20)});

		etProfileMyAccountPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

				Log.d(TAG, "etProfileMyAccountPassword - onTextChanged : " + etProfileMyAccountPassword.getText().length());

				String strLoginid = charSequence.toString();

				if (strLoginid != null && strLoginid.length() > 0) {
					btConfirm.setClickable(false);
					btConfirm.setEnabled(false);
					btConfirm.setFocusable(false);

					ivProfileMyAccountPasswordHint.setVisibility(View.GONE);
					tvProfileMyAccountPasswordHint.setVisibility(View.GONE);
					ivProfileMyAccountPasswordClear.setVisibility(View.VISIBLE);

					// Mirrors the ID rule: at least 8 password characters and at least 5 ID
					// characters enable confirm. With a 7-character password confirm stays off
					// whatever the ID.
					if(strLoginid.length() >= 8) {
						if(etProfileMyAccount.getText().length() >= 5) {
							btConfirm.setClickable(true);
							btConfirm.setEnabled(true);
							btConfirm.setFocusable(true);
						}else {
							btConfirm.setClickable(false);
							btConfirm.setEnabled(false);
							btConfirm.setFocusable(false);
						}
					}else{
						btConfirm.setClickable(false);
						btConfirm.setEnabled(false);
						btConfirm.setFocusable(false);
					}

				} else {
					btConfirm.setClickable(false);
					btConfirm.setEnabled(false);
					btConfirm.setFocusable(false);

					ivProfileMyAccountPasswordHint.setVisibility(View.VISIBLE);
					ivProfileMyAccountPasswordClear.setVisibility(View.GONE);
				}

				// Any password edit also hides the wrong-password notice.
				tvProfileWrongPassword.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		etProfileMyAccountPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

				// The keyboard's Done action presses confirm only while it is enabled. Returning
				// false leaves the event unconsumed, so the default Done handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Log.d(TAG, "etProfileMyAccountPassword - btConfirm.performClick()");

					if(btConfirm.isEnabled()){
						btConfirm.performClick();
					}
				}

				return false;
			}
		});

		tvProfileWrongPassword = findViewById(R.id.tv_profile_wrong_password);
		tvProfileWrongPassword.setText(context.getResources().getString(R.string.account_password_wrong_notice));
		tvProfileWrongPassword.setVisibility(View.GONE);

		llConnection = findViewById(R.id.ll_connection);
		llConnectionHint = findViewById(R.id.ll_connection_hint);
		llConnectionHint.setVisibility(View.GONE);

		etConnectionSite = findViewById(R.id.et_connection_site);
		tvConnectionSiteHint = findViewById(R.id.tv_connection_site_hint);
		ivConnectionSiteClear = findViewById(R.id.iv_connection_site_clear);
		ivConnectionSiteHint = findViewById(R.id.iv_connection_site_hint);

		// The host field is prefilled with the IP from PTTEngineer's default server config. It
		// stays disabled until the change-host link opens the host row.
		DefaultConfig mConfig = PTTEngineer.getInstance(getContext()).getDefaultConfig();

		String defaultIp = mConfig.getServerConnection().getIp();
		etConnectionSite.setText(defaultIp);
		etConnectionSite.setEnabled(false);
		Log.d(TAG, "jdoe - ongetAutoLogin(): " + PTTOptions.getInstance(context).getAutoLogin());

		tvChangeConnectionSite = findViewById(R.id.tv_change_connection_host);
		tvChangeConnectionSite.setOnClickListener(this);

		rlServerhostMain = findViewById(R.id.rl_serverhost_main);
		lineServerhost = findViewById(R.id.line_serverhost);
		rlServerhostMain.setVisibility(View.GONE);
		lineServerhost.setVisibility(View.GONE);

		selectSaveLoginIDCheckBox = findViewById(R.id.cb_save_loginid_checkbox);
		// The save-ID checkbox starts from the stored setting and writes every change straight
		// back to PTTSettings.
		selectSaveLoginIDCheckBox.setChecked(PTTSettings.getInstance(context).getSaveLoginID());
		selectSaveLoginIDCheckBox.setOnClickListener(this);
		selectSaveLoginIDCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isSaveLoginID) {
				PTTSettings.getInstance(context).setSaveLoginID(isSaveLoginID);
				Log.d(TAG, "jdoe - onCheckedChanged  isSaveLoginID : " + isSaveLoginID );
			}
		});

		selectAutoLoginCheckBox = findViewById(R.id.cb_auto_login_checkbox);
		selectAutoLoginCheckBox.setChecked(PTTOptions.getInstance(context).getAutoLogin());
		// When auto login is stored as on, the save-ID box is checked and locked. The auto-login
		// choice itself is only stored after a successful login, in login's 200 branch.
		if(PTTOptions.getInstance(context).getAutoLogin() == true) {
			selectSaveLoginIDCheckBox.setChecked(true);
			selectSaveLoginIDCheckBox.setEnabled(false);
		}
		selectAutoLoginCheckBox.setOnClickListener(this);
		selectAutoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isAutoLogin) {
				Log.d(TAG, "selectAutoLoginCheckBox - isAutoLogin: " + isAutoLogin);

				selectAutoLoginCheckBox.setChecked(isAutoLogin);

				// Turning auto login on checks and locks save-ID, and the save-ID listener
				// persists that. Turning it off only unlocks save-ID and leaves it checked.
				if(isAutoLogin){
					selectSaveLoginIDCheckBox.setEnabled(false);
					selectSaveLoginIDCheckBox.setChecked(isAutoLogin);

				}else{
					selectSaveLoginIDCheckBox.setEnabled(true);
				}
			}
		});

		// btConfirm is assigned only here, after both text watchers are registered. It starts
		// disabled, unclickable and unfocusable until a watcher enables it.
		btConfirm = findViewById(R.id.bt_confirm);
		btConfirm.setOnClickListener(this);
		btConfirm.setClickable(false);
		btConfirm.setEnabled(false);
		btConfirm.setFocusable(false);

		tvWebSkytcLink = findViewById(R.id.tv_web_skytc_link);
		tvWebSkytcLink.setOnClickListener(this);

		tvFindMyAccount = findViewById(R.id.tv_find_my_account);

		// The dropdown is a vertical list with nested scrolling off and starts hidden. The focus
		// listener, the text watcher, dispatchTouchEvent and the row listener show and hide it.
		recyclerIdHistory = findViewById(R.id.recycle_id_history);
		LinearLayoutManager layoutMangager = new LinearLayoutManager(this);
		recyclerIdHistory.setLayoutManager(layoutMangager);
		recyclerIdHistory.setNestedScrollingEnabled(false);
		recyclerIdHistory.setHasFixedSize(false);
		recyclerIdHistory.setVisibility(View.GONE);
		// The adapter receives the same bssIdHistory list object, and an IDListRecyclerListener to
		// handle row taps.
		idHistoryRowAdapter = new IDHistoryRowAdapter(context, recyclerIdHistory, new IDListRecyclerListener(), bssIdHistory);
		recyclerIdHistory.setAdapter(idHistoryRowAdapter);

	}
//-------------------------------------------------------------------------------------------------

// goToFindPassword -------------------------------------------------------------------------------
	public final void goToFindPassword() {

		Log.d(TAG, "goToFindPassword()");

		Intent intent = new Intent(context, FindPasswordActivity.class);
		startActivity(intent);

	}
//-------------------------------------------------------------------------------------------------

// login ------------------------------------------------------------------------------------------
	public final void login(final boolean showNotices) {

		final String cpcodeText = PTTSettings.getInstance(context).getCpCode();

		String loginid = "";
		String plainPassword = "";

		// The ID and password are read from the fields at call time. Outside the realtalk flavor,
		// StringUtil.toHalfChar converts both to half-width characters before encryption.
		loginid = etProfileMyAccount.getText().toString();
		plainPassword = etProfileMyAccountPassword.getText().toString();
		if(!PTTConfig.isFlavorRealtalk()) {
			loginid = StringUtil.toHalfChar(loginid);
			plainPassword = StringUtil.toHalfChar(plainPassword);
		}

		final String strLoginid = loginid;
		// Only the encrypted password is used from here on: it goes into the request and, on
		// success, is stored with setBssbssPwd.
		final String bssPwd = PTTUtil.encrypt(plainPassword);

		// The previously stored ID is captured before the request, so a success can tell whether a
		// different account has logged in.
		final String localBssId = settings.getBssId();

		// Login - with BSS ID/PWD
		JSLoginInfo bssLoginInfo = null;
		// If either the ID or the encrypted password is empty, bssLoginInfo stays null and
		// authinfo is called with null login info.
		if (!TextUtils.isEmpty(strLoginid) && !TextUtils.isEmpty(bssPwd)) {
			bssLoginInfo = new JSLoginInfo();
			bssLoginInfo.setBssId(strLoginid);
			bssLoginInfo.setBssPwd(bssPwd);
		}

		// The loading popup is keyed by the tag "doOKTKAuth". The callback hides it by the same
		// tag as its first step, before the destroyed check, so it is dismissed even when the
		// screen is gone.
		PopupManager.getInstance(context).showLoading((Activity) context, false,"doOKTKAuth");
		ProvisionManager.getInstance(context).authinfo(bssLoginInfo, 1, new ProvisionManager.Listener() {

			@Override
			public void onResponse(HttpResponse response) {

				PopupManager.getInstance(context).hideLoading("doOKTKAuth");

				// Once the activity is destroyed, the reply is dropped without touching views or
				// settings.
				if (isDESTROYED()) {
					return;
				}

				// A failed transport result shows its reason as a dialog after one second. Outside
				// the realtalk flavor, a connection timeout shows the invalid-host message
				// instead.
				if (!response.isEOK()) {
					if (!PTTConfig.isFlavorRealtalk() && response.getHttpReason() == EReason.ECONNTIMEO) {
						showDialogDelayed(getResources().getString(R.string.ereason_to_string_invalid_hostip), 1000);

					} else {
						showDialogDelayed(PTTUtil.reason2String(response.getHttpReason()), 1000);
					}
					return;
				}

				// The body is cast to JSAuthInfoRes for every code; only the 503 branch checks it
				// for null.
				JSAuthInfoRes res = (JSAuthInfoRes) response.getObject();
				JSNotice bssNotice;

				switch (response.getCode()) {
					case HttpURLConnection.HTTP_OK:
						/* set mcs settings */
						MCS.buildSettingsAuth(PTTSettings.getInstance(context), res);

						// runOnUiThread runs the keyboard hide at once when already on the main
						// thread and otherwise posts it there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Utils.hideSoftInput(context, etProfileMyAccountPassword);
							}
						});

						// The ID is remembered only when the save-ID checkbox is checked; see
						// saveHistoryLoginId.
						saveHistoryLoginId(strLoginid);

						// Logging in with a different account than the stored one wipes local
						// state. The database truncate is posted to the handler, while the last
						// joined channel, the picked channel and all PTTOptions are cleared right
						// away.
						if (!strLoginid.equals(localBssId)) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									Log.w(TAG,"[doOKTKAuth]  DatabaseManager.getInstance(mContext).truncate();");
									DatabaseManager.getInstance(context).truncate();
								}
							});
							Log.w(TAG,"[doOKTKAuth]  PTTOptions.getInstance(mContext).clear()");
							ChannelManager.getInstance(context).setLastJoinedChannel(null);
							PTTSettings.getInstance(context).clearLastJoinedChannel();
							ChannelPicker.getInstance(context).setPickedChannel(null,"doOKTKAuth()");
							PTTOptions.getInstance(context).clear();
						}
						// Auto login is written after PTTOptions.clear, so the checkbox choice
						// survives the reset done for a new account.
						PTTOptions.getInstance(context).setAutoLogin(selectAutoLoginCheckBox.isChecked());

						DefaultNetworkManager.getInstance(context).installDefaultNetwork();

						/* build my profile info */
						JSProfileValue my = res.getProfile();
						Log.d(TAG, "[authinfo]:"+my.toString());

						// Profile fields from the reply overwrite the stored ones; the nickname is
						// written to both the local name and the nick name.
						settings.setPicType(my.getPicType());
						settings.setDefaultImageNum(my.getDefaultImg());
						settings.setLocalName(my.getNickName());

						settings.setNickName(my.getNickName());
						settings.setStatusMessage(my.getStatusMessage());

						settings.setProfilePhoto(my.getImageUrl());
						settings.setProfilePhotoThum(my.getThumbUrl());

						// The new ID and the encrypted password are stored only now, after the
						// comparison with localBssId above.
						settings.setBssId(strLoginid);
						settings.setBssbssPwd(bssPwd);

						// Last-read notice and help IDs are stored only when notices are
						// requested. A missing getNoticeInfo() is skipped.
						if (showNotices) {
							/* update last read notice id */
							JSNotice myNotice = res.getNoticeInfo() != null ? res.getNoticeInfo()
									.getNotice() : null;
							if (myNotice != null) {
								settings.setLastReadNoticeId(myNotice
										.getLastNoticeId());
							}

							bssNotice = res.getNoticeInfo() != null ? res.getNoticeInfo().getBssNotice() : null;
							if (bssNotice != null) {
								settings.setLastBssReadNoticeId(bssNotice.getLastNoticeId());
							}

							/* update last read help id */
							JSHelp help = res.getHelp();
							if (help != null) {
								settings.setLastReadHelpId(help
										.getLastHelpId());
							}
						}

						// The update check runs before any navigation. If the server's app version
						// is newer than settings.getAppVersion(), forceUpdate 0 shows the optional
						// dialog and 1 the forced one, and the return skips the main screen. Any
						// other forceUpdate value, or no newer version, falls through to the event
						// notice or the main screen. An exception anywhere here is printed and the
						// screen stays as it is.
						try {
							String localAppVersion = settings.getAppVersion();
							JSAppUpdate appUpdate = res.getAppUpdate();
							if (appUpdate != null) {
								/* check app version */
								if (VersionCheckUtil.compareTo(localAppVersion, appUpdate.getAppVersion()) < 0) {
									switch (appUpdate.getForceUpdate()) {
										case 0:
											showOptionalUpdateDialogDelayed(1000, showNotices);
											return;
										case 1:
											showForcedUpdateDialogDelayed(1000);
											return;
									}
								}
							}

							// With an event notice present, navigation is left to that dialog's
							// buttons instead of going to main directly.
							if (res.getEventNotice() != null) {
								showEventNoticeDialog(showNotices, res.getEventNotice());
							} else {
								goToMainActivity();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					case HttpURLConnection.HTTP_FORBIDDEN:
						// 403 shows an unknown-error dialog carrying the code. Because
						// getAutoLogin is passed as true, its confirm resets and then stops the
						// app.
						showErrorDialog(true, getString(R.string.unknown_error, response.getCode()), 1000);
						break;

					case HttpURLConnection.HTTP_NOT_FOUND:
						// 404, 405 and 409 share one pattern. The stored phone number is cleared
						// unless it is marked as modified, a message is shown, and the password
						// field is emptied and focused for another try.
						if(!PTTEngineer.getInstance(getActivityContext(CertificationAccountActivity.this)).getPhoneNumberModified() ){
							PTTEngineer.getInstance(getActivityContext(CertificationAccountActivity.this)).setPhoneNumber(null);
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivityContext(CertificationAccountActivity.this), R.string.popup_error_member_login, Toast.LENGTH_SHORT).show();
								getEtProfileMyAccountPassword(CertificationAccountActivity.this).setText("");
								getEtProfileMyAccountPassword(CertificationAccountActivity.this).requestFocus();
							}
						});
						break;
					case HttpURLConnection.HTTP_BAD_METHOD:
						if(!PTTEngineer.getInstance(getActivityContext(CertificationAccountActivity.this)).getPhoneNumberModified() ){
							PTTEngineer.getInstance(getActivityContext(CertificationAccountActivity.this)).setPhoneNumber(null);
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Toast.makeText(getActivityContext(CertificationAccountActivity.this), R.string.toast_authinfo_405, Toast.LENGTH_SHORT).show();
								getEtProfileMyAccountPassword(CertificationAccountActivity.this).setText("");
								getEtProfileMyAccountPassword(CertificationAccountActivity.this).requestFocus();
							}
						});
						break;
					case HttpURLConnection.HTTP_CONFLICT: //409
						if(!PTTEngineer.getInstance(getActivityContext(CertificationAccountActivity.this)).getPhoneNumberModified() ){
							PTTEngineer.getInstance(getActivityContext(CertificationAccountActivity.this)).setPhoneNumber(null);
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// For 409 the duplicated-login message is a delayed dialog rather
								// than a toast.
								showDialogDelayed(getResources().getString(R.string.popup_msg_warning_duplicated_login), 1000);
								getEtProfileMyAccountPassword(CertificationAccountActivity.this).setText("");
								getEtProfileMyAccountPassword(CertificationAccountActivity.this).requestFocus();
							}
						});
						break;
					case HttpURLConnection.HTTP_UNAVAILABLE: //503
						// 503 shows only the event notice, and only if the body carries one; with
						// no body or no notice, nothing is shown and the screen stays.
						if (res != null) {
							if (res.getEventNotice() != null) {
								showEventNoticeDialog(showNotices, res.getEventNotice());
							}
						}
						break;

					// 401 is ignored: no message is shown and the screen stays as it is.
					case HttpURLConnection.HTTP_UNAUTHORIZED:
						break;

					case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
						// 406 goes straight to the forced update dialog, without any version
						// comparison.
						showForcedUpdateDialogDelayed(1000);

						break;
					// Any other code, for example 500, shows the unknown-error text formatted with
					// that code.
					default:
						showDialogDelayed(getString(R.string.unknown_error, response.getCode()), 1000);
						break;
				}

			}
		});

	}

	public final void showEventNoticeDialog(final boolean showNotices, JSEventNotice eventNotice) {

		try {

			// A forceStop of exactly 1 makes either button end the screen, and the confirm button
			// also stops the app. Null or any other value shows a notice whose confirm opens the
			// main screen (except on HYTERA).
			if (eventNotice.getForceStop() != null
					&& eventNotice.getForceStop() == 1) {

				// The forceStop branch uses the PopupManager overload that takes an extra 1000L
				// argument; the other branch calls the overload without it. Exceptions from either
				// branch are printed and nothing else happens.
				PopupManager.getInstance(context).showDialog(this, eventNotice.getTitle(), eventNotice.getText(), getString(R.string.common_button_confirm), null, 1000L, new CommonPopup.IPopupMsgListener() {
							@Override
							public void onPositiveClick() {
								PTTUtil.stopApp(CertificationAccountActivity.this, false);

								finish();
							}

							@Override
							public void onNagativeClick() {
								finish();
							}
						});
			} else {
				PopupManager.getInstance(context).showDialog(this, eventNotice.getTitle(), eventNotice.getText(), getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
							@Override
							public void onPositiveClick() {
								if (VariantManager.isHYTERA()) {
									return;
								}
								goToMainActivity();
							}

							@Override
							public void onNagativeClick() {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the join as completed and clears the user power-off flag and the stored peripheral
	 * device, then starts the main screen with this activity's own intent forwarded.
	 */
	public final void goToMainActivity() {
		Log.d(TAG, "goToMainActivity()");
		if (!PTTSettings.getInstance(context).getJoinCompleted()) {
			PTTSettings.getInstance(context).setJoinCompleted(true);
		}
		if (PTTSettings.getInstance(context).getPowerOffByUser()) {
			PTTSettings.getInstance(context).setPowerOffByUser(false);
		}

		PTTSettings.getInstance(context).setPeripheralDevice(null);

		PTTIntent.startMainActivity(context, getIntent(), null, true, "goToMainActivity");
		// overridePendingTransition(0, 0) suppresses the transition animation, and finish removes
		// this screen so back does not return to it.
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Writes only to settings; the in-memory bssIdHistory used by the dropdown is left unchanged
	 * here.
	 */
	public final void saveHistoryLoginId(String strLoginid) {
		Log.d(TAG, "saveHistoryLoginId() isChecked:" + selectSaveLoginIDCheckBox.isChecked() + ", strLoginid:" + strLoginid);
		// With the save-ID box unchecked, nothing is written and the stored list keeps its
		// previous entries.
		if (selectSaveLoginIDCheckBox.isChecked()) {
			// newest id first, without duplicates, at most LOGIN_ID_HISTORY_COUNT entries
			List<String> list = new ArrayList<>();
			list.add(strLoginid);
			// Example: history [b, a, c, d, e] and login a gives [a, b, c, d, e]. History [a, b,
			// c, d, e] and login f gives [f, a, b, c, d], because the loop stops once the list
			// holds five entries.
			for (int i=0; i<bssIdHistory.size(); i++) {
				if (!strLoginid.equals(bssIdHistory.get(i))){
					list.add(bssIdHistory.get(i));
				}
				if (list.size() == LOGIN_ID_HISTORY_COUNT){
					break;
				}
			}

			settings.setBssIdList(KEY_HISTORY_LOGIN_IDS, list, context);
		}
	}

	/**
	 * Cap on remembered IDs, used by saveHistoryLoginId and by the delete action in
	 * IDListRecyclerListener.
	 */
	private static final int LOGIN_ID_HISTORY_COUNT = 5;

	/**
	 * These static accessors return the named field of the given activity; the inner listener and
	 * the response callbacks reach the fields through them.
	 */
	public static Context getActivityContext(CertificationAccountActivity activity) {
		return activity.context;
	}

	public static Handler getHandler(CertificationAccountActivity activity) {
		return activity.handler;
	}

	public static PTTSettings getSettings(CertificationAccountActivity activity) {
		return activity.settings;
	}

	public static TextView getTvProfileMyAccountPasswordHint(CertificationAccountActivity activity) {
		return activity.tvProfileMyAccountPasswordHint;
	}

	public static ImageView getIvProfileMyAccountPasswordHint(CertificationAccountActivity activity) {
		return activity.ivProfileMyAccountPasswordHint;
	}

	public static ImageView getIvProfileMyAccountPasswordClear(CertificationAccountActivity activity) {
		return activity.ivProfileMyAccountPasswordClear;
	}

	public static AutoCompleteTextView getEtProfileMyAccount(CertificationAccountActivity activity) {
		return activity.etProfileMyAccount;
	}

	public static TextView getTvProfileMyAccountHint(CertificationAccountActivity activity) {
		return activity.tvProfileMyAccountHint;
	}

	public static ImageView getIvProfileMyAccountClear(CertificationAccountActivity activity) {
		return activity.ivProfileMyAccountClear;
	}

	public static EditText getEtProfileMyAccountPassword(CertificationAccountActivity activity) {
		return activity.etProfileMyAccountPassword;
	}

	public static Button getBtConfirm(CertificationAccountActivity activity) {
		return  activity.btConfirm;
	}

	public static TextView getTvProfileWrongPassword(CertificationAccountActivity activity) {
		return activity.tvProfileWrongPassword;
	}

	public static ImageView getIvProfileMyAccountHint(CertificationAccountActivity activity) {
		return activity.ivProfileMyAccountHint;
	}


	/**
	 * Returns a raw List, so callers cast entries to String.
	 */
	public static List getBssIdHistory(CertificationAccountActivity activity) {
		return activity.bssIdHistory;
	}

	public static IDHistoryRowAdapter getIdHistoryRowAdapter(CertificationAccountActivity activity) {
		return activity.idHistoryRowAdapter;
	}

	public static RecyclerView getRecyclerIdHistory(CertificationAccountActivity activity) {
		return activity.recyclerIdHistory;
	}

// Id History list click listener -----------------------------------------------------------------
	public class IDListRecyclerListener implements IDHistoryRecyclerListener {

		/**
		 * viewType is used as the row position into bssIdHistory.
		 */
		@Override
		public void onClick(Object profileObject, int viewType, View view) {
			Log.d(TAG, "IDListRecyclerListener() onClick position:"+viewType);
			try{
				// Tapping an ID fills the field, and the field's watcher re-evaluates confirm.
				// Focus is then cleared and the list hidden explicitly.
				if(view.getId() == R.id.tv_login_id_list) {
					if (getEtProfileMyAccount(CertificationAccountActivity.this) != null) {

						getEtProfileMyAccount(CertificationAccountActivity.this).setText((CharSequence) getBssIdHistory(CertificationAccountActivity.this).get(viewType));

						getEtProfileMyAccount(CertificationAccountActivity.this).clearFocus();

						getRecyclerIdHistory(CertificationAccountActivity.this).setVisibility(View.GONE);
					}

				}else if(view.getId() == R.id.iv_select_account_clear){
					// Tapping the clear icon removes that entry from the shared list, refreshes
					// the adapter and hides the dropdown once the list is empty. It then stores at
					// most the first five remaining entries. A position out of range throws, and
					// the exception is only printed.
					getBssIdHistory(CertificationAccountActivity.this).remove(viewType);
					getIdHistoryRowAdapter(CertificationAccountActivity.this).notifyDataSetChanged();
					if(getBssIdHistory(CertificationAccountActivity.this).size() == 0){
						getRecyclerIdHistory(CertificationAccountActivity.this).setVisibility(View.GONE);
					}

					List<String> list = new ArrayList<>();

					for (int i=0; i<getBssIdHistory(CertificationAccountActivity.this).size(); i++) {
						list.add((String) getBssIdHistory(CertificationAccountActivity.this).get(i));
						if (list.size() == LOGIN_ID_HISTORY_COUNT){
							break;
						}
					}

					getSettings(CertificationAccountActivity.this).setBssIdList(KEY_HISTORY_LOGIN_IDS, list, getActivityContext(CertificationAccountActivity.this));
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

// UI  --------------------------------------------------------------------------------------------
	public final void showDialogDelayed(final String errorStatusMessage, long delay) {
		// Shows a message-only dialog after delay milliseconds through the handler; both of its
		// listener methods are empty.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PopupManager.getInstance(getActivityContext(CertificationAccountActivity.this)).showDialog(CertificationAccountActivity.this, null, errorStatusMessage, getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
					@Override
					public void onPositiveClick() {

					}

					@Override
					public void onNagativeClick() {

					}
				});
			}
		}, delay);
	}

	public final void showForcedUpdateDialogDelayed(long delay) {

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The forced update dialog offers the in-app download, started for result with
				// REQUEST_ENABLE_DOWNLOAD_APK, and declining finishes the screen. The extra click
				// listener opens getAppDownloadUrl through an ACTION_VIEW intent and finishes; if
				// the viewer cannot be started, the exception is printed and the screen stays.
				PopupManager.getInstance(getActivityContext(CertificationAccountActivity.this)).showUpdateDialog(CertificationAccountActivity.this, true, new CommonPopup.IPopupMsgListener() {
						@Override
						public void onPositiveClick() {
							Intent intent = new Intent(getActivityContext(CertificationAccountActivity.this), ApkDownloadActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivityForResult(intent, REQUEST_ENABLE_DOWNLOAD_APK);
						}

						@Override
						public void onNagativeClick() {
							finish();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(getSettings(CertificationAccountActivity.this).getAppDownloadUrl()));
								startActivity(intent);

								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				);
			}
		}, delay);
	}

	public final void showErrorDialog(final boolean getAutoLogin, final String errorStatusMessage, long delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PopupManager.getInstance(getActivityContext(CertificationAccountActivity.this)).showDialog(CertificationAccountActivity.this, null, errorStatusMessage, getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
					@Override
					public void onPositiveClick() {

						// When getAutoLogin is true the app is reset first, and in both cases it
						// is then stopped and the screen finished. Declining only finishes the
						// screen.
						if (getAutoLogin) {
							PTTUtil.resetApp(CertificationAccountActivity.this, false);
						}
						PTTUtil.stopApp(CertificationAccountActivity.this, false);
						finish();
					}

					@Override
					public void onNagativeClick() {
						finish();
					}
				});
			}
		}, delay);
	}


	/**
	 * Optional update dialog. Unlike the forced one, declining opens the main screen (except on
	 * HYTERA).
	 */
	public final void showOptionalUpdateDialogDelayed(long delay, final boolean showNotices) {

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Same as the forced dialog but passes false. The download and web-link actions
				// behave identically; only the decline action differs.
				PopupManager.getInstance(getActivityContext(CertificationAccountActivity.this)).showUpdateDialog(CertificationAccountActivity.this, false, new CommonPopup.IPopupMsgListener() {
						@Override
						public void onPositiveClick() {
							Intent intent = new Intent(getActivityContext(CertificationAccountActivity.this), ApkDownloadActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivityForResult(intent, REQUEST_ENABLE_DOWNLOAD_APK);

						}

						@Override
						public void onNagativeClick() {
							if (VariantManager.isHYTERA()) {
								return;
							}
							goToMainActivity();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(getSettings(CertificationAccountActivity.this).getAppDownloadUrl()));
								startActivity(intent);

								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				);
			}
		}, delay);
	}

//-------------------------------------------------------------------------------------------------

}
