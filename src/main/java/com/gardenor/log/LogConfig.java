package com.gardenor.log;

import com.gardenor.dasheng.util.LogUtil;

/**
 * Switches of the class log that LogSessionWriter keeps.
 */
public class LogConfig {
	/** Whether the class log is written at all. */
	public static boolean isLogEnabled;

	/** Whether the current class wants its log recorded. */
	public static boolean recordClassLog;

	/** Size limit of one logging session. */
	public static final long MAX_SESSION_BYTES = 5 * 1024 * 1024;

	/** Opens a new logging session. */
	public static void startLogging() {
		LogUtil.setLogLimit(MAX_SESSION_BYTES);
	}

	/** Closes the session: its files are zipped and the zips uploaded. */
	public static void stopLogging() {
		LogUtil.shutdown();
	}
}
