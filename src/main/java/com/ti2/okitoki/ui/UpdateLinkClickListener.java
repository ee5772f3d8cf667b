/*
 * Click handler for the download link in the update dialog built by UpdatePopupTask. It opens the
 * app download URL from the activity's settings with a VIEW intent, then closes the splash. Any
 * exception on the way is printed, and the splash stays open.
 */
package com.ti2.okitoki.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UpdateLinkClickListener implements View.OnClickListener {
    private final UpdatePopupTask task;

    public UpdateLinkClickListener(final UpdatePopupTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(task.activity.settings.getAppDownloadUrl()));
            task.activity.startActivity(intent);
            task.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
