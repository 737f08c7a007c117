package com.gardenor.afast.log;

/**
 * A destination for the lines that {@link Logger} writes.
 */
public interface ILogger {
	/**
	 * @param priority one of android.util.Log's priorities (Log.VERBOSE ... Log.ERROR)
	 */
	void log(int priority, String tag, String msg);
}
