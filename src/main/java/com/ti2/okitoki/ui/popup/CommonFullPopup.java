/*
 * Shows a full-screen translucent dialog with a scrollable message and up to two buttons. The
 * constructors only store the message, the button labels and the listener. setupViews runs from
 * onCreate and turns those values into views, so changing the fields after the dialog is created
 * has no effect on what is shown. A button whose label is null is hidden. Each visible button
 * reports to the listener, if one is set, and then dismisses the dialog.
 */
package com.ti2.okitoki.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ti2.realtalk.R;

public class CommonFullPopup extends Dialog {
	public static final String TAG = CommonFullPopup.class.getSimpleName();

	public Context context;
	
	public TextView messageView;
	public TextView rightButton;
	public TextView leftButton;
	
	public String message;
	
	public String leftButtonText;
	public String rightButtonText;
	
	public CommonPopup.IPopupMsgListener listener;
	
	/**
	 * Sets no message and no labels, so both buttons end up hidden and the context field stays
	 * null.
	 */
	public CommonFullPopup(Context context) {
		super(context);
	}
	
	public CommonFullPopup(Context context, String message) {
		// Gives a single right button labelled with the confirm string, with no left button and no
		// listener, so tapping it only closes the dialog.
		this(context, message, null, context.getString(R.string.common_button_confirm), null);
	}
	
	public CommonFullPopup(Context context, String message, String leftStr, String rightStr, CommonPopup.IPopupMsgListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.message = message;
		
		leftButtonText = leftStr;
		rightButtonText = rightStr;
		
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE);

		setContentView(R.layout.popup_full_detail);

		setupViews();
	}
	
	public final void setupViews() {
		messageView = (TextView)findViewById(R.id.tv_text);
		messageView.setMovementMethod(new ScrollingMovementMethod());		// 스크롤되어야 해서 셋팅
		messageView.setText(message);

		leftButton = (TextView)findViewById(R.id.tv_bt_left);
		// Left maps to onNagativeClick and right to onPositiveClick; in both cases the listener is
		// called before dismiss.
		if(leftButtonText != null) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(leftButtonText);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onNagativeClick();
					}
					dismiss();
				}
			});
		} else {
			leftButton.setVisibility(View.GONE);
		}
		
		rightButton = (TextView)findViewById(R.id.tv_bt_right);
		if(rightButtonText != null) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(rightButtonText);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onPositiveClick();
					}
					dismiss();
				}
			});
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}
}
