/*
 * Shows a dimmed popup for joining a password-protected channel, which the back key and outside
 * touches cannot close. The channel arrives as JSON in an intent extra and is parsed into
 * channelInfo and bound to the text views. When the popup type extra is 3, an error from an
 * earlier join attempt is also shown. Both steps run on creation and again for each new intent,
 * and initLayout must run first because both write into the views it looks up. Pressing OK
 * encrypts the typed password with the channel number, asks PopupManager whether joining may
 * proceed, then asks CallManager to join, and closes only on an HTTP 200 reply.
 */
package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.call.CMD_RES;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

public class ChannelPrivateJoinPopupActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = ChannelPrivateJoinPopupActivity.class.getSimpleName();

	/**
	 * Set to this activity in onCreate and used for resources, toasts and the manager singletons,
	 * including inside the asynchronous callbacks.
	 */
	public Context context;

	/**
	 * Filled by bindChannelInfo; the OK handler reads its number and passes it to the join, so it
	 * must be bound before a click can succeed.
	 */
	public ChannelObject channelInfo = null;

	public TextView numberView;
	public TextView titleView;
	public TextView memberCountView;
	public TextView ownerView;
	public TextView joinMessageView;

	public EditText passwordInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		// Dims everything behind the popup at 0.8, while the transparent background lets only the
		// layout's own shapes show.
		lpWindow.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		context = this;

		// Together with the empty onBackPressed, this means the popup ends only through the cancel
		// button, a successful join or a failed bind.
		setFinishOnTouchOutside(false);

		setContentView(R.layout.channel_private_join_popup_layout);

		initLayout();

		bindChannelInfo(getIntent());

		showJoinError(getIntent());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		bindChannelInfo(intent);

		showJoinError(intent);
	}

	/**
	 * Empty body, so the back key does nothing while this popup is on top.
	 */
	@Override
	public void onBackPressed() {
	}

	private void initLayout() {
		numberView = (TextView)findViewById(R.id.ch_tv_number);
		titleView = (TextView)findViewById(R.id.ch_tv_name);
		memberCountView = (TextView)findViewById(R.id.ch_tv_member_cnt);
		ownerView = (TextView)findViewById(R.id.ch_tv_owner);
		joinMessageView = (TextView)findViewById(R.id.ch_tv_join_msg);

		passwordInput = (EditText)findViewById(R.id.ch_et_password);

		Button cancel = (Button)findViewById(R.id.ch_btn_cancel);
		cancel.setOnClickListener(this);

		Button ok = (Button)findViewById(R.id.ch_btn_ok);
		ok.setOnClickListener(this);

	}

	public final void showJoinError(Intent intent) {
		// A missing extra reads as 0 and shows nothing; only type 3 carries an error result to
		// display.
		int type = intent.getIntExtra("com.ti2.okitoki.extra.POPUP_TYPE", 0);

		if (type == 3) {
			try {
				String cmd_res = intent.getStringExtra("com.ti2.okitoki.extra.CMD_RES");

				// The CMD_RES extra is JSON, and its result code is mapped by CallDefine to a
				// string resource id; any parse or lookup failure is only printed, leaving the
				// previous message in place.
				CMD_RES cmdRes = JSUtil.json2Object(cmd_res, CMD_RES.class);
				int errorCode = cmdRes.getResultCode();
				int toastMessageId = CallDefine.cmdResCode2Error(errorCode);
				joinMessageView.setText(toastMessageId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void bindChannelInfo(Intent intent) {
		IntentUtil.show(TAG, "setLayout", intent);

		// A null intent closes the popup before any view is touched.
		if (intent == null) {
			finish();
			return;
		}

		try {
			// A missing or malformed CHANNEL_INFO extra throws here; the catch below finishes the
			// popup so it never shows empty fields.
			channelInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CHANNEL_INFO"),
					ChannelObject.class);

			numberView.setText(PTTUtil.getPttNumber(channelInfo.getNumber()));
			titleView.setText(channelInfo.getTitle());
			// Concatenating with an empty string passes text; handing the bare int to setText
			// would make TextView treat it as a string resource id.
			memberCountView.setText("" + channelInfo.getNrMember());

			String ownerName = context.getResources().getString(R.string.channel_list_owner_name, channelInfo.getOwnerName());
			ownerView.setText(ownerName);

		} catch (Exception e) {
			e.printStackTrace();

			finish();

			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ch_btn_cancel:
				finish();
				break;

			case R.id.ch_btn_ok:
				// Empty input only shows a toast and leaves the popup open for another try.
				if (TextUtils.isEmpty(passwordInput.getText())) {
					Toast.makeText(context, R.string.channel_input_password_toast, Toast.LENGTH_SHORT).show();
				} else {
					final String encryptedPassword = PTTUtil.encryptPassword(channelInfo.getNumber(), passwordInput.getText().toString());

					PopupManager.getInstance(ChannelPrivateJoinPopupActivity.this.context)
							.checkJoiningPTT(ChannelPrivateJoinPopupActivity.this, new PopupManager.CheckJoiningPTTListener() {
						@Override
						public void onResult(boolean result) {
							// If the check fails, the popup stays open and no join request is
							// sent.
							if (!result) {
								Log.e(TAG, "checkJoiningPTT() failed!");

								return;
							}

							CallManager.getInstance(context)
									.joinPTT(channelInfo, encryptedPassword,
											new ChannelManager.Listener() {
												@Override
												public void onResponse(HttpResponse response) {
													// A transport failure is only logged, and any code
													// other than 200 is shown as a wrong-password
													// message in the color_ff6341 resource color; only a
													// 200 reply closes the popup.
													if (response.isFAIL()) {
														Log.v(TAG, "failed! - " + response.toDisplay());
													} else if (response.getCode() != 200) {
														joinMessageView.setText(R.string.channel_not_password_msg);
														joinMessageView.setTextColor(context.getResources().getColor(R.color.color_ff6341));
													} else {
														ChannelPrivateJoinPopupActivity.this.finish();
													}
												}
											}, TAG);
						}
					});
				}
				break;
		}
	}
}
