package com.gardenor.afast.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static log front: hands each line to the registered loggers while debug output is on.
 */
public class Logger {
	private static final String DEFAULT_TAG = "afast";

	private static final List<ILogger> loggers = new CopyOnWriteArrayList<ILogger>();

	private static boolean debug;

	public static void setDeBug(boolean isDebug) {
		debug = isDebug;
	}

	public static void addLogger(ILogger logger) {
		if (logger != null) {
			loggers.add(logger);
		}
	}

	public static void removeLogger(ILogger logger) {
		loggers.remove(logger);
	}

	public static void v(String msg) {
		log(Log.VERBOSE, DEFAULT_TAG, msg);
	}

	public static void v(String tag, String msg) {
		log(Log.VERBOSE, tag, msg);
	}

	public static void d(String msg) {
		log(Log.DEBUG, DEFAULT_TAG, msg);
	}

	public static void d(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void i(String msg) {
		log(Log.INFO, DEFAULT_TAG, msg);
	}

	public static void i(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}

	public static void e(String msg) {
		log(Log.ERROR, DEFAULT_TAG, msg);
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	private static void log(int priority, String tag, String msg) {
		if (!debug) {
			return;
		}
		for (ILogger logger : loggers) {
			logger.log(priority, tag, msg);
		}
	}
}
