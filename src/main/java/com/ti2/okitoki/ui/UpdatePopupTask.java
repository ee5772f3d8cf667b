/*
 * Deferred update prompt posted by SplashActivity.showForceUpdateDialog. When run, it shows the
 * update dialog with a false flag and wires UpdatePopupListener and UpdateLinkClickListener, both
 * of which read this task's activity and joinCompleted.
 */
package com.ti2.okitoki.ui;

import com.ti2.okitoki.common.PopupManager;

class UpdatePopupTask implements Runnable {
    final SplashActivity activity;
    final boolean joinCompleted;

    public UpdatePopupTask(final SplashActivity activity, final boolean joinCompleted) {
        this.activity = activity;
        this.joinCompleted = joinCompleted;
    }

    @Override
    public void run() {
        PopupManager.getInstance(activity.context).showUpdateDialog(activity, false,
                new UpdatePopupListener(this), new UpdateLinkClickListener(this));
    }
}
