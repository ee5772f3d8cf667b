/*
 * A full-screen, translucent dialog that asks for a password to join a private channel given to
 * its constructor. onCreate hides the system bars, inflates the layout, caches the views and fills
 * number, title, member count and owner from channelInfo. Join with a non-empty password stores it
 * in channelInfo, runs checkJoiningPTT and then joinPTT. A 200 response dismisses the dialog,
 * another code shows a red wrong-password message, and an isFAIL response is only logged. Only the
 * ChannelObject constructor sets context and channelInfo, which showChannelInfo and onClick both
 * read.
 */
package com.ti2.okitoki.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.realtalk.R;

public class ChannelPrivateJoinPopup extends Dialog implements View.OnClickListener {

    public static final String TAG = ChannelPrivateJoinPopup.class.getSimpleName();
    public Context context;

    public ChannelObject channelInfo = null;

    public TextView numberView;
    public TextView titleView;
    public TextView memberCountView;
    public TextView ownerView;
    public TextView joinMsgView;
    public EditText passwordEdit;

    public ChannelPrivateJoinPopup(@NonNull Context context) {
        super(context);
    }

    /**
     * themeResId is ignored; this constructor always uses the translucent full-screen theme.
     */
    public ChannelPrivateJoinPopup(@NonNull Context context, int themeResId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public ChannelPrivateJoinPopup(@NonNull Context context, ChannelObject channelInfo) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.channelInfo = channelInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Hides the status and navigation bars before the layout is inflated and saves the flags
        // that onWindowFocusChanged applies again.
        setFullScreen();

        setContentView(R.layout.channel_private_join_popup_layout);

        initViews();
        showChannelInfo();
    }

    public final void showChannelInfo() {
        numberView.setText(PTTUtil.getPttNumber(channelInfo.getNumber()));
        titleView.setText(channelInfo.getTitle());
        memberCountView.setText(channelInfo.getNrMember() + "");
        // The owner name is placed into the channel_list_owner_name format string.
        String ownerStr = context.getResources().getString(R.string.channel_list_owner_name,channelInfo.getOwnerName());
        ownerView.setText(ownerStr);

    }

    public final void initViews() {
        numberView = findViewById(R.id.ch_tv_number);
        titleView = findViewById(R.id.ch_tv_name);
        memberCountView = findViewById(R.id.ch_tv_member_cnt);
        ownerView = findViewById(R.id.ch_tv_owner);
        joinMsgView = findViewById(R.id.ch_tv_join_msg);
        passwordEdit = findViewById(R.id.ch_et_password);

        Button cancel = findViewById(R.id.ch_btn_cancel);
        cancel.setOnClickListener(this);
        Button ok = findViewById(R.id.ch_btn_ok);
        ok.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ch_btn_cancel: // CANCEL
                dismiss();
                break;
            case R.id.ch_btn_ok: // JOIN
                // An empty field only shows a toast; nothing is stored and no join is attempted.
                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    Toast.makeText(context, R.string.channel_input_password_toast, Toast.LENGTH_SHORT).show();
                } else {
                    // The password is written into the channelInfo object that is then passed to
                    // joinPTT, and it stays there after a failed attempt.
                    channelInfo.setPassword(passwordEdit.getText().toString());
                    PopupManager.getInstance(context).checkJoiningPTT(getOwnerActivity(), new PopupManager.CheckJoiningPTTListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (!isSuccess) {
                                Log.e(TAG, "checkJoiningPTT() failed!");
                                return;
                            }
                            CallManager.getInstance(context).joinPTT(channelInfo, new ChannelManager.Listener() {
                                @Override
                                public void onResponse(HttpResponse response) {
                                    // isFAIL is tested first and only logged. Any other non-200
                                    // code is shown as a wrong password, leaving the dialog open
                                    // for another try. Only a 200 response dismisses it.
                                    if(response.isFAIL())
                                        Log.v(TAG,"failed! - " + response.toDisplay());
                                    else if(response.getCode() != 200){
                                        joinMsgView.setText(R.string.channel_not_password_msg);
                                        joinMsgView.setTextColor(context.getResources().getColor(R.color.color_ff6341));
                                    } else {
                                        dismiss();
                                    }
                                }
                            }, TAG);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Set by setFullScreen, which onCreate calls, and reused by onWindowFocusChanged to hide the
     * bars again.
     */
    public View decorView;
    public int systemUiVisibility;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applies the saved flags again on every focus change, so the bars hide again after
        // anything that brought them back.
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    public void setFullScreen() {
        decorView = getWindow().getDecorView();
        systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Sticky immersive mode needs API 19; on older versions only the fullscreen and
        // hide-navigation flags apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

}
