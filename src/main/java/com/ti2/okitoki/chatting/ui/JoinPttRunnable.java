/*
 * Runs on the touched view's queue after the confirm button and starts PopupManager's join-PTT
 * pre-check for the screen, handing the outcome to a new JoinPttCheckListener.
 */
package com.ti2.okitoki.chatting.ui;

import com.ti2.okitoki.common.PopupManager;

public class JoinPttRunnable implements Runnable {

    public final PopupConfirmListener popupConfirmListener;

    public JoinPttRunnable(PopupConfirmListener popupConfirmListener) {
        this.popupConfirmListener = popupConfirmListener;
    }

    @Override
    public void run() {
        PopupManager.getInstance(popupConfirmListener.hookTouchListener.activity.getContext()).checkJoiningPTT(
                popupConfirmListener.hookTouchListener.activity, new JoinPttCheckListener(this));
    }
}
