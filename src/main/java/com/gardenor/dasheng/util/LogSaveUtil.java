package com.gardenor.dasheng.util;

/**
 * Where the app's log lines are saved: a LogSink given to LogUtil.init.
 */
public class LogSaveUtil {

    /** The same sink as LogUtil's, under the name that the log writers implement. */
    public interface LogSink extends LogUtil.LogSink {
    }
}
