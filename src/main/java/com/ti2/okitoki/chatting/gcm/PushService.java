/*
 * Started service that reads a string from the "data" extra and an int "type" extra, defaulting to
 * TYPE_GCM, and runs a new PushLooperTask thread for each start request that carries data. Each
 * task prepares a looper on its thread, logs the type and ends. Static flags about popup state
 * live on the class, so any code in the process shares them.
 */
package com.ti2.okitoki.chatting.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.ti2.mvp.proto.common.Log;

public class PushService extends Service {
    public static final String TAG = PushService.class.getSimpleName();

    public Context serviceContext;
    public Toast toast = null;

    public static boolean isToastPopupExist = false;
    public static boolean isNormalPopupExist = false;

    public static final int TYPE_GCM = 0;
    public static final int TYPE_TCP_IP = 1;

    public static String getTag() {
        return TAG;
    }

    public PushService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "kth pushService onCreate()");
        serviceContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "kth pushService onStartCommand()");
        com.ti2.mvp.proto.common.Log.i("LogOutPopupActivity", "PushService() - onStartCommand");
        if (intent != null) {
            String data = intent.getStringExtra("data");
            int type = intent.getIntExtra("type", TYPE_GCM);
            // A start request without a "data" string, or with a null intent, starts no thread.
            if (data != null) {
                synchronized (this) {
                    new Thread(new PushLooperTask(data, type)).start();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * An inner, non-static class, so each task holds a reference to the enclosing service; its
     * fields are final and fixed by the constructor.
     */
    public class PushLooperTask implements Runnable {
        public final String data;
        public final int type;

        public PushLooperTask(String data, int type) {
            this.data = data;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                // Each new thread gets its own looper. The looper is quit before loop(), so loop()
                // returns and the thread ends after logging.
                Looper.prepare();

                Log.d(getTag(), "PushService  Type : " + type);
                com.ti2.mvp.proto.common.Log.i("LogOutPopupActivity", "PushService() - thread start");

                //Looper 시작
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                // Any exception inside the thread is printed and the thread then ends without
                // retrying.
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

}
