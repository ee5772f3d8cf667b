package com.ti.voip.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import com.talrivia.ti2me.core.Ti2Log;

/**
 * Keeps a talk-control session's still-alive going while the device sleeps. In always-lock mode
 * the owner holds a partial CPU wake lock (acquireCpuLock with no timeout) and no alarm is set.
 * Otherwise setWakeupTime arms an RTC_WAKEUP alarm that broadcasts ACTION_WAKEUP for this
 * session; onReceive then holds the CPU briefly and posts MSG_WAKEUP to the handler. Screen
 * on/off and power-save changes post MSG_DEVICE_STATE. Both messages make the owner send a
 * still-alive.
 */
public class RTCWakeUp extends BroadcastReceiver {
	private static final String TAG = "RTCWakeUp";

	public static final String ACTION_WAKEUP = "ti2me.mbcp.action.ACTION_WAKEUP";
	public static final String EXTRA_SESSION_ID = "ti2me.mbcp.extra.SESSION_ID";

	/** Posted when the wake-up alarm of this session fires. */
	public static final int MSG_WAKEUP = 103;
	/** Posted on screen on, screen off and power-save mode changes. */
	public static final int MSG_DEVICE_STATE = 104;

	/** How long the CPU is kept awake after a wake-up alarm, so the still-alive can go out. */
	public static final int WAKEUP_LOCK_MS = 3000;

	private final Handler handler;
	private final long sessionId;
	private final boolean alwaysLock;

	private PowerManager.WakeLock cpuLock = null;
	private Context alarmContext = null;
	private PendingIntent alarmIntent = null;

	public RTCWakeUp(Handler handler, long sessionId, boolean alwaysLock) {
		this.handler = handler;
		this.sessionId = sessionId;
		this.alwaysLock = alwaysLock;
	}

	/**
	 * Holds a partial wake lock, for timeoutMs milliseconds or, with 0 or less, until
	 * releaseCpuLock. The lock is not reference counted.
	 */
	public synchronized void acquireCpuLock(Context context, int timeoutMs) {
		if (cpuLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			if (pm == null) {
				Ti2Log.e(TAG, "acquireCpuLock: no PowerManager");
				return;
			}
			cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ti2me:mbcp-" + Long.toHexString(sessionId));
			cpuLock.setReferenceCounted(false);
		}
		if (timeoutMs > 0) {
			cpuLock.acquire(timeoutMs);
		} else {
			cpuLock.acquire();
		}
		Ti2Log.d(TAG, "acquireCpuLock timeout:" + timeoutMs);
	}

	/**
	 * Releases the wake lock and cancels a pending wake-up alarm; the session is ending.
	 */
	public synchronized void releaseCpuLock() {
		cancelWakeupTime();
		if (cpuLock != null && cpuLock.isHeld()) {
			cpuLock.release();
			Ti2Log.d(TAG, "releaseCpuLock");
		}
	}

	/**
	 * Arms (or re-arms) the wake-up alarm periodSec seconds from now. Does nothing in always-lock
	 * mode, where the CPU never sleeps, or for a period of 0 or less.
	 */
	public synchronized void setWakeupTime(Context context, int periodSec) {
		if (alwaysLock || periodSec <= 0) {
			return;
		}
		Context app = context.getApplicationContext();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		if (am == null) {
			Ti2Log.e(TAG, "setWakeupTime: no AlarmManager");
			return;
		}

		Intent intent = new Intent(ACTION_WAKEUP);
		intent.setPackage(app.getPackageName());
		intent.putExtra(EXTRA_SESSION_ID, sessionId);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		alarmIntent = PendingIntent.getBroadcast(app, (int) (sessionId ^ (sessionId >>> 32)), intent, flags);
		alarmContext = app;

		long triggerAt = System.currentTimeMillis() + periodSec * 1000L;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
			am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent);
		} else {
			am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent);
		}
		Ti2Log.d(TAG, "setWakeupTime period:" + periodSec + "s session:" + Long.toHexString(sessionId));
	}

	private void cancelWakeupTime() {
		if (alarmIntent == null) {
			return;
		}
		AlarmManager am = (AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			am.cancel(alarmIntent);
		}
		alarmIntent.cancel();
		alarmIntent = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		Ti2Log.d(TAG, "onReceive " + action);

		if (ACTION_WAKEUP.equals(action)) {
			// Every session's receiver hears the action; only the alarm of this session counts.
			if (intent.getLongExtra(EXTRA_SESSION_ID, sessionId) != sessionId) {
				return;
			}
			acquireCpuLock(context, WAKEUP_LOCK_MS);
			post(MSG_WAKEUP);
		} else if (Intent.ACTION_SCREEN_ON.equals(action)
				|| Intent.ACTION_SCREEN_OFF.equals(action)
				|| PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)) {
			post(MSG_DEVICE_STATE);
		}
	}

	private void post(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
