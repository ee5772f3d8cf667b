/*
 * Shows a dimmed, untitled popup for a channel invitation whose channel details arrive as JSON in
 * the launching intent. applyIntent parses that JSON into channelInfo and fills the number, title
 * and member-count views. It runs again from onNewIntent, so a later intent replaces the channel
 * shown. The three buttons share one click handler: cancel sends inviteDeny, refreshes the channel
 * list and closes half a second later. OK runs checkJoiningPTT, then inviteAccept and joinPTT, and
 * closes 1.5 s after a successful join. Close refreshes the list and closes at once. Both cancel
 * and OK read channelInfo, so applyIntent must have set it before any of them is pressed.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

public class ChannelInvitePopupActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ChannelInvitePopupActivity.class.getSimpleName();
    public Context context;

    /**
     * Stays null until applyIntent parses the intent extra; if parsing or filling the views
     * throws, the activity finishes instead of showing a half-filled popup.
     */
    public ChannelObject channelInfo = null;

    public ImageView iconView;
    public TextView numberView;
    public TextView titleView;
    public TextView memberCountView;

    public View closeButton;
    public Button cancelButton;
    public Button okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The |= keeps whatever flags the window already has and only adds dimming; 0.8 darkens
        // the content behind to 80%.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);
        // A transparent window background lets only the layout's own shapes appear over the dimmed
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.context = this;
        // Touches outside the popup are ignored, so the user has to pick close, cancel or OK.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.channel_private_invite_popup_layout);
        iconView = (ImageView) findViewById(R.id.iv_icon_private);
        numberView = findViewById(R.id.ch_tv_number);
        titleView = findViewById(R.id.ch_tv_name);
        memberCountView = findViewById(R.id.ch_tv_member_cnt);

        closeButton = findViewById(R.id.ll_btn_close);
        cancelButton = findViewById(R.id.ch_btn_cancel);
        okButton = findViewById(R.id.ch_btn_ok);

        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Fills the views before focus setup; if applyIntent calls finish, focus setup still runs
        // on the views already found.
        applyIntent(getIntent());
        initFocusNavigation4();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ch_btn_cancel: // 취소
                // The loading tag must match the one passed to hideLoading in the response
                // callback.
                PopupManager.getInstance(context).showLoading(ChannelInvitePopupActivity.this, true, "ch_btn_cancel");
                ChannelManager.getInstance(context).inviteDeny(channelInfo.getSid(), new ChannelManager.Listener() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        PopupManager.getInstance(context).hideLoading("ch_btn_cancel");
                        // The deny response is not checked: success or failure alike refreshes the
                        // channel list and closes the popup.
                        ChannelManager.getInstance(context).updateMyChannelList(null);
                        // finish is posted on the clicked view to run 500 ms later rather than
                        // called at once.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },500);
                    }
                });
                break;
            case R.id.ch_btn_ok: // JOIN
                PopupManager.getInstance(context).checkJoiningPTT(ChannelInvitePopupActivity.this, new PopupManager.CheckJoiningPTTListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        // When the check fails the popup stays open and neither the accept nor the
                        // join request is sent.
                        if (!isSuccess) {
                            Log.e(TAG, "checkJoiningPTT() failed!");
                            return;
                        }
                        // inviteAccept is sent with no listener, and joinPTT starts right away
                        // without waiting for the accept result.
                        ChannelManager.getInstance(context).inviteAccept(channelInfo.getSid(), null);
                        CallManager.getInstance(context).joinPTT(channelInfo, new ChannelManager.Listener() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                // On failure a toast shows the response and the popup stays open,
                                // so OK can be pressed again.
                                if(response.isFAIL())
                                    PopupManager.getInstance(context).showToastD("joinPTT: " + response.toDisplay());
                                else {
                                    view.postDelayed(new Runnable(){

                                        @Override
                                        public void run() {
                                            ChannelManager.getInstance(context).updateMyChannelList(null);
                                            finish();
                                        }
                                    }, 1500);

                                }
                            }
                        }, TAG);
                    }
                });

                break;
            case R.id.ll_btn_close:
                // Closing sends neither deny nor accept; it only refreshes the channel list and
                // finishes.
                ChannelManager.getInstance(context).updateMyChannelList(null);
                finish();
                break;

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIntent(intent);
    }

    /**
     * Registers each button with the shared focus listener for key navigation, then gives OK the
     * initial focus so a plain confirm key press starts a join.
     */
    public final void initFocusNavigation4() {
        Log.d(TAG, "initFocusNavigation() ");
        FocusUtil.initFocusable(closeButton, focusListener);
        FocusUtil.initFocusable(cancelButton, focusListener);
        FocusUtil.initFocusable(okButton, focusListener);
        /* 기본 포커스가 있는 포커스 아이템으로 포커스 로 설정 */
        okButton.requestFocus();
    }

    /**
     * Only logs focus changes; it does not alter the views.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View itemView, boolean b) {
            Log.d(TAG,"onFocusChange() - view: " + itemView + ", b: " + b);
        }
    };

    public final void applyIntent(Intent intent) {
        IntentUtil.show(TAG, "setLayout", intent);

        // A null intent leaves nothing to show, so the popup closes.
        if (intent == null) {
            finish();
            return;
        }

        try {
            channelInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CHANNEL_INFO"), ChannelObject.class);
            // The number is shown as "CH" plus a space plus the text PTTUtil.getPttNumber returns
            // for the channel number.
            numberView.setText("CH" + " " + PTTUtil.getPttNumber(channelInfo.getNumber()));
            titleView.setText(channelInfo.getTitle());
            memberCountView.setText(channelInfo.getNrMember() + "");

            // The icon is hidden on every call, whatever the channel data holds.
            iconView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
