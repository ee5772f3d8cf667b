/*
 * Reacts to the two buttons of the channel-switch popup shown by HookTouchListener. Cancel only
 * dismisses the popup. Confirm posts a JoinPttRunnable to the touched view and then dismisses. The
 * fields hold what the later steps of the join chain read back.
 */
package com.ti2.okitoki.chatting.ui;

import android.view.View;

import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.popup.CommonPopup;

public class PopupConfirmListener implements CommonPopup.IPopupMsgListener {

    public final HookTouchListener hookTouchListener;
    public final CommonPopup popup;
    public final View view;
    public final ChannelObject channel;

    public PopupConfirmListener(HookTouchListener hookTouchListener, CommonPopup popup, View view, ChannelObject channel) {
        this.hookTouchListener = hookTouchListener;
        this.popup = popup;
        this.view = view;
        this.channel = channel;
    }

    @Override
    public void onNagativeClick() {
        popup.dismiss();
    }

    @Override
    public void onPositiveClick() {
        // Posting runs the join after the current click handling finishes, by which point the
        // popup is already dismissed.
        view.post(new JoinPttRunnable(this));
        popup.dismiss();
    }
}
