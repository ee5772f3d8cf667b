/*
 * Builds a configurable message dialog with an optional title, an optional underlined link, one,
 * two or three buttons chosen by popupType, and an optional check toggle. The constructors only
 * store the texts and the type through initialize. Listeners and the system UI options are set
 * through the setters afterwards, and must be set before the dialog is first shown: onCreate
 * applies the options, and setupLayout reads checkListener to decide whether the check view is
 * visible. A button click dismisses first and reports to the listeners about 100 ms later, while a
 * cancel reports a negative click at once. onWindowFocusChanged reapplies the hidden-navigation or
 * full-screen flags each time the dialog's focus changes.
 */
package com.ti2.okitoki.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.realtalk.R;

public class CommonPopup extends Dialog {
	public static final String TAG = CommonPopup.class.getSimpleName();

	/**
	 * Values for popupType; with any other value setupLayout changes no button visibility and
	 * attaches no button click handlers.
	 */
	public static final int TYPE_1BUTTON = 1;
	public static final int TYPE_2BUTTON = 2;
	public static final int TYPE_3BUTTON = 3;

	// 팝업에 보여줄 컨텐츠
	public Context context;

	public LinearLayout titleWrapper;
	public TextView titleView;

	/**
	 * A null title hides the whole title area in setupLayout.
	 */
	public String title;
	public String content;

	public TextView contentView;

	/**
	 * When this is non-null, the text is shown underlined in linkView and its clicks are forwarded
	 * to linkListener.
	 */
	public String linkText;
	public TextView linkView;
	public View.OnClickListener linkListener;

	public int popupType;
	public String leftButtonText;
	/**
	 * No constructor assigns this, so unless it is set directly, the center button of the
	 * three-button layout shows the confirm string.
	 */
	public String centerButtonText;
	public String rightButtonText;

	public TextView button1;

	public LinearLayout button2Group;
	public TextView button2Left;
	public TextView button2Right;

	public LinearLayout button3Group;
	public TextView button3Left;
	public TextView button3Center;
	public TextView button3Right;

	/**
	 * Each click toggles its selected state, and that state is the boolean that checkListener
	 * receives.
	 */
	public View checkView;

	public IPopupMsgListener listener;
	public IPopupCheckListener checkListener;
	public IPopupNaturalListener naturalListener;

	/**
	 * Read in onCreate and again in onWindowFocusChanged; hiding the navigation bar is on by
	 * default and full screen is off.
	 */
	public boolean hideNavigationOption = true;
	public boolean fullScreenOption = false;

	/**
	 * Holds the last flags written by setHideNavigationOn or setFullScreen; decorView is assigned
	 * only by those two methods.
	 */
	public int systemUiFlags;
	public View decorView;

	/**
	 * Positive is the single button, the right one of two, or the center one of three; negative is
	 * the left button of two or three, or a cancel.
	 */
	public interface IPopupMsgListener {
		public void onPositiveClick();
		public void onNagativeClick();
	}

	/**
	 * Called only by the right button of the three-button layout.
	 */
	public interface IPopupNaturalListener {
		public void onNaturalClick();
	}

	/**
	 * Uses the same button mapping as IPopupMsgListener and also passes the check view's selected
	 * state; the three-button right button reports a positive click here as well.
	 */
	public interface IPopupCheckListener {
		public void onPositiveClick(boolean checked);
		public void onNagativeClick(boolean checked);
	}

	/**
	 * Only logs focus changes; initFocusNavigation5 attaches it to the link and every button.
	 */
	public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {


		@Override
		public void onFocusChange(View v, boolean b) {
			Log.d(TAG, "onFocusChange() - view: " + v + ", b: " + b);
		}
	};

	public CommonPopup(Context context) {
		super(context);
	}

