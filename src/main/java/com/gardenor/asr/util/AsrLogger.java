/*
 * Static facade over one private instance that forwards every logging call to a single shared `i`
 * object. setup stores a minimum priority and, when logcat is true, registers a console adapter
 * built from a `k` strategy. addFileSink registers a file adapter built from an `m` strategy. Each
 * adapter admits a message only when its priority is at least a threshold level, so setup should
 * run before any messages that must be filtered.
 */
package com.gardenor.asr.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.d.a.c;
import com.d.a.i;
import com.d.a.k;
import com.d.a.m;

public class AsrLogger {
    private static final String TAG = "ac-asr";

    private AsrLogger() {

    }

    /**
     * Created once when the class loads; every static method reaches the level and logger fields
     * through this instance.
     */
    private static final AsrLogger INSTANCE = new AsrLogger();

    static AsrLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Minimum Android priority the adapters let through. With the default Log.INFO (4), DEBUG (3)
     * and VERBOSE (2) messages are rejected, while INFO, WARN and ERROR pass.
     */
    private int level = Log.INFO;
    private i logger = new i();

    private void applyLevel(int level, boolean logcat) {
        this.level = level;
        if (logcat) {
            k strategy = k.a().a(3).a(true).b(1).a(TAG).a();
            c.a(new com.d.a.a_2(strategy) {
                @Override
                public boolean isLoggable(int priority, @Nullable String tag) {
                    // Compares against the level argument captured when this adapter was built,
                    // not the field, so this adapter keeps that threshold even after a later setup
                    // call.
                    return priority >= level;
                }
            });
        }
    }

    private void flush() {
        c.a();
    }

    private void installFileSink(String logPath, String logFileName) {
        // Without both a directory and a file name no adapter is added, and the call returns
        // silently.
        if (logPath == null || logPath.isEmpty()) {
            return;
        }

        if (logFileName == null || logFileName.isEmpty()) {
            return;
        }
        m fileSinkStrategy = m.a()
                .a(TAG)
                .b(logPath)
                .c(logFileName)
                .a();
        getLogger().a(new c(fileSinkStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                // Reads the field on every check, so a later setup call also changes this file
                // adapter's threshold.
                return priority >= AsrLogger.this.level;
            }
        });
    }

    private static i getLogger() {
        return AsrLogger.getInstance().logger;
    }

    /**
     * 初始化日志系统
     *
     * @param level  日志级别
     * @param logcat 是否控制台打印日志
     */
    public static void setup(int level, boolean logcat) {
        AsrLogger.getInstance().applyLevel(level, logcat);
    }

    public static void shutdown() {
        AsrLogger.getInstance().flush();
    }

    public static void addFileSink(String logPath, String logFileName) {
        AsrLogger.getInstance().installFileSink(logPath, logFileName);
    }

    // logger

    public static void log(int priority, @Nullable String tag, @Nullable String message) {
        AsrLogger.log(priority, tag, message, null);
    }

    public static void log(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable throwable) {
        AsrLogger.getLogger().a(priority, tag, message, throwable);
    }

    public static void verbose(@NonNull String message, @Nullable Object... args) {
        AsrLogger.getLogger().a(message, args);
    }

    public static void object(@Nullable Object object) {
        AsrLogger.getLogger().a(object);
    }

    public static void trace(@NonNull String message, @Nullable Object... args) {
        // Passes null in the first slot, the same slot that exception fills with its Throwable.
        AsrLogger.getLogger().a(null, message, args);
    }

    public static void exception(@Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        AsrLogger.getLogger().a(throwable, message, args);
    }

    public static void debug(@NonNull String message, @Nullable Object... args) {
        AsrLogger.getLogger().c(message, args);
    }

    public static void info(@NonNull String message, @Nullable Object... args) {
        AsrLogger.getLogger().d(message, args);
    }

    public static void error(@NonNull String message, @Nullable Object... args) {
        AsrLogger.getLogger().e(message, args);
    }

    public static void warn(@NonNull String message, @Nullable Object... args) {
        AsrLogger.getLogger().f(message, args);
    }

    public static void json(@Nullable String json) {
        AsrLogger.getLogger().b(json);
    }

    public static void xml(@Nullable String xml) {
        AsrLogger.getLogger().c(xml);
    }

}
