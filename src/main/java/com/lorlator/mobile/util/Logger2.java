package com.lorlator.mobile.util;

import android.util.Log;

/**
 * The media sdk's log: lines at or above the set level (android.util.Log's levels) go to
 * android.util.Log. The log* forms take the same arguments as the short ones.
 */
public final class Logger2 {
    private static volatile int sLevel = Log.VERBOSE;

    private Logger2() {
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        println(Log.INFO, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void warn(String tag, String msg, Throwable t) {
        println(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void error(String tag, String msg, Throwable t) {
        println(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void log(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    private static void println(int level, String tag, String msg) {
        if (level >= sLevel) {
            Log.println(level, tag, String.valueOf(msg));
        }
    }
}
