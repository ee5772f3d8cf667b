/*
 * Deferred dialog job that SplashActivity.showRestartDialog posts on its handler. When run, it
 * shows a one-button confirm dialog with the given message on the activity. PopupMessageListener
 * reads this task's activity and resetApp fields to decide what the button does.
 */
package com.ti2.okitoki.ui;

import com.ti2.okitoki.common.PopupManager;
import com.ti2.realtalk.R;

class PopupMessageTask implements Runnable {
    final SplashActivity activity;
    final String message;
    final boolean resetApp;

    public PopupMessageTask(final SplashActivity activity, final String message, final boolean resetApp) {
        this.activity = activity;
        this.message = message;
        this.resetApp = resetApp;
    }

    @Override
    public void run() {
        PopupManager.getInstance(activity.context).showDialog(activity, null,
                message,
                activity.getString(R.string.common_button_confirm), null,
                new PopupMessageListener(this));
    }
}
