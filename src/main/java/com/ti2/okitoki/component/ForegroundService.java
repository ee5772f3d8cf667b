/*
 * Briefly puts the already-running RuntimeService and this service into the foreground with the
 * same power-on notification id, then drops this service's own foreground state and stops it. It
 * is meant to be started once per request, and each start repeats the whole sequence.
 */
package com.ti2.okitoki.component;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.okitoki.common.NotiManager;

public class ForegroundService extends Service {
    public static final String TAG = ForegroundService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds a fresh notification on every call and passes it to the given service, so the same
     * method serves both the runtime service and this one; any exception is printed and swallowed,
     * so the caller goes on even if that service stays in the background.
     */
    public final void promoteToForeground(Service service) {
        try {
            Notification notification = NotiManager.getInstance(getApplicationContext()).getPowerOn(NotiManager.NID_POWERON, "startForeground");
            service.startForeground(NotiManager.NID_POWERON, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentUtil.show(TAG, "onStartCommand", intent);

        RuntimeService runtimeService = RuntimeService.sInstance;
        // RuntimeService must already have set its static instance; otherwise this start command
        // fails with an exception instead of promoting anything.
        if (runtimeService == null) {
            throw new RuntimeException(RuntimeService.class.getSimpleName() + " not running");
        }

        // promote the runtime service and this service to foreground
        promoteToForeground(runtimeService);
        promoteToForeground(this);

        // stop foreground notification, and release this service
        stopForeground(true);
        stopSelf();

        // The system will not recreate this service after it is killed, since its work ends within
        // this single call.
        return START_NOT_STICKY;
    }

}
