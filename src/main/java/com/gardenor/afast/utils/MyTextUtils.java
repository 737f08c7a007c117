package com.gardenor.afast.utils;

/**
 * Number parsing of entered text.
 */
public class MyTextUtils {
	/** The text as a double; 0 when it is empty or no number. */
	public static double parseDouble(CharSequence text) {
		if (text == null) {
			return 0;
		}
		try {
			return Double.parseDouble(text.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
