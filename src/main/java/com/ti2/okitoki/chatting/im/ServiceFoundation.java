package com.ti2.okitoki.chatting.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ti2.mvp.proto.common.Log;

/**
 * Base of the chatting services (ChattingBaseService, and through it ImcsMainService and
 * ContentService). They are started, never bound: ChattingServiceManager starts them with
 * startService and afterwards talks to them through local broadcasts whose action is the service's
 * simple class name and whose "command" extra is svcstart, svcstop or svcexec. A service ends
 * itself with stopSelf() once it has reported back.
 */
public abstract class ServiceFoundation extends Service {
	public final static String TAG = ServiceFoundation.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate() - " + getClass().getSimpleName());
	}

	/**
	 * Sticky, so the system may restart a service it killed; ChattingBaseService then receives a
	 * null intent and keeps its defaults.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand() - " + getClass().getSimpleName() + ", startId: " + startId);
		return START_STICKY;
	}

	/**
	 * No binder: the services are controlled by broadcasts only.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy() - " + getClass().getSimpleName());
		super.onDestroy();
	}
}
