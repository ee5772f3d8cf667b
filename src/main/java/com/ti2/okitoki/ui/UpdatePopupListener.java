/*
 * Button handler for the update dialog built by UpdatePopupTask. The positive click opens
 * ApkDownloadActivity for result code 1002, and SplashActivity.onActivityResult finishes the
 * splash if that screen is cancelled. The negative click lets startup go on instead of blocking
 * it.
 */
package com.ti2.okitoki.ui;

import android.content.Intent;

import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.ui.popup.ApkDownloadActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;

class UpdatePopupListener implements CommonPopup.IPopupMsgListener {
    private final UpdatePopupTask task;

    public UpdatePopupListener(final UpdatePopupTask task) {
        this.task = task;
    }

    @Override
    public void onPositiveClick() {
        Intent intent = new Intent(task.activity.context, ApkDownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        task.activity.startActivityForResult(intent, 1002);
    }

    @Override
    public void onNagativeClick() {
        // Same routing rule as after an auth reply: the main screen when the variant check passes
        // or joinCompleted is false, otherwise the join-profile screen, both after the splash
        // deadline.
        if (VariantManager.isHYTERA() || !task.joinCompleted) {
            task.activity.goToMainActivity2();
        } else {
            task.activity.goToJoinProfileActivity2();
        }
    }
}
