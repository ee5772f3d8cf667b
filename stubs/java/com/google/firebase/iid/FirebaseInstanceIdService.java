// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (removed from firebase-iid before
// 20.x, so in no served version). Only this class is provided; the rest of the package comes from
// firebase-iid 20.1.5. A start with the INSTANCE_ID_EVENT action runs onTokenRefresh() on a worker
// thread; firebase-iid 20.x itself no longer sends that action (new tokens reach
// FirebaseMessagingService.onNewToken).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called when the instance id token may have changed. The default does nothing. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onTokenRefresh();
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseInstanceIdService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