	public CommonPopup(Context context, String title, String content, int popupType, int leftRes, int rightRes) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// Button labels given as string resource ids are resolved once, here, with the supplied
		// context.
		initFromResources(context, title, content, popupType, context.getResources().getString(leftRes), context.getResources().getString(rightRes));

	}

	public CommonPopup(Context context, String title, String content, int popupType, String leftStr, String rightStr) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initFromResources(context, title, content, popupType, leftStr, rightStr);
	}

	public CommonPopup(Context context, String title, String content, String linkText, int popupType, String leftStr, String rightStr) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initialize(context, title, content, linkText, popupType, leftStr, rightStr);
	}

	public final void initFromResources(Context context, String title, String message, int type, String leftStr, String rightStr) {
		initialize(context, title, message, null, type, leftStr, rightStr);
	}

	public final void initialize(Context context, String title, String message, String linkText, int type, String leftStr, String rightStr) {
		Log.d(TAG, "init() - title: " + title + ", content: " + message + ", linkStr: " + linkText + ", type: " + type + ", leftStr: " + leftStr + ", rightStr: " + rightStr);

		this.context = context;

		this.title = title;

		this.content = message;

		this.linkText = linkText;

		this.popupType = type;

		this.leftButtonText = leftStr;


		this.rightButtonText = rightStr;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE);

		// Both options may run, and setFullScreen runs second, so its flags replace the
		// navigation-only ones: with both on above API 18, systemUiFlags ends up as
		// HIDE_NAVIGATION, FULLSCREEN and IMMERSIVE_STICKY.
		if (hideNavigationOption) {
			setHideNavigationOn();
		}

		if (fullScreenOption) {
			setFullScreen();
		}

		setContentView(R.layout.popup_msg);

		setupLayout();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Flags are reapplied only for an Activity context with an option on; decorView was
		// assigned in onCreate by the method that option ran.
		if (context instanceof Activity) {
			if (hideNavigationOption || fullScreenOption) {
				decorView.setSystemUiVisibility(systemUiFlags);
			}
		}
	}

	public final void setupLayout() {
		titleWrapper = (LinearLayout)findViewById(R.id.ID_POPUP_MSG_TITLE_WRAPPER);
		titleView = (TextView) findViewById(R.id.ID_POPUP_MSG_TITLE);
		contentView = (TextView) findViewById(R.id.ID_POPUP_MSG_CONTENTS);

		linkView = (TextView) findViewById(R.id.ID_POPUP_MSG_LINK);

		button1 = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_1);

		button2Group = (LinearLayout) findViewById(R.id.ID_POPUP_MSG_BTN_2);
		button2Left = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT);
		button2Right = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT);

		button3Group = (LinearLayout) findViewById(R.id.ID_POPUP_MSG_BTN_3);
		button3Left = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_3_LEFT);
		button3Center = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_3_CENTER);
		button3Right = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_3_RIGHT);

		checkView = findViewById(R.id.ID_POPUP_MSG_CHECK);

		Log.d(TAG, "setLayout() - mTitle: " + title);

		if(title == null) {
			titleWrapper.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
		} else {
			titleWrapper.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}

		contentView.setText(content);

		if(linkText != null) {
			SpannableStringBuilder buf= new SpannableStringBuilder();
			UnderlineSpan underlineSpan = new UnderlineSpan();
			TextPaint textPaint = new TextPaint();
			textPaint.linkColor= context.getResources().getColor(R.color.popup_msg_linkcolor_selector);
			underlineSpan.updateDrawState(textPaint);
			buf.append(linkText);
			// Underlines the whole link text, since the span runs from 0 to the buffer length.
			buf.setSpan(underlineSpan, 0, buf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Clearing first and then appending keeps the span intact while replacing any earlier
			// text.
			linkView.setText("");
			linkView.append(buf);
			linkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(linkListener != null) {
						linkListener.onClick(v);
					}
				}
			});

			linkView.setVisibility(View.VISIBLE);
		} else {
			linkView.setVisibility(View.GONE);
		}

		if(popupType == TYPE_1BUTTON) {
			button1.setVisibility(View.VISIBLE);

			button2Group.setVisibility(View.GONE);

			button3Group.setVisibility(View.GONE);

			// The single button uses the right label and falls back to the confirm string.
			if(rightButtonText != null) {
				button1.setText(rightButtonText);
			} else {
				button1.setText(R.string.common_button_confirm);
			}

			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismiss is issued first, and the callbacks are posted 100 ms later on a
					// Handler for the current thread's looper, so listeners run after this click
					// handler has returned.
					dismiss();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onPositiveClick();
							}

							if (checkListener != null) {
								checkListener.onPositiveClick(checkView.isSelected());
							}
						}
					}, 100);
				}
			});
		} else if(popupType == TYPE_2BUTTON) {
			button1.setVisibility(View.GONE);

			button2Group.setVisibility(View.VISIBLE);
			button2Left = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT);
			button2Right = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT);

			button3Group.setVisibility(View.GONE);

			// Null labels fall back to cancel on the left and confirm on the right, and the same
			// holds in the three-button layout.
			if(leftButtonText != null) {
				button2Left.setText(leftButtonText);
			} else {
				button2Left.setText(R.string.common_button_cancel);
			}

			button2Left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {

								listener.onNagativeClick();
							}

							if (checkListener != null) {
								checkListener.onNagativeClick(checkView.isSelected());
							}
						}
					}, 100);
				}
			});

			if(rightButtonText != null) {
				button2Right.setText(rightButtonText);
			} else {
				button2Right.setText(R.string.common_button_confirm);
			}

			button2Right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onPositiveClick();
							}

							if (checkListener != null) {
								checkListener.onPositiveClick(checkView.isSelected());
							}
						}
					}, 100);
				}
			});
		} else if(popupType == TYPE_3BUTTON) {

			button1.setVisibility(View.GONE);

			button2Group.setVisibility(View.GONE);

			button3Group.setVisibility(View.VISIBLE);
			button3Left = (TextView)findViewById(R.id.ID_POPUP_MSG_BTN_3_LEFT);
			button3Center = (TextView)findViewById(R.id.ID_POPUP_MSG_BTN_3_CENTER);
			button3Right = (TextView)findViewById(R.id.ID_POPUP_MSG_BTN_3_RIGHT);

			if(leftButtonText != null) {
				button3Left.setText(leftButtonText);
			} else {
				button3Left.setText(R.string.common_button_cancel);
			}

			button3Left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onNagativeClick();
							}

							if (checkListener != null) {
								checkListener.onNagativeClick(checkView.isSelected());
							}
						}
					}, 100);
				}
			});

			if(centerButtonText != null) {
				button3Center.setText(centerButtonText);
			} else {
				button3Center.setText(R.string.common_button_confirm);
			}

			button3Center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onPositiveClick();
							}

							if (checkListener != null) {
								checkListener.onPositiveClick(checkView.isSelected());
							}
						}
					}, 100);
				}
			});

			if(rightButtonText != null) {
				button3Right.setText(rightButtonText);
			} else {
				button3Right.setText(R.string.common_button_confirm);
			}

			// Unlike the other buttons, this one calls naturalListener instead of listener, while
			// checkListener still receives a positive click.
			button3Right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (naturalListener != null) {
								naturalListener.onNaturalClick();
							}

							if (checkListener != null) {
								checkListener.onPositiveClick(checkView.isSelected());
							}
						}
					}, 100);
				}
			});
		}

		// A cancel of the dialog is reported at once as a negative click, with no 100 ms delay.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(listener != null) {
					listener.onNagativeClick();
				}

				if (checkListener != null) {
					checkListener.onNagativeClick(checkView.isSelected());
				}
			}
		});

		// The check view shows only when a check listener was set before the dialog was created.
		if(checkListener != null) {
			checkView.setVisibility(View.VISIBLE);
		} else {
			checkView.setVisibility(View.GONE);
		}

		checkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkView.setSelected(!checkView.isSelected());
			}
		});

		initFocusNavigation5();
	}

	/**
	 * Makes the link and all six buttons focusable with the logging listener, then gives first
	 * focus to the positive button of the chosen layout: the single button, the right one of two,
	 * or the center one of three.
	 */
	public final void initFocusNavigation5() {
		Log.d(TAG, "initFocusNavigation() ");

		FocusUtil.initFocusable(linkView, focusChangeListener);
		FocusUtil.initFocusable(button1, focusChangeListener);
		FocusUtil.initFocusable(button2Left, focusChangeListener);
		FocusUtil.initFocusable(button2Right, focusChangeListener);
		FocusUtil.initFocusable(button3Left, focusChangeListener);
		FocusUtil.initFocusable(button3Center, focusChangeListener);
		FocusUtil.initFocusable(button3Right, focusChangeListener);

		if (popupType == TYPE_1BUTTON) {
			button1.requestFocus();
		} else if (popupType == TYPE_2BUTTON) {

			button2Right.requestFocus();
		} else if (popupType == TYPE_3BUTTON) {

			button3Center.requestFocus();
		}
	}

	public void setListener(IPopupMsgListener listener) {
		this.listener = listener;
	}

	public void setCheckListener(IPopupCheckListener listener) {
		this.checkListener = listener;
	}

	public void setHideNavigationOption(boolean option) {
		hideNavigationOption = option;
	}

	public void setFullScreenOption(boolean option) {
		fullScreenOption = option;
	}

	public void setLinkListener(View.OnClickListener listener) {
		this.linkListener = listener;
	}

	public void setNaturalListener(IPopupNaturalListener listener) {
		this.naturalListener = listener;
	}

	/**
	 * Any exception from showing is printed and swallowed, so a failed show leaves the dialog
	 * hidden without reaching the caller.
	 */
	@Override
	public void show() {
		try {

			super.show();


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHideNavigationOn() {

		decorView = getWindow().getDecorView();

		// Up to API 18 only the navigation bar is hidden; later versions add immersive sticky, so
		// the bar hides again after a swipe reveals it.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			systemUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else {
			systemUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		decorView.setSystemUiVisibility(systemUiFlags);
	}

	public void setFullScreen() {

		decorView = getWindow().getDecorView();

		// Hide the status bar.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Same version split as setHideNavigationOn, with the status bar hidden as well.
			systemUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		} else {
			systemUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		decorView.setSystemUiVisibility(systemUiFlags);
	}
}
