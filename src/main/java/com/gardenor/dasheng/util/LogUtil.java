/*
 * Routes tagged log messages to a LogSink given in init, and mirrors them to logcat when the app
 * is debuggable. init must run first: until it does, sink is null, and write, setLogLimit,
 * shutdown and getLogDir throw NullPointerException.
 */
package com.gardenor.dasheng.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class LogUtil {
	public static boolean debugEnabled;

	private static LogSink sink;

	public static final String PLACEHOLDER = "--";

	public static void init(Context context, LogSink sink) {
		debugEnabled = DeviceInfo2.isDebuggable(context);
		LogUtil.sink = sink;
	}

	public static void setLogLimit(long bytes) {
		sink.setMaxBytes(bytes);
	}

	public static void shutdown() {
		sink.flush();
		sink.close();
	}

	public static File getLogDir() {
		return sink.getDir();
	}

	public static void logClass(String msg) {
		write("CLASS", msg);
	}

	public static void log(String msg) {
		write("LOG", msg);
	}

	/** 输出 */
	public static void log(String tag, String msg) {
		write(tag, msg);
	}

	public static void logSocket(String msg) {
		write("SOCKET", msg);
	}

	private static void write(String tag, String msg) {
		if (debugEnabled) {
			// Every message goes to logcat under one fixed tag, whatever its own tag. The sink
			// call below runs whether or not debugEnabled is set.
			Log.e("shangke", msg);
		}
		sink.write(tag, msg);
	}

	@Deprecated
	public static void logPay(String msg) {
		// Only this method skips the sink and goes to logcat alone.
		if(debugEnabled)
			Log.e("pay-log", msg);
	}

	public static interface LogSink {
		void setMaxBytes(long maxBytes);

		void write(String tag, String msg);

		void flush();

		void close();

		File getDir();
	}
}
