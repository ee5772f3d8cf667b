/*
 * Builds a message popup from the shared popup_msg layout on top of BasePopupWindow2, which
 * supplies layout, popupWindow and context. Each init overload fills in defaults and calls the
 * six-argument init, which sets the title, contents and optional link. It then shows either one
 * button or a left and right pair, depending on type. Each button dismisses the popup and reports
 * the click to listener 100 ms later.
 */
package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.realtalk.R;

public class MsgPopupWindow extends BasePopupWindow2 {
	public static final String TAG = "MsgPopupWindow";

	public static final int RES_NONE					= -1;

	public static final int TYPE_1BUTTON				= 1;
	public static final int TYPE_2BUTTON				= 2;

	public IPopupMsgListener listener					= null;
	public TextView titleView							= null;
	public TextView contentsView						= null;
	public TextView linkView							= null;
	public View.OnClickListener linkListener			= null;

	/**
	 * listener is read when the delayed callback runs, not when init runs, so it can be set before
	 * or after init.
	 */
	public void setListener(IPopupMsgListener l)		{listener = l;}
	public void setLinkListener(View.OnClickListener l)	{linkListener = l;}

	public MsgPopupWindow(Context context, View anchorView) {
		super(context, anchorView);
		onCreate(context, R.layout.popup_msg, true);

	}

	/**
	 * The text goes to the contents view and the title is hidden, because null is passed as the
	 * title; no button labels are set.
	 */
	public void init(String title, int type) {
		init(null, title, null, type, null, null);
	}

	/**
	 * Like the two-argument form, but sets the right or single button label from a string resource
	 * and the left label to an empty string.
	 */
	public void init(String title, int type, int	rightRes) {
		init(null, title, null, type, "", context.getResources().getString(rightRes));
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	@Override
	public void show() {
		super.show();
	}

	public void init(String contentsText, String linkText, int type, int	rightRes) {
		init(null, contentsText, linkText, type, "", context.getResources().getString(rightRes));

	}

	/**
	 * Both labels come from string resources; the text again fills the contents view, not the
	 * title.
	 */
	public void init(String title, int type, int leftRes, int rightRes) {
		init(null, title, null, type, context.getResources().getString(leftRes), context.getResources().getString(rightRes));
	}

	public void init(String title, String contents, int type, String leftStr, String rightStr) {
		init(title, contents, null, type, leftStr, rightStr);
	}

	public void init(String title, String contents, String linkStr, int type, String leftStr, String rightStr){
		Log.d(TAG, "init() - title: " + title + ", contents: " + contents + ", linkStr: " + linkStr + ", type: " + type + ", leftStr: " + leftStr + ", rightStr: " + rightStr);

		titleView = (TextView)layout.findViewById(R.id.ID_POPUP_MSG_TITLE);
		// A null title hides the title view; any other value, even an empty string, shows it.
		if(title == null) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}

		contentsView = (TextView)layout.findViewById(R.id.ID_POPUP_MSG_CONTENTS);
		contentsView.setText(contents);

		linkView = (TextView)layout.findViewById(R.id.ID_POPUP_MSG_LINK);
		// Link clicks are forwarded to linkListener when they happen, so a listener set later
		// still applies.
		if(linkStr != null) {
			linkView.setText(linkStr);
			linkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(linkListener != null)
						linkListener.onClick(v);
				}
			});
			linkView.setVisibility(View.VISIBLE);
		} else {
			linkView.setVisibility(View.GONE);
		}

		TextView btn1 = (TextView)layout.findViewById(R.id.ID_POPUP_MSG_BTN_1);
		LinearLayout btn2 = (LinearLayout)layout.findViewById(R.id.ID_POPUP_MSG_BTN_2);

		// Any type other than TYPE_1BUTTON, including TYPE_2BUTTON, takes the two-button branch.
		if(type == TYPE_1BUTTON) {
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);

			// In one-button mode rightStr labels the single button; a null label keeps the
			// layout's text.
			if(rightStr != null)
				btn1.setText(rightStr);

			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed first, and the callback is posted 100 ms later on a
					// Handler for the current thread, so the listener runs after this click
					// handler has returned.
					dismiss();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(listener != null)
								listener.onPositiveClick();
						}
					}, 100);
				}
			});
			btn1.requestFocus();

		} else {
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.VISIBLE);

			TextView btnLeft = (TextView)layout.findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT);
			if(leftStr != null)
				btnLeft.setText(leftStr);

			// The left button reports onNagativeClick and the right one onPositiveClick, both with
			// the same dismiss-then-post steps.
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(listener != null)
								listener.onNagativeClick();
						}
					}, 100);
				}
			});

			TextView btnRight = (TextView)layout.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT);
			if(rightStr != null)
				btnRight.setText(rightStr);

			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(listener != null)
								listener.onPositiveClick();
						}
					}, 100);
				}
			});
			btnRight.requestFocus();
		}
	}

	/**
	 * Callbacks for the single or right button (positive) and the left button (negative).
	 */
	public interface IPopupMsgListener {
		void onPositiveClick();
		void onNagativeClick();
	}
}
