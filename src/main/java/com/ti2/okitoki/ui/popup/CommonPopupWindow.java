/*
 * A popup window built on BasePopupWindow, with a title, one content text and up to two buttons.
 * The constructor inflates popup_common through onCreate, stores the texts and then calls
 * initViews, which binds the views and applies the texts, hiding the title or any button whose
 * text is null. Button taps are forwarded to the IPopupListener given through setListener. This
 * class does not dismiss the window on a tap, so listeners call dismiss themselves.
 */
package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ti2.realtalk.R;

public class CommonPopupWindow extends BasePopupWindow {
    private TextView titleView;
    private View contentLayout;
    TextView contentTextView;
    private Button leftButton;
    private Button rightButton;

    /**
     * Callbacks for the two buttons; a button hidden by a null text never fires its callback.
     */
    public interface IPopupListener {
        public void onLeftClick();
        public void onRightClick();
    }
    private IPopupListener listener;

    public CommonPopupWindow(Context context, View parentView, String title, String content,
                             String defaultText,
                             String leftBtnText, String rightBtnText) {
        super(context, parentView);
        onCreate(context, R.layout.popup_common, false);

        // Field initializers run right after super(...) returns, so these assignments replace the
        // "" defaults. Passing null therefore stores null, which initViews uses to hide the view.
        this.title = title;
        this.message = content;
        this.subtitle = defaultText;
        // defaultText is stored in subtitle, and the defaultText field keeps its "" default.
        this.leftButtonText = leftBtnText;
        this.rightButtonText = rightBtnText;

        // Must run after the assignments above, because initViews reads the stored texts.
        initViews();
    }

    String title = "";
    String message = "";
    String subtitle = "";
    String defaultText = "";
    String leftButtonText = "";
    String rightButtonText = "";

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_popup_title);
        contentLayout = findViewById(R.id.ll_popup_content);
        contentTextView = (TextView) findViewById(R.id.tv_popup_content_1);
        leftButton = (Button) findViewById(R.id.bt_popup_left);
        rightButton = (Button) findViewById(R.id.bt_popup_right);

        // 타이틀이 없는 경우 visibility gone 처리

        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        // The content is always shown; a null message just leaves the text empty.
        contentTextView.setText(message);

        if (leftButtonText == null) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(leftButtonText);
        }

        if (rightButtonText == null) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(rightButtonText);
        }

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // listener is read at tap time, so setListener may be called after construction,
                // as CommonPopupActivity does.
                if(listener != null)
                    listener.onLeftClick();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onRightClick();
            }
        });
    }

    public void setListener(IPopupListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener)
    {
        // Passes the listener straight to the PopupWindow held by the base class.
        mPopupWindow.setOnDismissListener(listener);
    }

    @Override
    public void setSoftInputMode(int softInputMode) {
        super.setSoftInputMode(softInputMode);
    }

    @Override
    public void show() {
        super.show();
    }
}
