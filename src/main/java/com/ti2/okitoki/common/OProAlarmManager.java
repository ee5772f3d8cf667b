/*
 * Wraps the system AlarmManager to arm one-shot wake-up alarms, either on the wall clock or on
 * time since boot, and to cancel them by PendingIntent. It also gives time-of-day helpers that
 * reduce dates to a clock time in the "HH:mm:ss.SSS" format so they can be compared regardless of
 * calendar day. One shared instance, built on the first getInstance call, holds the Context and
 * AlarmManager that the scheduling methods use.
 */
package com.ti2.okitoki.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OProAlarmManager {

    public static final String TAG = ChatManager.class.getSimpleName();

    public static final String DAY_LOCATION_START_TIME = "";
    public static final String DAY_LOCATION_STOP_TIME = "";

    public Context context = null;

    public AlarmManager alarmManager = null;

    public volatile static OProAlarmManager instance;

    /**
     * Double-checked locking on the volatile field builds one instance; the Context of the first
     * call is kept and later arguments are ignored.
     */
    public static OProAlarmManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OProAlarmManager.class) {
                if(instance == null){
                    instance = new OProAlarmManager(context);
                }
            }
        }
        return instance;
    }

    public OProAlarmManager(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Each call arms a single alarm interval ms after the current wall-clock time, so interval
     * 60000 fires one minute from now; repeating needs another call.
     */
    public void setRTCRepeat(long interval, PendingIntent pendingIntent) {
        if (alarmManager != null) {
            // From M the idle-allowing exact call lets the alarm fire during Doze; from KITKAT
            // plain set became inexact, so setExact is used there, while older releases keep set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
                }
            }
        }
    }

    /**
     * Same version choice as setRTCRepeat, but counted from elapsedRealtime, so changes to the
     * wall clock do not move the alarm.
     */
    public void setElapsedRepeat(long interval, PendingIntent pendingIntent) {
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent);
                }
            }
        }
    }

    /**
     * Removes any alarm whose PendingIntent matches rtc, whichever clock it was set on.
     */
    public void cancelRepeat(PendingIntent rtc) {
        if (alarmManager != null) {
            alarmManager.cancel(rtc);
        }
    }

    /**
     * Returns a negative, zero or positive value as date1 is before, equal to or after date2; both
     * must be non-null.
     */
    public int compareTime(Date date1, Date date2) {
        return date1.compareTo(date2);
    }

    public Date getTodayTime() {
        Date date = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        Date todayCurrentTime = null;
        try {
            // Formatting then parsing drops the date part, leaving today's time on the formatter's
            // base day, e.g. 14:05:30.250 now, so it compares directly with getDateTime results;
            // null on parse failure.
            todayCurrentTime = timeFormat.parse(timeFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return todayCurrentTime;
    }

    /**
     * targetTime must match "HH:mm:ss.SSS", e.g. "08:30:00.000"; any other text makes the method
     * return null.
     */
    public Date getDateTime(String targetTime) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        Date todayCurrentTime = null;
        try {
            todayCurrentTime = timeFormat.parse(targetTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return todayCurrentTime;
    }
}
