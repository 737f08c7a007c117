/*
 * Process-wide holder that passes outline entries and the last scroll position to OutlineActivity.
 * getInstance creates an empty holder on first use, and setInstance(null) makes the next call
 * start with a fresh one.
 */
package com.gardenor.ac.online.outline;

public class OutlineHolder {
	
	public OutlineEntry[] entries;
	public int selectedPosition;
	
	private static OutlineHolder instance = null;

	public static void setInstance(OutlineHolder instance) {
		OutlineHolder.instance = instance;
	}

	public static OutlineHolder getInstance() {
		if (instance == null) {
			instance = new OutlineHolder();
		}
		return instance;
	}
}
