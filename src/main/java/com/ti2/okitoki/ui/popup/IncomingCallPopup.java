package com.ti2.okitoki.ui.popup;

import android.app.Activity;

import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.realtalk.R;

/**
 * Prompt for a call that rings while another call (or a PTT call) is running, opened by
 * PopupManager.showIncommingCallInCall. It is a CommonPopup titled with the caller's name and
 * asking whether to take the new call; "yes" is the positive click, "no" and cancel the negative
 * one. The wording follows PTTPopupActivity.initRingingPopup: the PTT question while the current
 * call is a PTT call, the in-call question otherwise.
 */
public class IncomingCallPopup extends CommonPopup {
	public static final String TAG = IncomingCallPopup.class.getSimpleName();

	public ContactObject contactObject;

	/**
	 * @param popupType CommonPopup.TYPE_1BUTTON .. TYPE_3BUTTON; the caller passes 2 (no / yes).
	 */
	public IncomingCallPopup(Activity activity, int popupType, ContactObject contactObject) {
		super(activity,
				contactObject != null ? contactObject.getNickName() : null,
				getQuestion(activity),
				popupType,
				activity.getString(R.string.common_button_no),
				activity.getString(R.string.common_button_yes));
		this.contactObject = contactObject;
	}

	public static String getQuestion(Activity activity) {
		Call call = CallManager.getInstance(activity).getCall("IncomingCallPopup");
		return call != null && call.isPTTCall()
				? activity.getString(R.string.popup_info_call_in_ptt_yes_or_no)
				: activity.getString(R.string.popup_info_call_in_call_yes_or_no);
	}

	public ContactObject getContactObject() {
		return contactObject;
	}
}
