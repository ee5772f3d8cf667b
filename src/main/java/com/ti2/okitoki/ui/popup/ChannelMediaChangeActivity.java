/*
 * Shows a yes/no popup that asks whether to switch a call's media between audio and video. Intents
 * and a local broadcast both lead into the same processIntent path. The static show starts the
 * activity with EXTRA_SHOW, the popup type, the call info as JSON and the sender's name, and sets
 * the static isRequested flag. hide broadcasts EXTRA_HIDE on ACTION and clears that flag.
 * processIntent closes the popup on a hide, and also on a show that arrives after a hide already
 * cleared the flag, so a hide sent before the activity finished starting still wins. Popup types 8
 * and 9 pick the audio or video text, and Yes asks CallManager to change the matching call's media
 * and records the room type.
 */
package com.ti2.okitoki.ui.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

public class ChannelMediaChangeActivity extends BaseActivity {

    public static final String TAG = ChannelMediaChangeActivity.class.getSimpleName();
    /**
     * Serves as the action of the launching intent and of the hide broadcast; the receiver
     * registered in onCreate filters on it.
     */
    public static final String ACTION = "com.ti2.okitoki.ui.popup.ChannelMediaChangeActivity";
    public static final String EXTRA = "show-or-hide";
    /**
     * Also the default in processIntent, so an intent without this extra closes the popup.
     */
    public static final int EXTRA_HIDE = 0;
    public static final int EXTRA_SHOW = 1;
    public Context context;

    public TextView titleView;
    public TextView contentsView;
    public TextView linkView;
    public TextView button1View;
    public LinearLayout buttonBar;
    public TextView leftButton;
    public TextView rightButton;
    public View checkView;

    public boolean pending = false;
    /**
     * Static, so it is shared by the static show and hide and by any instance. It is true from
     * show until hide, and read when an EXTRA_SHOW intent is processed.
     */
    public static boolean isRequested = false;

