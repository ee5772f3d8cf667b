/*
 * Handles the buttons of the one-button dialog that PopupMessageTask shows. The positive click
 * resets the app when resetApp is set, then stops the app and closes the splash activity. The
 * negative click only closes the activity.
 */
package com.ti2.okitoki.ui;

import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.ui.popup.CommonPopup;

class PopupMessageListener implements CommonPopup.IPopupMsgListener {
    private final PopupMessageTask task;

    public PopupMessageListener(final PopupMessageTask task) {
        this.task = task;
    }

    @Override
    public void onPositiveClick() {
        if (task.resetApp) {
            PTTUtil.resetApp(task.activity, false);
        }
        PTTUtil.stopApp(task.activity, false);
        task.activity.finish();
    }

    @Override
    public void onNagativeClick() {
        task.activity.finish();
    }
}
