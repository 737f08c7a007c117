/*
 * Gates android.util.Log calls with one static level. A call logs only when level is greater than
 * that call's threshold, from ERROR=1 up to VERBOSE=5.
 */
package com.gardenor.dasheng.util;

import android.util.Log;

public class LevelLogger {
	private static final int VERBOSE = 5;
	private static final int DEBUG = 4;
	private static final int INFO = 3;
	private static final int WARN = 2;
	private static final int ERROR = 1;
	
	/**
	 * The default value 8 exceeds every threshold, so all five methods log. setEnabled(false) sets
	 * it to 0, which blocks them all.
	 */
	private static int level = VERBOSE + 3;

	public static void setEnabled(boolean enabled) {
		level = enabled ? VERBOSE + 3 : 0;
	}

	/** 输出 verbose日志 */
	public static void verbose(String tag, String msg) {
		if (level > VERBOSE) {
			Log.v(tag, msg);
		}
	}

	/** 输出 debug日志 */
	public static void debug(String tag, String msg) {
		if (level > DEBUG) {
			Log.d(tag, msg);
		}
	}

	/** 输出 info日志 */
	public static void info(String tag, String msg) {
		if (level > INFO) {
			Log.i(tag, msg);
		}
	}

	/** 输出 warn日志 */
	public static void warn(String tag, String msg) {
		if (level > WARN) {
			Log.w(tag, msg);
		}
	}

	/** 输出 error日志 */
	public static void error(String tag, String msg) {
		if (level > ERROR) {
			Log.e(tag, msg);
		}
	}
}
