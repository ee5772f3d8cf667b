/*
 * Notification listener that logs removals and start commands and ignores posted notifications.
 */
package com.ti2.okitoki.component;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ti2.mvp.proto.common.Log;

public class NotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d("NotificationListener", "onNotificationRemoved");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check lets a start without an intent log null instead of throwing.
        Log.d("NotificationListener", "Action : " + (intent != null ? intent.getAction() : null));

        // The start mode is left to the listener superclass.
        return super.onStartCommand(intent, flags, startId);
    }
}
