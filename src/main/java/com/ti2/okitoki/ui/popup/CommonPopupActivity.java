/*
 * Shows one of eleven popup kinds, picked by the POPUP_TYPE int extra, in a dimmed activity styled
 * as a dialog. Each static start method builds an Intent with that type, adds POPUP_INFO or
 * NOTI_OBJECT for some kinds, and launches it with NEW_TASK, SINGLE_TOP and CLEAR_TOP. onCreate
 * binds the views of popup_msg once, and both onCreate and onNewIntent pass the intent to
 * showPopupByType. showPopupByType calls the setup method for the kind, which fills the texts,
 * chooses the single confirm button or the two-button bar, and wires listeners that mostly end in
 * finish(). The withdraw popup makes an asynchronous ProvisionManager call, and on failure shows a
 * CommonPopupWindow message on top of this activity.
 */
package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.data.NotiObject;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

public class CommonPopupActivity extends BaseActivity {
	/**
	 * Popup kind codes 100 to 110, carried in the POPUP_TYPE extra, each dispatched to one setup
	 * method by showPopupByType; any other value leaves the views as they were, apart from the
	 * title area and left button being made visible.
	 */
	public static final int NETWORK_ERROR_POPUP			= 100;
	public static final int MOBILE_ERROR_POPUP				= 101;
	public static final int INCALL_ERROR_POPUP				= 102;
	public static final int POWEROFF_ERROR_POPUP			= 103;
	public static final int NETWORK_NEW_ERROR_POPUP		= 104;
	public static final int VOICE_RECORD_ERROR_POPUP		= 105;
	public static final int SERVICE_WITHDRAWN_POPUP		= 106;
	public static final int LOG_OUT_POPUP					= 107;
	public static final int INVITE_POPUP					= 108;
	public static final int BT_NO_CONNECT_DEVICE			= 109;
	public static final int BCP_FORCED_JOINED				= 110;

	public static final int REQUEST_LOGOUT					= 1000;

	private TextView titleText;
	private TextView contentText;
	private TextView confirmButton;
	private TextView rightButton;
	private TextView leftButton;
	private View buttonBar;
	private View titleWrapper;

	/**
	 * Set to this in onCreate and read through getActivityContext from the withdraw callback.
	 */
	private Context activityContext = null;
	private ProvisionManager provisionManager = null;

	/**
	 * Intent extra keys shared by the static start methods and the setup methods that read them
	 * back.
	 */
	public static final String	POPUP_TYPE	= "POPUP_TYPE";
	public static final String	POPUP_INFO	= "POPUP_INFO";
	public static final String	NOTI_OBJECT	= "NOTI_OBJECT";

	public static void startBCPForceJoinedInfoPopupActivity(Context context, String descText) {
		final Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, BCP_FORCED_JOINED);
		// descText becomes the content text in setupBcpForcedJoinedView; a null value shows an
		// empty content line.
		intent.putExtra(POPUP_INFO, descText);
		// NEW_TASK lets callers holding a non-activity Context start this. SINGLE_TOP with
		// CLEAR_TOP makes an instance already on top get onNewIntent and redraw for the new type,
		// instead of a second popup being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView below, because Android rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// params only carries the flag and dim value into the window; 0.8 darkens the screen
		// behind the popup by 80 percent.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.8f;
		getWindow().addFlags(params.flags);
		getWindow().setDimAmount(params.dimAmount);
		// Transparent window background, so only the layout's own panel is drawn over the dimmed
		// screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		activityContext = this;
		provisionManager = ProvisionManager.getInstance(this);

		// Outside touches don't close the popup, and onBackPressed is empty, so only the buttons
		// can close it.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.popup_msg);

