/*
 * Static logging helpers that write to the Android log only while the shared enabled flag is set.
 * The short-named methods (d, e, i, v, w) put a timestamp in front of the message through
 * logFormat. Their tag is either a given string, the runtime class name of an object, or an empty
 * tag. The long-named methods (debug, error, info, warning) first run String.format through
 * format2, then buildLogMsg adds the caller's file, method and line. They then hand off to the
 * matching short method, so such a message carries both prefixes.
 */
package com.ti2.okitoki.common;

import android.util.Log;

import java.text.SimpleDateFormat;

public class ALog {
    /**
     * Every d, e, i, v, w and printf overload reads this on each call, so __SET__(false) silences
     * all of them at once for every caller.
     */
    public static boolean enabled = true;

    public static void __SET__(boolean value) {
        enabled = value;
    }

    public static String __FILE__(Object obj) {
        // The tag is the fully qualified name of the runtime class, so a subclass instance logs
        // under the subclass name; a null obj throws NullPointerException here.
        return obj.getClass().getName();
    }

    /**
     * Reads frame 1 of a Throwable created here, so the line number comes from the caller of this
     * method.
     */
    public static String __LINE__() {
        Throwable throwable = new Throwable();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        return Integer.toString(stackTrace[1].getLineNumber());
    }

    public static String __TIME__() {
        // aa with hh gives a 12-hour clock plus an AM/PM marker; a new formatter is built on each
        // call, so no formatter instance is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd aa hh:mm:ss.SSS");
        return dateFormat.format(Long.valueOf(System.currentTimeMillis()));
    }

    // Returns null when the format string does not match the arguments
    public static String format2(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Prefixes the message with file, method and line of the code that called the logging method
    public static String buildLogMsg(String msg) {
        // The fixed depth 4 assumes buildLogMsg is reached through exactly one wrapper such as
        // debug or info; calling it directly, or through an extra layer, makes the prefix name the
        // wrong frame.
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        return "[" + element.getFileName() + " > " + element.getMethodName() + " > #" + element.getLineNumber() + "] " + msg;
    }

    public static void d(Object obj, String msg) {
        if(enabled) {
            Log.d(__FILE__(obj), logFormat(msg));
        }
    }

    public static void debug(String tag, String format, Object... args) {
        String message = format2(format, args);
        // A null from format2 is concatenated as the text null, so a format that does not match
        // its arguments logs as the caller prefix followed by null.
        message = buildLogMsg(message);
        // Because tag is declared String, this resolves to d(String, String) and logs under the
        // tag as given, not under the class name java.lang.String.
        d(tag, message);
    }

    public static void e(Object obj, String msg) {
        if(enabled) {
            Log.e(__FILE__(obj), logFormat(msg));
        }
    }

    public static void error(String tag, String format, Object... args) {
        String message = format2(format, args);
        message = buildLogMsg(message);
        e(tag, message);
    }

    public static void i(Object obj, String msg) {
        if(enabled) {
            Log.i(__FILE__(obj), logFormat(msg));
        }
    }

    public static void info(String tag, String format, Object... args) {
        String message = format2(format, args);
        message = buildLogMsg(message);
        i(tag, message);
    }

    public static String logFormat(String msg) {
        String prefix = "[" + __TIME__() + "] >>> ";
        msg = prefix + msg;
        return msg;
    }

    public static void memory(Object obj) {
        // Each figure is bytes divided by 1048576 (1024 × 1024) with integer division, so
        // 3,000,000 bytes shows as 2MB. The text goes through info's format path with no
        // arguments, and ALLOCATION is total minus free, read in separate calls.
        info(obj, "MEMORY TOTAL      : " + Runtime.getRuntime().totalMemory() / 1048576L + "MB");
        info(obj, "MEMORY MAX        : " + Runtime.getRuntime().maxMemory() / 1048576L + "MB");
        info(obj, "MEMORY FREE       : " + Runtime.getRuntime().freeMemory() / 1048576L + "MB");
        info(obj, "MEMORY ALLOCATION : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L + "MB");
    }

    public static void printf(Object obj, String msg) {
        if(enabled) {
            // Logs at error level; e checks enabled again itself.
            e(obj, msg);
        }
    }

    public static void v(Object obj, String msg) {
        if(enabled) {
            Log.v(__FILE__(obj), logFormat(msg));
        }
    }

    public static void w(Object obj, String msg) {
        if(enabled) {
            Log.w(__FILE__(obj), logFormat(msg));
        }
    }

    public static void warning(String tag, String format, Object... args) {
        String message = format2(format, args);
        message = buildLogMsg(message);
        w(tag, message);
    }

    public static void d(String tag, String msg) {
        if(enabled) {
            Log.d(tag, logFormat(msg));
        }
    }

    public static void e(String tag, String msg) {
        if(enabled) {
            Log.e(tag, logFormat(msg));
        }
    }

    public static void i(String tag, String msg) {
        if(enabled) {
            Log.i(tag, logFormat(msg));
        }
    }

    public static void v(String tag, String msg) {
        if(enabled) {
            Log.v(tag, logFormat(msg));
        }
    }

    public static void w(String tag, String msg) {
        if(enabled) {
            Log.w(tag, logFormat(msg));
        }
    }

    public static void debug(Object obj, String format, Object... args) {
        String message = format2(format, args);
        message = buildLogMsg(message);
        d(obj, message);
    }

    public static void error(Object obj, String format, Object... args) {
        String message = format2(format, args);
        message = buildLogMsg(message);
        e(obj, message);
    }

    public static void info(Object obj, String format, Object... args) {
        String message = format2(format, args);
        message = buildLogMsg(message);
        i(obj, message);
    }

    public static void warning(Object obj, String format, Object... args) {
        String message = format2(format, args);
        message = buildLogMsg(message);
        w(obj, message);
    }

    public static void d(String msg) {
        if(enabled) {
            // Overloads that take only a message log under an empty tag.
            Log.d("", logFormat(msg));
        }
    }

    public static void e(String msg) {
        if(enabled) {
            Log.e("", logFormat(msg));
        }
    }

    public static void i(String msg) {
        if(enabled) {
            Log.i("", logFormat(msg));
        }
    }

    public static void v(String msg) {
        if(enabled) {
            Log.v("", logFormat(msg));
        }
    }

    public static void w(String msg) {
        if(enabled) {
            Log.w("", logFormat(msg));
        }
    }
}
