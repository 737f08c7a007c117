package com.gardenor.afast.log;

import android.util.Log;

/**
 * Writes every line to logcat.
 */
public class PrintToLogCatLogger implements ILogger {
	@Override
	public void log(int priority, String tag, String msg) {
		Log.println(priority, tag, msg == null ? "null" : msg);
	}
}