    public String fromUser;
    public CallInfo callInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fresh LayoutParams only carries the flag and dim values; they are applied through
        // addFlags and setDimAmount rather than by replacing the window attributes.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        getWindow().addFlags(layoutParams.flags);
        getWindow().setDimAmount(layoutParams.dimAmount);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.context = this;
        setFinishOnTouchOutside(false);
        setContentView(R.layout.popup_msg);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // Registered here and unregistered in onDestroy, so hide broadcasts reach the popup only
        // while this activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        titleView = findViewById(R.id.ID_POPUP_MSG_TITLE);
        contentsView = findViewById(R.id.ID_POPUP_MSG_CONTENTS);
        linkView = findViewById(R.id.ID_POPUP_MSG_LINK);
        button1View = findViewById(R.id.ID_POPUP_MSG_BTN_1);
        buttonBar = findViewById(R.id.ID_POPUP_MSG_BTN_2);
        leftButton = findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT);
        rightButton = findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT);
        checkView = findViewById(R.id.ID_POPUP_MSG_CHECK);

        Intent intent = getIntent();
        if (null == intent) {
            finish();
        } else {
            processIntent(intent, "onCreate");
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent, "onNewIntent");
    }

    /**
     * Empty on purpose of behaviour: the back key does nothing, so the popup closes only through
     * its buttons or a hide.
     */
    @Override
    public void onBackPressed() {
    }

    public static final void show(Context context, int popupType, CallInfo callInfo, String fromUser, String trace) {
        Log.d(TAG, "[" + trace + "] show()");

        Intent intent = new Intent(context, ChannelMediaChangeActivity.class);
        intent.setAction(ACTION);
        intent.putExtra(EXTRA, EXTRA_SHOW);
        intent.putExtra("com.ti2.okitoki.extra.POPUP_TYPE", popupType);
        intent.putExtra("com.ti2.okitoki.extra.CALL_INFO", JSUtil.json2String(callInfo));
        intent.putExtra("com.ti2.okitoki.extra.FROM_USER", fromUser);
        // NEW_TASK allows starting from a non-activity context. SINGLE_TOP with CLEAR_TOP sends a
        // repeat show to the existing instance through onNewIntent instead of stacking a second
        // popup.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);

        // Set after startActivity, which returns before the activity is created, so the flag is
        // already true when onCreate processes the intent.
        isRequested = true;
    }

    public static final void hide(Context context, String trace) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA, EXTRA_HIDE);
        // The result is false when no receiver is registered, for example before the popup is
        // created. isRequested is still cleared, so a popup that starts later closes itself in
        // processIntent.
        boolean result = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        Log.d(TAG, "hide() - result: " + result);

        isRequested = false;
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            processIntent(intent, "onReceive()");
        }
    };

    public void processIntent(Intent intent, String trace) {
        IntentUtil.show(TAG, "[" + trace + "] processIntent", intent);

        // Example: show passes EXTRA_SHOW (1) and goes on to the type dispatch; hide passes
        // EXTRA_HIDE (0), and a missing extra also reads as 0, both closing the popup.
        int value = intent.getIntExtra(EXTRA, EXTRA_HIDE);

        if (value == EXTRA_SHOW) {
            if (!isRequested) {
                Log.d(TAG, "the Request is Canceled!!");
                closeWithoutAnimation();
                return;
            }
            int popupType = intent.getIntExtra("com.ti2.okitoki.extra.POPUP_TYPE", 0);
            dispatchPopupType(popupType, intent);
        } else {
            closeWithoutAnimation();
        }
    }

    public final void closeWithoutAnimation() {
        finish();
        // Called right after finish with zero resources, it removes the exit animation.
        overridePendingTransition(0, 0);
    }

    public final void dispatchPopupType(int popupType, Intent intent) {
        IntentUtil.show(TAG, "setLayout", intent);
        // Parse errors are only logged; the dispatch still runs with whatever fromUser and
        // callInfo were set before the error.
        try {
            fromUser = intent.getStringExtra("com.ti2.okitoki.extra.FROM_USER");
            callInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 8 selects the switch-to-audio text and type 9 the switch-to-video text; any other
        // type leaves the inflated layout unchanged.
        switch (popupType) {
            case 8:
                initAudioChangePopup(intent);
                break;
            case 9:
                initVideoChangePopup(intent);
                break;
        }
    }

    public final void initAudioChangePopup(Intent intent) {
        try {
            // Starts with the message that names no one; a non-empty fromUser switches to the
            // format string with the name filled in.
            String message = getString(R.string.popup_info_ptt_media_change_to_audio); // 상대방의 정보 없이 메시지 표시

            if (!TextUtils.isEmpty(fromUser)) {
                message = getString(R.string.popup_info_ptt_media_change_to_audio_fromuser, fromUser);
            }
            titleView.setVisibility(View.GONE);
            contentsView.setText(message);

            linkView.setVisibility(View.GONE);
            button1View.setVisibility(View.GONE);

            // Hides the title, link and single button and shows the two-button bar, so the popup
            // reads as a plain No/Yes question.
            buttonBar.setVisibility(View.VISIBLE);

            leftButton.setText(getString(R.string.common_button_no));
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//cancel
                    finish();
                }
            });

            rightButton.setText(getString(R.string.common_button_yes));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Call call = CallManager.getInstance(context).getCall(callInfo.getCallId(),"initMediaChangeToAudioPopup");
                    // Acts only if the call is still found and currently has video. It passes
                    // false to makeMediaChange and stores false as the room type. The popup closes
                    // whether or not anything changed.
                    if(call != null && call.isVideoEnabled()) {
                        CallManager.getInstance(context).makeMediaChange(call, false, TAG);
                        RoomDBAPI.updateRoomType(call.getSid(), false);
                    }
                    finish();
                }
            });

            // Yes gets the initial focus, so a confirm key press accepts the switch.
            rightButton.requestFocus();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public final void initVideoChangePopup(Intent intent) {
        try {
            // Same steps as the audio popup, with the video strings and the opposite video check
            // on Yes.
            String message = getString(R.string.popup_info_ptt_media_change_to_video); // 상대방의 정보 없이 메시지 표시

            if (!TextUtils.isEmpty(fromUser)) {
                message = getString(R.string.popup_info_ptt_media_change_to_video_fromuser, fromUser);
            }
            titleView.setVisibility(View.GONE);
            contentsView.setText(message);

            linkView.setVisibility(View.GONE);
            button1View.setVisibility(View.GONE);

            buttonBar.setVisibility(View.VISIBLE);

            leftButton.setText(getString(R.string.common_button_no));
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//cancel
                    finish();
                }
            });

            rightButton.setText(getString(R.string.common_button_yes));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Call call = CallManager.getInstance(context).getCall(callInfo.getCallId(),"initMediaChangeToVideoPopup");
                    // Acts only if the call is found and has no video yet. It passes the same
                    // false argument to makeMediaChange as the audio path does, and stores true as
                    // the room type.
                    if(call != null && !call.isVideoEnabled()) {
                        CallManager.getInstance(context).makeMediaChange(call, false, TAG);
                        RoomDBAPI.updateRoomType(call.getSid(), true);
                    }
                    finish();
                }
            });

            rightButton.requestFocus();


        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
