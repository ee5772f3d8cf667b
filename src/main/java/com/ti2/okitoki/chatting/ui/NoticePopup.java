/*
 * A full-screen translucent dialog showing a title, a body and a close label taken from resources.
 * The constructor stores its arguments and builds the views at once, so the text is fixed at
 * construction. Tapping the close label only calls the supplied OnCloseListener.
 */
package com.ti2.okitoki.chatting.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ti2.realtalk.R;

public class NoticePopup extends Dialog {
    public static final String TAG = NoticePopup.class.getSimpleName();

    public Context context;
    public TextView titleView;
    public TextView bodyView;
    public TextView closeView;

    public String title;
    public String body;

    public interface OnCloseListener {
        void onClose();
    }

    public OnCloseListener closeListener;

    public NoticePopup(Context context, final String title, final String body, OnCloseListener closeListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.title = title;
        this.body = body;
        this.closeListener = closeListener;
        // initViews reads title, body and closeListener, so they must be stored first.
        this.initViews();
    }

    public final void initViews() {
        setContentView(R.layout.notice_popup);
        titleView = (TextView) findViewById(R.id.tvTitle);
        bodyView = (TextView) findViewById(R.id.tvBody);
        closeView = (TextView) findViewById(R.id.tvClose);

        titleView.setText(title);
        bodyView.setText(body);
        closeView.setText(context.getResources().getString(R.string.popup_close));

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not dismiss the dialog itself; the listener is called directly, so it must
                // be non-null.
                closeListener.onClose();
            }
        });
        // The back key can still cancel the dialog, and that path does not call closeListener.
        this.setCancelable(true);
    }

    @Override
    public void dismiss() {
        // The guard makes dismissing a dialog that is not showing, such as a second dismiss, do
        // nothing.
        if (this.isShowing())
            super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
