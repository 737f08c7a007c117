package com.gardenor.afast.countly.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Countly analytics SDK (its server is not here): counts the recorded events in
 * memory.
 */
public class Countly {
	private static final Countly INSTANCE = new Countly();

	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public static Countly sharedInstance() {
		return INSTANCE;
	}

	public synchronized void recordEvent(String key, int count) {
		Integer old = counts.get(key);
		counts.put(key, (old == null ? 0 : old) + count);
	}
}
