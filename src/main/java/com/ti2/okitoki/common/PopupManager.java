/*
 * Shows the app's toasts, loading and volume overlays and dialogs, and launches its popup
 * activities. It is a lazily created singleton that keeps the first Context it is given, plus a
 * Handler on the main looper so that callers on any thread can post UI work. Call setup runs as a
 * chain of checks. checkMakingCall or checkCallMemberList validates the members and the size
 * limits, then checkDataCharge may show a charge notice before checkOutgoingCallInPTT, and each
 * step reports through CheckMakingCallListener, where null means stop. Overlay and popup slots
 * plus two popup lists hold shared state. The start* methods pass objects to activities as
 * JSON-string intent extras.
 */
package com.ti2.okitoki.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CMD_RES;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.NotiObject;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.ui.popup.ChannelInvitePopupActivity;
import com.ti2.okitoki.ui.popup.ChannelPrivateJoinPopup;
import com.ti2.okitoki.ui.popup.ChannelPrivateJoinPopupActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.popup.CommonPopup.IPopupCheckListener;
import com.ti2.okitoki.ui.popup.CommonPopup.IPopupMsgListener;
import com.ti2.okitoki.ui.popup.EmptyLocationPopupActivity;
import com.ti2.okitoki.ui.popup.IncomingCallPopup;
import com.ti2.okitoki.ui.popup.LoadingPopupWindow;
import com.ti2.okitoki.ui.popup.LocationRequestPopupActivity;
import com.ti2.okitoki.ui.popup.PTTPopupActivity;
import com.ti2.okitoki.ui.popup.VolumeControlPopup;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class PopupManager {
	public static final String TAG = PopupManager.class.getSimpleName();
	/**
	 * Volatile so the double-checked locking in getInstance sees a fully built instance from other
	 * threads.
	 */
	public static volatile PopupManager instance = null;
	/**
	 * The context from whichever call first created the singleton; it is used for resources,
	 * settings lookups and starting activities.
	 */
	public Context context = null;
	/**
	 * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
	 * posts them.
	 */
	public Handler handler = null;
	/**
	 * The toast currently shown, kept so showToastNow can cancel it before showing the next.
	 */
	public Toast toast = null;
	/**
	 * Non-null while the loading overlay is up; showLoadingPopup uses it as the guard against a
	 * second overlay.
	 */
	public LoadingPopupWindow loadingPopup = null;
	/**
	 * Non-null while the volume overlay is up, letting later volume changes update the existing
	 * overlay instead of opening another.
	 */
	public VolumeControlPopup volumeControlPopup = null;
	/**
	 * The popup most recently built by the showDialog overloads that assign it, returned by
	 * getCommonPopup; the one-button overloads and the delayed IPopupMsgListener overload do not
	 * set it.
	 */
	public CommonPopup commonPopup = null;
	/**
	 * The single media-change popup, cleared by hideMediaChange or by its own dismiss listener.
	 */
	public CommonPopup mediaChangePopup = null;
	public static final int REQUEST_GPS_SETTING = 5001;
	public static final int REQUEST_GPS_SETTING_FOR_BG = 5002;
	/**
	 * Popups from showOutgoingCallInCall, dismissed together on a positive click; every access is
	 * synchronized on the list itself.
	 */
	public List<CommonPopup> commonPopups = new ArrayList<CommonPopup>();
	/**
	 * Popups from showIncommingCallInCall, dismissed together when any of them is answered or by
	 * dismissAllIncommingPopup; access is synchronized on the list.
	 */
	public List<IncomingCallPopup> incomingCallPopups = new ArrayList<IncomingCallPopup>();

	/**
	 * Double-checked locking creates the instance once. The context argument matters only on that
	 * first call, so getInstance(activityA) followed by getInstance(activityB) returns an instance
	 * still holding activityA.
	 */
	public static PopupManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PopupManager.class) {
				if (instance == null) {
					instance = new PopupManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The Handler is built on the main looper explicitly, so construction may happen on any
	 * thread.
	 */
	public PopupManager(Context context) {
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Posts to the main handler so it can be called from background threads; duration is
	 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public void showToast(final String msg, final int duration) {
		handler.post(
				() -> showToastNow(msg, duration));
	}

	/**
	 * Shows nothing unless PTTEngineer reports debug mode.
	 */
	public void showToastD(String msg) {
		if (PTTEngineer.getInstance(context).getDebugMode()) {
			showToast(msg, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Debug-mode only; a null response is skipped without any message.
	 */
	public void showToastResp(HttpResponse response) {
		if (PTTEngineer.getInstance(context).getDebugMode()) {
			if (response != null) {
				showToast("response: " + response.toDisplay(), Toast.LENGTH_SHORT);
			}
		}
	}

	// Replaces any toast still on screen; must run on the main thread.
	public final void showToastNow(final String msg, int duration) {
		try {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			// Uses the application context rather than the stored one when creating the toast.
			toast = Toast.makeText(context.getApplicationContext(), msg,
					duration);
			toast.show();
			Log.d(TAG, "showToast() - " + msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(int resourceId, int duration) {
		// The string is resolved on the calling thread before the toast is posted.
		String msg = context.getString(resourceId);
		showToast(msg, duration);
	}

	public void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public void showToast(int resourceId) {
		String msg = context.getString(resourceId);
		showToast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * The where text is only a log label. Showing is posted to the main thread, so the overlay
	 * appears later, not on return.
	 */
	public void showLoading(final Activity activity,
							final boolean cancelable, String where) {
		Log.d(TAG, "[" + where + "] showLoading()");
		handler.post(
				() -> showLoadingPopup(activity, cancelable));
	}

	/**
	 * Also posted, so a hideLoading issued after a showLoading runs after it on the main thread.
	 */
	public void hideLoading(String where) {
		Log.d(TAG, "[" + where + "] hideLoading()");
		handler.post(
				() -> dismissLoadingPopup());
	}

	/**
	 * Synchronized and guarded by the null check, so a second call while the overlay is up does
	 * nothing; the new cancelable value is ignored then. For example, two showLoading calls and
	 * one hideLoading leave no overlay.
	 */
	public final synchronized void showLoadingPopup(Activity activity,
											   boolean cancelable) {
		if (loadingPopup != null) {
			return;
		}
		loadingPopup = new LoadingPopupWindow(context, activity.getWindow()
				.getDecorView(), cancelable);
		loadingPopup.show();
	}

	/**
	 * Repeated calls are harmless because the field is nulled after the first dismiss.
	 */
	public final synchronized void dismissLoadingPopup() {
		if (loadingPopup != null) {
			loadingPopup.dismiss();
			loadingPopup = null;
		}
	}

	/**
	 * Runs directly on the calling thread; unlike showLoading nothing is posted, and from only
	 * goes to the log.
	 */
	public void showVolumeControlPopup(Activity activity, int currentVolume,
									   String from) {
		Log.d(TAG, "showVolumeControlPopup() - f: " + from);
		showVolumeControlPopupLevel(activity, currentVolume);
	}

	/**
	 * If an overlay exists only its level changes and the activity argument is unused, so repeated
	 * volume changes reuse one overlay.
	 */
	public final synchronized void showVolumeControlPopupLevel(
			Activity activity, int currentVolume) {
		if (volumeControlPopup != null) {
			volumeControlPopup.setVolumeLevel(currentVolume);
			return;
		}
		volumeControlPopup = new VolumeControlPopup(context, activity
				.getWindow().getDecorView());
		volumeControlPopup.setVolumeLevel(currentVolume);
	}

	public void hideVolumeControlPopup(String from) {
		Log.d(TAG, "hideVolumeControlPopup() - f: " + from);
		_hideVolumeControlPopup();
	}

	/**
	 * Dismisses and nulls the slot so the next show builds a fresh overlay.
	 */
	public synchronized void _hideVolumeControlPopup() {
		if (volumeControlPopup != null) {
			volumeControlPopup.dismiss();
			volumeControlPopup = null;
		}
	}

	/**
	 * Static shortcut for a one-button confirm dialog whose clicks do nothing; it goes through the
	 * singleton, so creating it here uses this activity as the stored context.
	 */
	public static void showDialog(Activity activity, String msg) {
		PopupManager.getInstance(activity).showDialog(activity, null, msg,
				activity.getString(R.string.common_button_confirm),
				new IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
					}

					@Override
					public void onNagativeClick() {
					}
				});
	}

	/**
	 * Built and shown on the activity's UI thread. The popup is kept in no field, so this manager
	 * cannot dismiss it later.
	 */
	public void showDialog(final Activity activity, final String msg1,
						   final String msg2, final String btnTxt,
						   final IPopupMsgListener listener) {
		activity.runOnUiThread(() -> {
			CommonPopup popup = new CommonPopup(activity, msg1, msg2,
					CommonPopup.TYPE_1BUTTON, btnTxt, null);
			popup.setListener(listener);
			popup.show();
		});
	}

	/**
	 * Same as the previous overload, but the hide flag is handed to the popup's navigation-hiding
	 * option before showing.
	 */
	public void showDialog(final Activity activity, final String msg1,
						   final String msg2, final String btnTxt,
						   final IPopupMsgListener listener, final boolean hide) {
		activity.runOnUiThread(() -> {
			CommonPopup popup = new CommonPopup(activity, msg1, msg2,
					CommonPopup.TYPE_1BUTTON, btnTxt, null);
			popup.setListener(listener);
			popup.setHideNavigationOption(hide);
			popup.show();
		});
	}

	public static void showDialog(Activity activity, int textId) {
		showDialog(activity, activity.getString(textId));
	}

	/**
	 * Purely informational; both click handlers are empty.
	 */
	public void showUseInOemCall(final Activity activity) {
		String msg = activity.getString(R.string.popup_text_ptt_in_oemcall);
		showDialog(activity, null, msg,
				activity.getString(R.string.common_button_confirm),
				new IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
					}

					@Override
					public void onNagativeClick() {
					}
				});
	}

	public void showUseInUrgentCall(final Activity activity) {
		String msg = activity.getString(R.string.popup_text_realtalk_in_urgentcall);
		showDialog(activity, null, msg,
				activity.getString(R.string.common_button_confirm),
				new IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
					}

					@Override
					public void onNagativeClick() {
					}
				});
	}

	/**
	 * Shown when the caller passed no contacts at all.
	 */
	public static void showErrorNoMember(final Activity activity) {
		String msg = activity.getString(R.string.popup_error_no_call_member);
		PopupManager.getInstance(activity).showDialog(activity, null, msg,
				activity.getString(R.string.common_button_confirm),
				new IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
					}

					@Override
					public void onNagativeClick() {
					}
				});
	}

	/**
	 * Shown when contacts were given but none converted to a call member.
	 */
	public static void showErrorInvalidMember(final Activity activity) {
		String msg = activity
				.getString(R.string.popup_error_invalid_call_member);
		PopupManager.getInstance(activity).showDialog(activity, null, msg,
				activity.getString(R.string.common_button_confirm),
				new IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
					}

					@Override
					public void onNagativeClick() {
					}
				});
	}

	/**
	 * The caller formats msg, such as the limit text built in checkCallMemberList.
	 */
	public static void showOverMemberLimit(final Activity activity, final String msg) {
		PopupManager.getInstance(activity).showDialog(activity, null, msg,
				activity.getString(R.string.common_button_confirm),
				new IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
					}

					@Override
					public void onNagativeClick() {
					}
				});
	}

	/**
	 * Only one media-change popup may exist. Any previous one is dismissed first, and the left
	 * button reads cancel, the right confirm.
	 */
	public void showMediaChange(final Activity activity, int msgId,
								final IPopupMsgListener listener) {
		Log.d(TAG, "showMediaChange()");
		if (this.mediaChangePopup != null) {
			this.mediaChangePopup.dismiss();
		}
		String msg = activity.getString(msgId);
		this.mediaChangePopup = new CommonPopup(activity, null, msg,
				CommonPopup.TYPE_2BUTTON,
				activity.getString(R.string.common_button_cancel),
				activity.getString(R.string.common_button_confirm));
		this.mediaChangePopup.setListener(listener);
		this.mediaChangePopup
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Log.d(TAG, "onDismiss()");
						// The identity check matters because the dismissed old popup's listener
						// can fire after the field already holds the new popup; without it, that
						// late callback would null the new one.
						if (mediaChangePopup == dialog) {
							mediaChangePopup = null;
						}
					}
				});
		this.mediaChangePopup.show();
	}

	/**
	 * Nulls the slot at once, so the popup's own onDismiss then finds a mismatch and leaves the
	 * field alone.
	 */
	public void hideMediaChange() {
		Log.d(TAG, "hideMediaChange()");
		if (this.mediaChangePopup != null) {
			this.mediaChangePopup.dismiss();
			this.mediaChangePopup = null;
		}
	}

	/**
	 * Created and shown on the calling thread. Whichever button is pressed, the caller's listener
	 * runs first and then every tracked incoming popup, this one included, is dismissed and the
	 * list emptied.
	 */
	public void showIncommingCallInCall(final Activity activity,
										ContactObject contactObject,
										final IPopupMsgListener listener) {
		Log.d(TAG, "showIncommingCallInCall()");

		IncomingCallPopup popup = new IncomingCallPopup(
				activity, CommonPopup.TYPE_2BUTTON, contactObject);
		popup.setListener(new IPopupMsgListener() {
			@Override
			public void onPositiveClick() {
				if (listener != null) {
					listener.onPositiveClick();
				}

				synchronized (incomingCallPopups) {
					for (IncomingCallPopup popup : incomingCallPopups) {
						popup.dismiss();
					}
					incomingCallPopups.clear();
				}
			}

			@Override
			public void onNagativeClick() {
				if (listener != null) {
					listener.onNagativeClick();
				}

				synchronized (incomingCallPopups) {
					for (IncomingCallPopup popup : incomingCallPopups) {
						popup.dismiss();
					}
					incomingCallPopups.clear();
				}
			}
		});

		popup.show();

		// Added only after show, inside the same lock the click handlers use to clear the list.
		synchronized (incomingCallPopups) {
			incomingCallPopups.add(popup);
		}
	}

	/**
	 * May return a popup that has already been dismissed, or null before any assigning overload
	 * has run.
	 */
	public CommonPopup getCommonPopup() {
		return commonPopup;
	}

	/**
	 * Two buttons, cancel and the open-settings text. The positive handler opens the system
	 * Bluetooth settings screen, and a failure to launch it is only printed.
	 */
	public void showNoBluetoothFound(final Activity activity) {
		Log.d(TAG, "showNoBluetoothFound()");
		String msg1 = activity
				.getString(R.string.popup_text_bluetooth_no_connected_device);
		String msg2 = activity
				.getString(R.string.popup_text_bluetooth_no_connected_device_btn_right);
		showDialog(activity, null, msg1,
				activity.getString(R.string.common_button_cancel), msg2,
				new IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
						try {
							activity.startActivity(new Intent(
									Settings.ACTION_BLUETOOTH_SETTINGS));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNagativeClick() {
					}
				});
	}

	/**
	 * listener must not be null, because both clicks are forwarded to it without a check.
	 */
	public void showRegisterP1(final Activity activity, final IPopupMsgListener listener) {
		String msg1 = activity.getString(R.string.popup_text_register_p1);
		showDialog(activity, null, msg1,
				activity.getString(R.string.common_button_cancel),
				activity.getString(R.string.common_button_confirm),
				new IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
						listener.onPositiveClick();
					}

					@Override
					public void onNagativeClick() {
						listener.onNagativeClick();
					}
				});
	}

	/**
	 * Same as showRegisterP1 with the second registration message; listener must not be null.
	 */
	public void showRegisterP2(final Activity activity, final IPopupMsgListener listener) {
		String msg1 = activity.getString(R.string.popup_text_register_p2);
		showDialog(activity, null, msg1,
				activity.getString(R.string.common_button_cancel),
				activity.getString(R.string.common_button_confirm),
				new IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
						listener.onPositiveClick();
					}

					@Override
					public void onNagativeClick() {
						listener.onNagativeClick();
					}
				});
	}

	/**
	 * Runs after delay milliseconds on the main handler. A null rightBtnTxt selects a one-button
	 * style labelled leftBtnTxt, otherwise two buttons; the popup is not stored in commonPopup.
	 */
	public void showDialog(Activity activity, String msg1, String msg2,
						   final String leftBtnTxt,
						   final String rightBtnTxt, long delay,
						   final IPopupMsgListener listener) {
		handler.postDelayed(
				() -> {
					int style = rightBtnTxt == null ? CommonPopup.TYPE_1BUTTON
							: CommonPopup.TYPE_2BUTTON;
					CommonPopup popup = new CommonPopup(activity,
							msg1, msg2, style, leftBtnTxt, rightBtnTxt);
					popup.setListener(listener);
					popup.show();
				}, delay);
	}

	/**
	 * Runs on the activity's UI thread and overwrites commonPopup without dismissing whatever
	 * popup it held before.
	 */
	public void showDialog(final Activity activity, final String msg1,
						   final String msg2,
						   final String leftBtnTxt,
						   final String rightBtnTxt,
						   final IPopupMsgListener listener) {
		activity.runOnUiThread(() -> {
			int style = rightBtnTxt == null ? CommonPopup.TYPE_1BUTTON
					: CommonPopup.TYPE_2BUTTON;
			commonPopup = new CommonPopup(activity, msg1, msg2, style,
					leftBtnTxt, rightBtnTxt);
			commonPopup.setListener(listener);
			commonPopup.show();
		});
	}

	/**
	 * Adds a link line with its own click listener, as used by showUpdateDialog; like the others
	 * it replaces commonPopup.
	 */
	public void showDialog(final Activity activity, final String msg1,
						   final String msg2,
						   final String linkTxt,
						   final String leftBtnTxt,
						   final String rightBtnTxt,
						   final IPopupMsgListener listener,
						   final View.OnClickListener linkListener) {
		activity.runOnUiThread(() -> {
			int style = rightBtnTxt == null ? CommonPopup.TYPE_1BUTTON
					: CommonPopup.TYPE_2BUTTON;
			commonPopup = new CommonPopup(activity, msg1, msg2, linkTxt,
					style, leftBtnTxt, rightBtnTxt);
			commonPopup.setListener(listener);
			commonPopup.setLinkListener(linkListener);
			commonPopup.show();
		});
	}

	/**
	 * Delayed variant taking a check listener in place of a message listener; unlike the delayed
	 * message variant it does assign commonPopup.
	 */
	public void showDialog(Activity activity, String msg1, String msg2,
						   final String leftBtnTxt,
						   final String rightBtnTxt, long delay,
						   final IPopupCheckListener listener) {
		handler.postDelayed(
				() -> {
					int style = rightBtnTxt == null ? CommonPopup.TYPE_1BUTTON
							: CommonPopup.TYPE_2BUTTON;
					commonPopup = new CommonPopup(activity,
							msg1, msg2, style, leftBtnTxt, rightBtnTxt);
					commonPopup.setCheckListener(listener);
					commonPopup.show();
				}, delay);
	}

	/**
	 * Immediate check-listener variant, run on the activity's UI thread and stored in commonPopup.
	 */
	public void showDialog(final Activity activity, final String msg1,
						   final String msg2,
						   final String leftBtnTxt,
						   final String rightBtnTxt,
						   final IPopupCheckListener listener) {
		activity.runOnUiThread(() -> {
			int style = rightBtnTxt == null ? CommonPopup.TYPE_1BUTTON
					: CommonPopup.TYPE_2BUTTON;
			commonPopup = new CommonPopup(activity, msg1, msg2, style,
					leftBtnTxt, rightBtnTxt);
			commonPopup.setCheckListener(listener);
			commonPopup.show();
		});
	}

	/**
	 * Left button cancel, right button yes; listener must not be null since both clicks are
	 * forwarded unchecked.
	 */
	public void showGPSPermissionPopup(final Activity activity, final IPopupMsgListener listener) {
		PopupManager.getInstance(activity).showDialog(activity, null, activity.getString(R.string.chatting_location_enable_setting), activity.getString(R.string.common_button_cancel), activity.getString(R.string.common_button_yes), new IPopupMsgListener() {
				@Override
				public void onPositiveClick() {
					listener.onPositiveClick();
				}

				@Override
				public void onNagativeClick() {
					listener.onNagativeClick();
				}
			});
	}

	/**
	 * The force flag only changes the message text; both forms show the update link, a cancel
	 * button and an update button.
	 */
	public void showUpdateDialog(final Activity activity,
								 final boolean isForceUpdate,
								 final IPopupMsgListener listener,
								 final View.OnClickListener linkListener) {
		int textId = R.string.common_popup_app_update;
		if (isForceUpdate) {
			textId = R.string.common_popup_app_update_force;
		}
		String msg = activity.getString(textId);
		showDialog(activity, null, msg,
				activity.getString(R.string.common_popup_app_update_link),
				activity.getString(R.string.common_button_cancel),
				activity.getString(R.string.update),
				listener, linkListener);
	}

	/**
	 * Receives false when joining is blocked and true otherwise.
	 */
	public interface CheckJoiningPTTListener {
		void onResult(boolean canJoin);
	}

	/**
	 * Checks in a fixed order, OEM call first and then urgent call, so only the first blocker's
	 * dialog appears. The listener is told synchronously and does not wait for the user to close
	 * the dialog.
	 */
	public void checkJoiningPTT(final Activity activity,
								final CheckJoiningPTTListener listener) {
		if (OEMCallManager.isInCall(context)) {
			showUseInOemCall(activity);
			if (null != listener)
				listener.onResult(false);
		} else if (CallManager.getInstance(context).hasUrgentCall()) {
			showUseInUrgentCall(activity);
			if (null != listener)
				listener.onResult(false);
		} else {
			if (null != listener)
				listener.onResult(true);
		}
	}

	/**
	 * Receives the members to call, or null when a check stops the call.
	 */
	public interface CheckMakingCallListener {
		void onMemberList(List<JSRmsMember> rmsMemberList);
	}

	/**
	 * Runs only the member checks, without the in-call checks of checkMakingCall. Any failure
	 * shows its dialog, passes null and returns early.
	 */
	public void checkCallMemberList(final Activity activity, final CallInfo info,
									List<ContactObject> contactList, final CheckMakingCallListener listener) {
		if (contactList == null || contactList.size() == 0) {
			showErrorNoMember(activity);
			if (null != listener)
				listener.onMemberList(null);
			return;
		}
		final List<JSRmsMember> rmsNumberList = PTTUtil
				.contact2RmsMemberList(activity, contactList, true);
		if (rmsNumberList == null || rmsNumberList.size() == 0) {
			showErrorInvalidMember(activity);
			if (null != listener)
				listener.onMemberList(null);
			return;
		}
		// the caller counts as one member
		int memberCount = (rmsNumberList.size() + 1);
		int mediaType = info.getMediaType();
		// Every media type except I_VIDEO and I_BOTH falls under the audio limit.
		if (mediaType != CallDefine.MEDIA_TYPE.I_VIDEO && mediaType != CallDefine.MEDIA_TYPE.I_BOTH) {
			if (memberCount > 32) {
				showOverMemberLimit(
						activity,
						activity.getString(
								R.string.popup_error_audio_call_overlimited_1d,
								32));
				if (null != listener)
					listener.onMemberList(null);
				return;
			}
		} else {
			if (memberCount > 4) {
				showOverMemberLimit(
						activity,
						activity.getString(
								R.string.popup_error_video_call_overlimited_1d,
								4));
				if (null != listener)
					listener.onMemberList(null);
				return;
			}
		}

		if (null != listener)
			listener.onMemberList(rmsNumberList);
	}

	/**
	 * Outside the ISW variant, this checks OEM call, urgent call, empty contacts, conversion and
	 * member limits in that order, stopping at the first failure with null. In the ISW variant it
	 * only shows a toast and passes null.
	 */
	public void checkMakingCall(final Activity activity, final CallInfo info,
								List<ContactObject> contactList, final CheckMakingCallListener listener) {
		if (!VariantManager.isISW()) {
			if (OEMCallManager.isInCall(context)) {
				showUseInOemCall(activity);
				if (null != listener)
					listener.onMemberList(null);
				return;
			}

			if (CallManager.getInstance(context).hasUrgentCall()) {
				showUseInUrgentCall(activity);
				if (null != listener)
					listener.onMemberList(null);
				return;
			}

			if (contactList == null || contactList.size() == 0) {
				showErrorNoMember(activity);
				if (null != listener)
					listener.onMemberList(null);
				return;
			}
			final List<JSRmsMember> rmsNumberList = PTTUtil
					.contact2RmsMemberList(activity, contactList, true);
			if (rmsNumberList == null || rmsNumberList.size() == 0) {
				showErrorInvalidMember(activity);
				if (null != listener)
					listener.onMemberList(null);
				return;
			}
			// the caller counts as one member
			int memberCount = (rmsNumberList.size() + 1);
			int mediaType = info.getMediaType();
			if (mediaType != CallDefine.MEDIA_TYPE.I_VIDEO && mediaType != CallDefine.MEDIA_TYPE.I_BOTH) {
				if (memberCount > 32) {
					showOverMemberLimit(
							activity,
							activity.getString(
									R.string.popup_error_audio_call_overlimited_1d,
									32));
					if (null != listener)
						listener.onMemberList(null);
					return;
				}
			} else {
				if (memberCount > 4) {
					showOverMemberLimit(
							activity,
							activity.getString(
									R.string.popup_error_video_call_overlimited_1d,
									4));
					if (null != listener)
						listener.onMemberList(null);
					return;
				}
			}

			if (null != listener)
				listener.onMemberList(rmsNumberList);

		} else {
			showToast("Not Support! for ISW");

			if (null != listener)
				listener.onMemberList(null);
		}
		return;
	}

	/**
	 * With an existing PTT call it asks the user: the positive choice clears calls and then passes
	 * the list on, and the negative choice passes null. With no call, or a call that is not PTT,
	 * which is only logged, the list is passed on synchronously.
	 */
	public void checkOutgoingCallInPTT(final Activity activity, final CallInfo info,
									   final List<JSRmsMember> rmsNumberList, final CheckMakingCallListener listener) {
		Call tempCall = CallManager.getInstance(activity).getCall("checkOutgoingCallInPTT");
		if (tempCall != null) {
			if (tempCall.isPTTCall()) {
				showOutgoingCallInCall(activity,
						R.string.popup_warn_outgoing_call_in_ptt_text,
						R.string.btn_cancel,
						R.string.popup_warn_outgoing_call_in_ptt_btn_positive,
						new IPopupMsgListener() {
							@Override
							public void onPositiveClick() {
								CallManager.getInstance(context)
										.clearCalls(-1, "checkOutgoingCallInPTT");
								if (null != listener)
									listener.onMemberList(rmsNumberList);
							}

							@Override
							public void onNagativeClick() {
								if (null != listener)
									listener.onMemberList(null);
							}
						});
				return;
			} else {
				Log.d(TAG, "checkOutgoingCallInPTT() - Can't HAPPEN!!!");
			}
		}

		if (null != listener)
			listener.onMemberList(rmsNumberList);
		return;
	}

	/**
	 * When the setting is already true the notice is skipped. Otherwise both buttons continue to
	 * checkOutgoingCallInPTT, so this notice never stops a call by itself.
	 */
	public void checkDataCharge(final Activity activity,
								final CallInfo info, final List<JSRmsMember> rmsNumberList,
								final CheckMakingCallListener listener) {
		if (PTTSettings.getInstance(context).getOutgoingDataCharge()) {
			checkOutgoingCallInPTT(activity, info, rmsNumberList, listener);
			return;
		}

		String okText = activity.getString(R.string.common_button_confirm);
		String noShowTxt = activity.getString(R.string.popup_checkbox_donot_show_again);
		String msg = activity.getString(R.string.main_info_for_call_charge);
		CommonPopup popup = new CommonPopup(activity, null, msg, CommonPopup.TYPE_2BUTTON, noShowTxt, okText);
		popup.setListener(new IPopupMsgListener() {
			@Override
			public void onPositiveClick() {
				checkOutgoingCallInPTT(activity, info, rmsNumberList, listener);
			}

			// the negative button is "do not show again"
			@Override
			public void onNagativeClick() {
				// Storing true here makes later calls skip the notice through the check at the
				// top.
				PTTSettings.getInstance(context).setOutgoingDataCharge(true);
				checkOutgoingCallInPTT(activity, info, rmsNumberList, listener);
			}
		});
		popup.show();
	}

	/**
	 * Follows the same steps as checkOutgoingCallInPTT, including its getCall tag and log text, so
	 * both callers get identical behaviour.
	 */
	public void checkPTTInCall(final Activity activity,
							  final CallInfo info, final List<JSRmsMember> rmsNumberList,
							  final CheckMakingCallListener listener) {
		Call tempCall = CallManager.getInstance(activity).getCall("checkOutgoingCallInPTT");
		if (tempCall != null) {
			if (tempCall.isPTTCall()) {
				showOutgoingCallInCall(activity,
						R.string.popup_warn_outgoing_call_in_ptt_text,
						R.string.btn_cancel,
						R.string.popup_warn_outgoing_call_in_ptt_btn_positive,
						new IPopupMsgListener() {
							@Override
							public void onPositiveClick() {
								CallManager.getInstance(context)
										.clearCalls(-1, "checkOutgoingCallInPTT");
								if (null != listener)
									listener.onMemberList(rmsNumberList);
							}

							@Override
							public void onNagativeClick() {
								if (null != listener)
									listener.onMemberList(null);
							}
						});
				return;
			} else {
				Log.d(TAG, "checkOutgoingCallInPTT() - Can't HAPPEN!!!");
			}
		}

		if (null != listener)
			listener.onMemberList(rmsNumberList);
		return;
	}

	/**
	 * Built on the calling thread and tracked in commonPopups after show. A positive click
	 * dismisses every tracked popup and empties the list, while a negative click only forwards and
	 * leaves the list as it is.
	 */
	public void showOutgoingCallInCall(final Activity activity,
									   int messageId, int leftBtnId, int rightBtnId,
									   final IPopupMsgListener listener) {
		Log.d(TAG, "showOutgoingCallInCall()");
		String msg = activity.getString(messageId);
		String leftBtn = activity.getString(leftBtnId);
		String rightBtn = activity.getString(rightBtnId);
		CommonPopup popup = new CommonPopup(activity, null, msg,
				CommonPopup.TYPE_2BUTTON, leftBtn, rightBtn);
		popup.setListener(new IPopupMsgListener() {
			@Override
			public void onPositiveClick() {
				if (listener != null) {
					listener.onPositiveClick();
				}

				synchronized (commonPopups) {
					for (CommonPopup popup : commonPopups) {
						popup.dismiss();
					}
					commonPopups.clear();
				}
			}

			@Override
			public void onNagativeClick() {
				if (listener != null) {
					listener.onNagativeClick();
				}
			}
		});
		popup.show();

		synchronized (commonPopups) {
			commonPopups.add(popup);
		}
	}

	/**
	 * Created and shown on the calling thread and not tracked, so only the popup itself can close
	 * it.
	 */
	public void showPasswordInput(Activity activity,
								  ChannelObject channelInfo) {
		Log.d(TAG, "showPasswordInput()");
		ChannelPrivateJoinPopup popup = new ChannelPrivateJoinPopup(activity,
				channelInfo);
		popup.show();
	}

	/**
	 * The flag chooses between the next-channel and previous-channel message.
	 */
	public static void showNoSuchSiblingChannel(final Activity activity,
										 boolean isNextBand) {
		String msg = isNextBand ? activity
				.getString(R.string.popup_error_no_such_next_channel)
				: activity
				.getString(R.string.popup_error_no_such_prev_channel);
		PopupManager.getInstance(activity).showDialog(activity, null, msg,
				activity.getString(R.string.common_button_confirm),
				new IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
					}

					@Override
					public void onNagativeClick() {
					}
				});
	}

	/**
	 * Waits delay milliseconds on the main handler; showDialog's runOnUiThread then runs at once,
	 * since the code is already on the UI thread.
	 */
	public void showNoSuchMyChannel(final Activity activity, long delay,
									final IPopupMsgListener listener) {
		handler.postDelayed(() -> {
			String msg = activity
					.getString(R.string.popup_error_no_such_my_channel);
			showDialog(activity, null, msg,
					activity.getString(R.string.common_button_confirm), listener);
		}, delay);
	}

	/**
	 * Static shortcut; the listener is handed straight to the one-button dialog.
	 */
	public static void showNoNetwork(final Activity activity,
							  IPopupMsgListener listener) {
		String message = activity
				.getString(R.string.popup_call_start_error_no_network);
		PopupManager.getInstance(activity).showDialog(activity, null, message,
				activity.getString(R.string.common_button_confirm),
				listener);
	}

	/**
	 * Informational only; both click handlers are empty.
	 */
	public void showMediaChangePermission(final Activity activity) {
		IPopupMsgListener listener = new IPopupMsgListener() {
			@Override
			public void onPositiveClick() {
			}

			@Override
			public void onNagativeClick() {
			}
		};
		showDialog(activity, null,
				activity.getString(R.string.toast_media_change_no_permission),
				activity.getString(R.string.common_button_confirm),
				listener);
	}

	/**
	 * NEW_TASK is required because the stored context need not be an activity. SINGLE_TOP lets a
	 * PTTPopupActivity already on top receive the intent through onNewIntent instead of a second
	 * copy starting.
	 */
	public void startOpePopup(int popupType, JSScfDataRcv scfData, String from) {
		Intent intent = new Intent(context, PTTPopupActivity.class);
		intent.putExtra("com.ti2.okitoki.extra.POPUP_TYPE", popupType);
		intent.putExtra("com.ti2.okitoki.extra.SCF_DATA_RCV",
				JSUtil.json2String(scfData));

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		IntentUtil.show(TAG, from, intent);
		context.startActivity(intent);
	}

	public void startAppUpdatePopup(boolean forceUpdate, String from) {
		Intent intent = new Intent(context, PTTPopupActivity.class);
		// The popup type is fixed here, and the force flag travels as its own extra.
		intent.putExtra("com.ti2.okitoki.extra.POPUP_TYPE", 17);
		intent.putExtra("com.ti2.okitoki.extra.UPDATE_INFORCE", forceUpdate);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		IntentUtil.show(TAG, from, intent);
		context.startActivity(intent);
	}

	/**
	 * The warning object travels as a JSON string. CLEAR_TOP additionally removes activities above
	 * an existing PTTPopupActivity.
	 */
	public void startPTTPopupWarning(String title, String text, String from) {
		PTTPopupActivity.Warning warnItem = new PTTPopupActivity.Warning();
		warnItem.setTitle(title);
		warnItem.setText(text);

		Intent intent = new Intent(context, PTTPopupActivity.class);
		intent.putExtra("com.ti2.okitoki.extra.POPUP_TYPE",
				15);
		intent.putExtra("com.ti2.okitoki.extra.POPUP_WARNING",
				JSUtil.json2String(warnItem));

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtil.show(TAG, from, intent);
		context.startActivity(intent);
	}

	public void startPTTPopup(int popupType,
							  NotiObject notiContainer,
							  ChannelObject channelInfo, String from) {
		Intent intent = new Intent(context, PTTPopupActivity.class);
		intent.putExtra(
				"com.ti2.okitoki.extra.POPUP_TYPE",
				popupType);
		// Each object extra is added only when non-null, so the receiving activity must handle the
		// extra being absent.
		if (notiContainer != null) {
			intent.putExtra(
					"com.ti2.okitoki.extra.NOTI_INFO",
					JSUtil.json2String(notiContainer));
		}
		if (channelInfo != null) {
			intent.putExtra(
					"com.ti2.okitoki.extra.CHANNEL_INFO",
					JSUtil.json2String(channelInfo));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtil.show(TAG, from, intent);
		context.startActivity(intent);
	}

	/**
	 * Only NEW_TASK is set here, without the SINGLE_TOP or CLEAR_TOP flags the other launchers
	 * use.
	 */
	public void startChannelInvitePopup(NotiObject notiContainer,
										ChannelObject channelInfo, String from) {
		Intent intent = new Intent(context, ChannelInvitePopupActivity.class);
		if (notiContainer != null) {
			intent.putExtra(
					"com.ti2.okitoki.extra.NOTI_INFO",
					JSUtil.json2String(notiContainer));
		}
		if (channelInfo != null) {
			intent.putExtra(
					"com.ti2.okitoki.extra.CHANNEL_INFO",
					JSUtil.json2String(channelInfo));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtil.show(TAG, from, intent);
		context.startActivity(intent);
	}

	/**
	 * The container is serialized without a null check, unlike the optional extras in
	 * startPTTPopup.
	 */
	public void startEmptyLocationPopup(NotiObject container, String from) {
		Intent intent = new Intent(context, EmptyLocationPopupActivity.class);
		intent.putExtra(
				"com.ti2.okitoki.extra.NOTI_INFO",
				JSUtil.json2String(container));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtil.show(TAG, from, intent);
		context.startActivity(intent);
	}

	/**
	 * Same extra handling as startPTTPopup, but aimed at LocationRequestPopupActivity.
	 */
	public void startLocationRequestPopup(int popupType,
										  NotiObject noti,
										  ChannelObject channelInfo, String from) {
		Intent intent = new Intent(context, LocationRequestPopupActivity.class);
		intent.putExtra(
				"com.ti2.okitoki.extra.POPUP_TYPE",
				popupType);
		if (noti != null) {
			intent.putExtra(
					"com.ti2.okitoki.extra.NOTI_INFO",
					JSUtil.json2String(noti));
		}
		if (channelInfo != null) {
			intent.putExtra(
					"com.ti2.okitoki.extra.CHANNEL_INFO",
					JSUtil.json2String(channelInfo));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtil.show(TAG, from, intent);
		context.startActivity(intent);
	}

	/**
	 * Sends the fixed failure popup type together with the command result as JSON.
	 */
	public void startCallStartFailed(CMD_RES cmdRes, String from) {
		Intent intent = new Intent(context, PTTPopupActivity.class);
		intent.putExtra("com.ti2.okitoki.extra.POPUP_TYPE", 3);
		intent.putExtra("com.ti2.okitoki.extra.CMD_RES", JSUtil.json2String(cmdRes));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtil.show(TAG, from, intent);
		context.startActivity(intent);
	}

	/**
	 * Sends the channel and the command result to the private-join popup, using the same popup
	 * type value as startCallStartFailed.
	 */
	public void startCallPasswordFailed(ChannelObject channelInfo, CMD_RES cmdRes, String from) {
		Intent intent = new Intent(context, ChannelPrivateJoinPopupActivity.class);
		intent.putExtra("com.ti2.okitoki.extra.POPUP_TYPE", 3);
		intent.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", JSUtil.json2String(channelInfo));
		intent.putExtra("com.ti2.okitoki.extra.CMD_RES", JSUtil.json2String(cmdRes));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtil.show(TAG, from, intent);
		context.startActivity(intent);
	}

	public void dismissAllIncommingPopup() {
		try {
			// Returns early when nothing is tracked; this check runs outside the lock, and the
			// lock is taken only for the dismiss loop.
			if (this.incomingCallPopups == null || this.incomingCallPopups.size() <= 0) {
				return;
			}

			synchronized (incomingCallPopups) {
				for (IncomingCallPopup popup : this.incomingCallPopups) {
					popup.dismiss();
				}
				this.incomingCallPopups.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
