package com.gardenor.afast.utils;

/**
 * String checks.
 */
public class StringUtil {
	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** True for null and "" only. */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
