package com.gardenor.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text in the device's time zone.
 */
public class DateUtils {
	/** The pattern of format(long). */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

	/** The time (ms) as text in the pattern of SimpleDateFormat. */
	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	public static String format(long millis, String pattern) {
		return formatDate(millis, pattern);
	}

	public static String format(long millis) {
		return formatDate(millis, DEFAULT_PATTERN);
	}

	/** The time (ms) that the text gives in the pattern. */
	public static long parseDate(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
	}
}
