/*
 * Shows a popup menu of actions for one chat message and reports the chosen action back to the
 * activity that started it. onCreate sets the layout and runs initViews. initViews makes this
 * activity the click listener for the option views, reads the id, send_yn and mime_type extras,
 * and shows or hides options based on them. onClick then either finishes with RESULT_OK and an
 * Intent carrying a command string and the same id, or finishes with no result on cancel.
 */
package com.ti2.okitoki.chatting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

public class RoomPopupMenuActivity extends BaseActivity implements
		View.OnClickListener {
	public RelativeLayout resendLayout;
	public RelativeLayout copyLayout;
	public RelativeLayout deleteLayout;
	public TextView cancelBtn;
	public TextView cancelBtnTxt;
	public TextView deleteBtnTxt;
	
	public LinearLayout optionSelectLayout;
	public LinearLayout optionDeleteLayout;

	public String id;
	public String sendYn;
	public int mimeType;

	public final void initViews() {
		resendLayout = (RelativeLayout) findViewById(R.id.basic_resend_layout);
		copyLayout = (RelativeLayout) findViewById(R.id.basic_copy_layout);
		deleteLayout = (RelativeLayout) findViewById(R.id.basic_delete_layout);

		cancelBtn = (TextView) findViewById(R.id.basic_cancel_btn);
		cancelBtnTxt = (TextView) findViewById(R.id.tv_btn_cancel);
		deleteBtnTxt = (TextView) findViewById(R.id.tv_btn_delete);
		optionSelectLayout = (LinearLayout)findViewById(R.id.ll_option_select);
		optionDeleteLayout = (LinearLayout)findViewById(R.id.ll_option_delete);

		resendLayout.setOnClickListener(this);
		copyLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		cancelBtnTxt.setOnClickListener(this);
		deleteBtnTxt.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			this.id = intent.getStringExtra("id");
			sendYn = intent.getStringExtra("send_yn");
			// mime_type falls back to 1 when the extra is absent, which selects the copy and
			// selection layout below.
			mimeType = intent.getIntExtra("mime_type", 1);
		}
		
		// Resend is offered only when send_yn is one of these four codes; a null or any other
		// value hides it, and calling equals on the literal keeps a null sendYn from throwing.
		if (!"SF".equals(sendYn)
				&& !"UF".equals(sendYn)
				&& !"UC".equals(sendYn)
				&& !"SC".equals(sendYn)) {
			resendLayout.setVisibility(View.GONE);
		} else {
			resendLayout.setVisibility(View.VISIBLE);
		}
		
		// Type 1 shows the selection options along with copy; every other type shows only the
		// delete option group and hides copy.
		if(mimeType == 1) {
			optionSelectLayout.setVisibility(View.VISIBLE);
			optionDeleteLayout.setVisibility(View.GONE);
			copyLayout.setVisibility(View.VISIBLE);
		} else {
			optionSelectLayout.setVisibility(View.GONE);
			optionDeleteLayout.setVisibility(View.VISIBLE);
			copyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.basic_resend_layout:
			intent = new Intent();
			intent.putExtra("command", "resend");
			intent.putExtra("id", id);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.basic_copy_layout:
			intent = new Intent();
			intent.putExtra("command", "copy");
			intent.putExtra("id", id);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		// Both delete views produce the same "delete" result, just as both cancel views lead to a
		// plain finish.
		case R.id.tv_btn_delete:
		case R.id.basic_delete_layout:
			intent = new Intent();
			intent.putExtra("command", "delete");
			intent.putExtra("id", id);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_btn_cancel:
		case R.id.basic_cancel_btn:
			// No setResult is made here, so the caller receives Activity's default
			// RESULT_CANCELED.
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_popup_window_layout);
		initViews();
	}
}
