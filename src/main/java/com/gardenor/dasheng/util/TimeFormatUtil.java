package com.gardenor.dasheng.util;

/**
 * Lesson times as the booking requests send them.
 */
public class TimeFormatUtil {

	/** "10:30" gives "1030". */
	public static String formatTime(String time) {
		return time.trim().replace(":", "");
	}
}
