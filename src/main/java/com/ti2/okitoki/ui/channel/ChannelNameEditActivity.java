/*
 * Lets the user rename a channel that arrives as JSON in the intent. The current title is loaded
 * into a text field that rejects emoji-range input and caps length at 20, and a text watcher keeps
 * the counter, clear icon and confirm button in step with the text. Confirm checks that the text
 * is non-empty and the network is usable, writes the new title into the channel object and sends
 * it to the server. On a 200 reply the cached channel list is refreshed and the new name goes back
 * to the caller as the "name" result extra.
 */
package com.ti2.okitoki.ui.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.util.regex.Pattern;

public class ChannelNameEditActivity extends BaseActivity implements View.OnClickListener {
	public final static String TAG = ChannelNameEditActivity.class.getSimpleName();
	
	public RelativeLayout backLayout;
	public ImageView backButton;
	public TextView titleText;

	/**
	 * Enforced by the LengthFilter below and shown as the denominator of the counter, e.g. "7/20".
	 */
	public final int maxNameLength = 20;
	public EditText nameEdit = null;
	public TextView countText = null;
	public LinearLayout clearLayout = null;
	public ImageView clearButton;
	public Button confirmButton = null;
	
	public ChannelObject channel;

    /**
     * Rejects the whole inserted chunk if any position in it starts a match of the pattern.
     * Returning "" drops the entire chunk, so pasting two letters followed by a matching character
     * inserts nothing. Returning null keeps the source unchanged.
     */
    public InputFilter emojiFilter = new InputFilter(){

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for(int i = start; i < end; i++){
                Pattern emoji = Pattern.compile (
                        "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                        Pattern.UNICODE_CASE |Pattern.CASE_INSENSITIVE );

                // lookingAt anchors the match at i only, so the loop tests each start position
                // from i to the end of the chunk.
                if(emoji.matcher(source.subSequence(i, end)).lookingAt()){
                    return "";
                }
            }

            return null;
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_name_edit_activity);
		backLayout = (RelativeLayout)findViewById(R.id.action_bar_left_btn_layout);
		backLayout.setOnClickListener(this);
		backLayout.setFocusable(true);

		backButton = (ImageView)findViewById(R.id.action_bar_left_btn);
		backButton.setVisibility(View.VISIBLE);

		titleText = (TextView)findViewById(R.id.action_bar_title);
		titleText.setText(getString(R.string.channel_name));

        confirmButton = (Button)findViewById(R.id.channel_edit_confirm);
        confirmButton.setOnClickListener(this);

        countText = (TextView)findViewById(R.id.ch_name_cnt);
        clearButton = (ImageView)findViewById(R.id.ch_btn_name_edit_clear);
        clearLayout = (LinearLayout)findViewById(R.id.ll_ch_btn_name_edit_clear);
        clearLayout.setOnClickListener(this);

        try {
            // A parse failure is caught and printed, leaving channel null.
            channel = JSUtil.json2Object(getIntent().getStringExtra("com.ti2.okitoki.extra.CHANNEL_INFO"),
                    ChannelObject.class);
            if(channel==null) {
                Log.e(TAG, "onCreate mChannel is null ====== ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }	

		nameEdit = (EditText) findViewById(R.id.ch_et_name);
		// Filters run in array order, so matching characters are removed before the 20-char cap is
		// applied.
		nameEdit.setFilters(new InputFilter[] {emojiFilter, new InputFilter.LengthFilter(maxNameLength)});

		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.v(TAG, "onTextChanged : "+s);
				String text = s.toString();

				// The length counts UTF-16 chars, the same unit LengthFilter counts, so the
				// counter and the cap agree.
				if(text.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					countText.setText(String.valueOf(text.length()) + "/" + String.valueOf(maxNameLength));
					confirmButton.setEnabled(true);
				} else {
					clearButton.setVisibility(View.GONE);
					countText.setText("0/" + String.valueOf(maxNameLength));
					confirmButton.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// setText passes through the filters and fires onTextChanged, which sets the counter,
		// clear icon and confirm state from the existing title.
		nameEdit.setText(channel.getTitle());
		nameEdit.setSelection(nameEdit.getText().toString().length());
		
		// Focus and the soft keyboard request are deferred 100 ms through a Handler on this thread
		// instead of being done inside onCreate.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				nameEdit.requestFocus();
				showKeyboardFor();
			}
		}, 100);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Sends the edited channel to the server, copying its other fields from the object and passing
	 * fixed values for the rest. Only a successful response with code 200 refreshes the cached
	 * list and closes the screen.
	 */
	public final void updateChannel(ChannelObject channel) {
        Log.d(TAG, "[channelEdit] mChannel: " + channel + ", mChannelName:" + channel.getTags());
		ChannelManager.getInstance(getContext()).channelEdit(channel.getSid(), channel.getNumber(), channel.getTitle(),
				100, 1, null, channel.getNotice(), 0, null, channel.getTags(), channel.getThumbUrl(),
                channel.getImageUrl(), channel.getResourceId(),
				new ChannelManager.Listener() {
			
			@Override
			public void onResponse(HttpResponse response) {
				// A failed response shows a toast and leaves the screen open.
				if (!response.isEOK()) {
					Log.d(TAG, "response " + response.toString());
					Log.v(TAG, "failed! - " + response.toDisplay());
					PopupManager.getInstance(ChannelNameEditActivity.this).showToast(R.string.error_channel_info_edit);
					return;
				}

				int resultCode = response.getCode();
				// Any other code leaves the screen open with no feedback.
				if (resultCode == 200) {
					ChannelManager.getInstance(getContext()).updateMyChannelList(null);

					finishEditing();
				}
			}

		});	

	}
	
	
	/**
	 * Returns the field's current text, not the channel title, as the "name" extra with RESULT_OK.
	 * It does nothing if either the field or the channel is null.
	 */
	public final void finishEditing() {
		if (nameEdit != null && channel != null) {
			String newName = nameEdit.getText().toString();

			Intent intent = new Intent();
			intent.putExtra("name", newName);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	
	/** 키보드 보이게 설정. */
	public final void showKeyboardFor() {
		if (nameEdit != null) {
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(nameEdit, 0);
		}
	}
	

	/**
	 * 채널 이름 텍스트 검사.
	 * @return 입력값 유효성 검사 결과. true/false
	 */
	public final boolean validateName() {
		// The watcher already disables confirm for empty text, but this check still guards the
		// click path and shows a toast.
		boolean result = false;

		if (TextUtils.isEmpty(nameEdit.getText())) {
			Toast.makeText(ChannelNameEditActivity.this, R.string.channel_input_name_toast, Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;
	}


	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		switch (viewId) {
		// Back closes without setResult, so the caller receives RESULT_CANCELED.
		case R.id.action_bar_left_btn_layout:
			finish();
			break;
		case R.id.channel_edit_confirm:
			if (validateName()) {
				// The network is checked only after the name passes validation, so an empty name
				// shows the name toast rather than the network one.
				int status = Utils.checkCondition(this);
				// any non-zero status means no usable network
				if (status != 0) {
					PopupManager.getInstance(this).showToast(getString(R.string.common_error_no_network));
					return;
				}
				if (channel!= null){
					// The title changes on the local object before the request, so it stays
					// changed even if the server call fails.
					channel.setTitle(nameEdit.getText().toString());
					updateChannel(channel);
				}
			}
			break;
		case R.id.ll_ch_btn_name_edit_clear:
			if (nameEdit != null) {
				// Clearing fires the watcher, which hides the clear icon, shows "0/20" and
				// disables confirm.
				nameEdit.setText("");
			}
			break;
		default:
			break;
		}
	}
}
