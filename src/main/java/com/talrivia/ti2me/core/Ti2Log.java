/*
 * Gates Android logging behind one static level. Each method logs under the fixed tag "Ti2ME",
 * with the caller's tag in brackets before the message. It logs only when the current level's
 * ordinal is at least that method's level.
 */
package com.talrivia.ti2me.core;

import android.util.Log;

public class Ti2Log {
    /**
     * Starts at NONE, the lowest ordinal, so nothing is logged until setDebugLevel raises it.
     */
    private static DebugLevel mDebugLevel = DebugLevel.DEBUG_LEVEL_NONE;

    public static DebugLevel getDebugLevel() {
        return mDebugLevel;
    }

    public static void setDebugLevel(DebugLevel level) {
        mDebugLevel = level;
    }

    public static void v(String tag, String message) {
        if (getDebugLevel().ordinal() >= DebugLevel.DEBUG_LEVEL_VERBOSE.ordinal())
            Log.v("Ti2ME", "[" + tag + "] " + message);
    }

    public static void d(String tag, String message) {
        if (getDebugLevel().ordinal() >= DebugLevel.DEBUG_LEVEL_DEBUG.ordinal())
            Log.d("Ti2ME", "[" + tag + "] " + message);
    }

    public static void i(String tag, String message) {
        if (getDebugLevel().ordinal() >= DebugLevel.DEBUG_LEVEL_INFO.ordinal())
            Log.i("Ti2ME", "[" + tag + "] " + message);
    }

    public static void w(String tag, String message) {
        if (getDebugLevel().ordinal() >= DebugLevel.DEBUG_LEVEL_WARN.ordinal())
            Log.w("Ti2ME", "[" + tag + "] " + message);
    }

    public static void e(String tag, String message) {
        if (getDebugLevel().ordinal() >= DebugLevel.DEBUG_LEVEL_ERROR.ordinal())
            Log.e("Ti2ME", "[" + tag + "] " + message);
    }

    /**
     * Declaration order matters, because levels are compared by ordinal. With INFO (ordinal 4)
     * set, i, w and e log while d (5) and v (6) are dropped. FATAL has no matching method.
     */
    public static enum DebugLevel {
        DEBUG_LEVEL_NONE,
        DEBUG_LEVEL_FATAL,
        DEBUG_LEVEL_ERROR,
        DEBUG_LEVEL_WARN,
        DEBUG_LEVEL_INFO,
        DEBUG_LEVEL_DEBUG,
        DEBUG_LEVEL_VERBOSE
    }
}
