/*
 * Measures elapsed wall-clock time with three independent clocks: start with end, begin with
 * finish (both static and shared by all callers), and the per-object check with result. Results
 * are milliseconds divided by 1000, so 1500 ms becomes 1.5.
 */
package com.ti2.okitoki.chatting.common;

import com.ti2.mvp.proto.common.Log;

public class Measurer {
    public static final String TAG = "Measurer";

    public static long startTime = 0;
    public static long beginTime = 0;
    public long checkTime = 0;

    public static void begin() {
        beginTime = System.currentTimeMillis();
    }

    /**
     * end reads startTime, so start must run first; otherwise startTime is 0 and the gap is the
     * whole time since the epoch. The parameter shadows the field, so it labels the message while
     * Measurer.TAG stays the log tag.
     */
    public static void end(String TAG) {
        double gap = System.currentTimeMillis() - startTime;
        gap /= 1000;
        Log.d(Measurer.TAG, TAG + " : " + gap);
    }

    public static void finish(String TAG) {
        double gap = System.currentTimeMillis() - beginTime;
        gap /= 1000;
        Log.d(Measurer.TAG, TAG + " : " + gap);
    }

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public void check() {
        checkTime = System.currentTimeMillis();
    }

    public double result() {
        double gap = System.currentTimeMillis() - checkTime;
        gap /= 1000;
        return gap;
    }
}