		// Views are looked up once here and reused for every later popup kind delivered through
		// onNewIntent.
		titleWrapper = findViewById(R.id.ID_POPUP_MSG_TITLE_WRAPPER);
		titleText = (TextView) findViewById(R.id.ID_POPUP_MSG_TITLE);
		contentText = (TextView) findViewById(R.id.ID_POPUP_MSG_CONTENTS);
		buttonBar = findViewById(R.id.ID_POPUP_MSG_BTN_2);
		rightButton = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT);
		leftButton = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT);

		confirmButton = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_1);

		Intent intent = getIntent();
		if(intent == null) {
			finish();
			return;
		}

		// An intent without POPUP_TYPE falls back to 100, so it shows the network error popup.
		int type = intent.getIntExtra(POPUP_TYPE, NETWORK_ERROR_POPUP);
		showPopupByType(type, intent);
	}

	public static void startInCallErrorPopupActivity(Context context) {
		Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, INCALL_ERROR_POPUP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startInvitePopupActivity(Context context, NotiObject notiObj) {
		Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, INVITE_POPUP);
		if(notiObj != null) {
			// The object travels as a JSON string and is parsed back in setupInviteView; any
			// exception there closes the popup.
			intent.putExtra(NOTI_OBJECT, JSUtil.json2String(notiObj));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startLogOutPopupActivity(Context context) {
		Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, LOG_OUT_POPUP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startMobileErrorPopupActivity(Context context) {
		Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, MOBILE_ERROR_POPUP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startNetworkErrorPopupActivity(Context context) {
		Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, NETWORK_ERROR_POPUP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startNetworkNewErrorPopupActivity(Context context) {
		Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, NETWORK_NEW_ERROR_POPUP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startNoBluetoothFoundPopupActivity(Context context) {
		Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, BT_NO_CONNECT_DEVICE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startPowerOffErrorPopupActivity(Context context) {
		Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, POWEROFF_ERROR_POPUP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startServiceWithDrawnPopupActivity(Context context) {
		Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, SERVICE_WITHDRAWN_POPUP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startVoiceRecordErrorPopupActivity(Context context) {
		Intent intent = new Intent(context, CommonPopupActivity.class);
		intent.putExtra(POPUP_TYPE, VOICE_RECORD_ERROR_POPUP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One-button layout: the two-button bar is hidden and the confirm button only closes the
	 * popup. requestFocus puts key focus on the button for key-driven navigation.
	 */
	private void setupMobileErrorView() {
		titleText.setText(getString(R.string.common_error_no_mobile_title));
		contentText.setText(getString(R.string.common_error_no_mobile_content));
		buttonBar.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(getString(R.string.common_button_confirm));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		confirmButton.requestFocus();
	}

	private void setupNetworkErrorView() {
		titleText.setText(getString(R.string.common_error_no_network_title));
		contentText.setText(getString(R.string.common_error_no_network_content));
		buttonBar.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(getString(R.string.common_button_confirm));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the system Settings screen first, then closes this popup beneath it.
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivity(intent);
				finish();
			}
		});
		confirmButton.requestFocus();
	}

	private void setupInCallErrorView() {
		titleText.setText(getString(R.string.common_error_incall_title));
		contentText.setText(getString(R.string.common_error_incall_content));
		buttonBar.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(getString(R.string.common_button_confirm));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		confirmButton.requestFocus();
	}

	/**
	 * No title is set here, so the title keeps the text left by the layout or by an earlier popup
	 * shown in this instance.
	 */
	private void setupNetworkNewErrorView() {
		contentText.setText(getString(R.string.common_error_no_new_network_content));
		buttonBar.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(getString(R.string.common_button_confirm));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		confirmButton.requestFocus();
	}

	private void setupPowerOffErrorView() {
		titleText.setText(getString(R.string.common_error_poweroff_title));
		contentText.setText(getString(R.string.common_error_poweroff_content));
		buttonBar.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(getString(R.string.common_button_confirm));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		confirmButton.requestFocus();
	}

	private void setupVoiceRecordErrorView() {
		titleText.setText(getString(R.string.common_error_voice_record_title));
		contentText.setText(getString(R.string.common_error_voice_record_content));
		buttonBar.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(getString(R.string.common_button_confirm));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		confirmButton.requestFocus();
	}

	private void setupServiceWithDrawnView() {
		// Clears any title an earlier popup left, since this kind shows only the content text.
		titleText.setText(null);
		contentText.setText(getString(R.string.withdrawal_btn_popup));
		confirmButton.setVisibility(View.GONE);
		buttonBar.setVisibility(View.VISIBLE);

		rightButton.setText(getString(R.string.common_button_confirm));
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request is asynchronous and the popup stays open while it runs, so every
				// further tap sends another withdraw request.
				provisionManager.withdraw(new ProvisionManager.Listener() {
					@Override
					public void onResponse(HttpResponse httpResponse) {
						Log.d("CommonPopupActivity", "CodeReq(), httpSequence: " + httpResponse);

						// The response can arrive after the activity has been destroyed; the UI
						// work below is skipped in that case.
						if (isDESTROYED()) return;

						// On failure the HTTP reason is turned into text and shown in a
						// CommonPopupWindow; its confirm button dismisses that window and finishes
						// this activity.
						if (!httpResponse.isEOK()) {
							String errorMsg = PTTUtil.reason2String(httpResponse.getHttpReason());
							showPopupFrom(CommonPopupActivity.this, errorMsg);
							return;
						}

						// Only code 200 resets the app; a successful response with any other code
						// leaves this popup open as it is.
						if (httpResponse.getCode() == 200) {
							Log.d("CommonPopupActivity", " ResCode.HTTP_OK");
							PTTUtil.resetApp(getActivityContext(CommonPopupActivity.this), true);
						}
					}
				});
			}
		});
		leftButton.setText(getString(R.string.btn_cancel));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		rightButton.requestFocus();
	}

	private void setupInviteView(Intent intent) {
		try {
			// The title is built as "CH " + PTT number of the room + " " + room text. A missing or
			// unparsable NOTI_OBJECT throws here and lands in the catch below.
			NotiObject notiObj = JSUtil.json2Object(intent.getStringExtra(NOTI_OBJECT), NotiObject.class);
			String roomName = "CH " + PTTUtil.getPttNumber(notiObj.getRoomNo()) + " " + notiObj.getRoomText();
			titleText.setText(roomName);
			contentText.setText(getString(R.string.popup_info_accept_or_refuse));
			confirmButton.setVisibility(View.GONE);
			buttonBar.setVisibility(View.VISIBLE);
			rightButton.setText(getString(R.string.common_button_join));
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
			leftButton.setText(getString(R.string.common_button_hold));
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			rightButton.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private void setupBluetoothNoDeviceView() {
		// Hides the whole title area; showPopupByType makes it visible again before the next popup
		// kind is set up.
		titleWrapper.setVisibility(View.GONE);
		contentText.setText(getString(R.string.popup_text_bluetooth_no_connected_device));
		confirmButton.setVisibility(View.GONE);
		buttonBar.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.popup_text_bluetooth_no_connected_device_btn_right));
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If no activity can handle the Bluetooth settings action, the exception is
				// swallowed and the popup still closes with RESULT_OK.
				try {
					startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The result only reaches a caller that started this activity for a result.
				setResult(RESULT_OK);
				finish();
			}
		});
		leftButton.setText(getString(R.string.common_button_cancel));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		rightButton.requestFocus();
	}

	private void setupLogOutView() {
		titleText.setText(getString(R.string.logout));
		contentText.setText(getString(R.string.logout_popup_body));
		confirmButton.setVisibility(View.GONE);
		buttonBar.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.common_button_yes));
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Yes closes with RESULT_OK, while No closes with the default RESULT_CANCELED, so
				// a result-based caller can tell the two answers apart.
				setResult(RESULT_OK);
				finish();
			}
		});
		leftButton.setText(getString(R.string.common_button_no));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		rightButton.requestFocus();
	}

	private void setupBcpForcedJoinedView(Intent intent) {
		String infoStr = intent.getStringExtra(POPUP_INFO);
		titleText.setText(getString(R.string.bcp_forced_join));
		contentText.setText(infoStr);
		confirmButton.setVisibility(View.GONE);
		buttonBar.setVisibility(View.VISIBLE);
		// Uses the two-button bar but hides its left button, so the right button is the only way
		// to close the popup.
		leftButton.setVisibility(View.GONE);
		rightButton.setText(getString(R.string.common_button_confirm));
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});
		rightButton.requestFocus();
	}

	/**
	 * Back is ignored, so that with setFinishOnTouchOutside(false) the user has to answer through
	 * a button.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Under SINGLE_TOP, a new launch reuses the views of the popup already shown. Each setup
		// method overwrites texts, listeners and the choice between one and two buttons. The title
		// area and left button are shown again first; any other view a setup method does not touch
		// keeps whatever state the previous popup left.
		int type = intent.getIntExtra(POPUP_TYPE, NETWORK_ERROR_POPUP);
		showPopupByType(type, intent);
	}

	/**
	 * The title wrapper and left button are reset first because the Bluetooth and BCP forced-join
	 * views hide them, and an instance reused through onNewIntent would otherwise keep them
	 * hidden.
	 */
	private void showPopupByType(int popupType, Intent intent) {
		titleWrapper.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		if(popupType == NETWORK_ERROR_POPUP) {
			setupNetworkErrorView();
		} else if(popupType == MOBILE_ERROR_POPUP) {
			setupMobileErrorView();
		} else if(popupType == INCALL_ERROR_POPUP) {
			setupInCallErrorView();
		} else if(popupType == POWEROFF_ERROR_POPUP) {
			setupPowerOffErrorView();
		} else if(popupType == NETWORK_NEW_ERROR_POPUP) {
			setupNetworkNewErrorView();
		} else if(popupType == VOICE_RECORD_ERROR_POPUP) {
			setupVoiceRecordErrorView();
		} else if(popupType == SERVICE_WITHDRAWN_POPUP) {
			setupServiceWithDrawnView();
		} else if(popupType == LOG_OUT_POPUP) {
			setupLogOutView();
		} else if(popupType == INVITE_POPUP) {
			setupInviteView(intent);
		} else if(popupType == BT_NO_CONNECT_DEVICE) {
			setupBluetoothNoDeviceView();
		} else if(popupType == BCP_FORCED_JOINED) {
			setupBcpForcedJoinedView(intent);
		}
	}

	/**
	 * Static entry used from the withdraw callback to show a message window over the given
	 * activity.
	 */
	public static void showPopupFrom(CommonPopupActivity activity, String message) {

		activity.showMessagePopup(message);
	}

	private void showMessagePopup (String message) {
		// Anchored on ID_ROOT, with a fixed title and the message. The right button text is null,
		// so that button is hidden, and the confirm text goes on the left button.
		final CommonPopupWindow popupWindow = new CommonPopupWindow(this,
				findViewById(R.id.ID_ROOT), getString(R.string.common_title_00),
				message, null,
				getString(R.string.common_button_confirm), null);
		popupWindow.setListener(new CommonPopupWindow.IPopupListener() {
			@Override
			public void onLeftClick() {
				// Dismisses the window before finishing so that it isn't left attached to a
				// finishing activity.
				popupWindow.dismiss();
				finish();
			}
			@Override
			public void onRightClick() {}
		});
		// show() is posted to the UI thread because this can be reached from the ProvisionManager
		// callback; runOnUiThread runs it at once if already on that thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				popupWindow.show();
			}
		});
	}

	/**
	 * Static accessors for the fields set in onCreate; both return null until onCreate has run.
	 */
	public static Context getActivityContext(CommonPopupActivity activity) {
		return activity.activityContext;
	}

	public static ProvisionManager getProvisionManager(CommonPopupActivity activity) {
		return activity.provisionManager;
	}
}
