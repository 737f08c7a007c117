package com.gardenor.dasheng.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Formats and parses dates with a pattern. The parse methods throw IllegalArgumentException
 * when the text does not match the pattern; callers catch it and fall back.
 */
public class DateUtil {

    private static long toLong(String value, long def) {
        try {
            return value == null ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static SimpleDateFormat formatter(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    // ------------------------------------------------------------------ formatting

    public static String format(long millis, String pattern) {
        return formatter(pattern).format(new Date(millis));
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : formatter(pattern).format(date);
    }

    /** A Unix time in seconds, given as text; text that is no number counts as now. */
    public static String format(String seconds, String pattern) {
        long s = toLong(seconds, System.currentTimeMillis() / 1000L);
        return format(s * 1000L, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** The day of the week of a time in milliseconds, e.g. "周三". */
    public static String formatDate(long millis) {
        return formatter("E").format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** The text date re-written from one pattern into another; the text itself if it doesn't match. */
    public static String convertDateFormat(String text, String fromPattern, String toPattern) {
        try {
            return format(parse(text, fromPattern), toPattern);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Today, e.g. "今天(星期三)". */
    public static String currentTimeText() {
        return formatter("今天(EEEE)").format(new Date());
    }

    /** Now, in the given pattern. */
    public static String formatCurrent(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /** Today as "yyyy-MM-dd", the form of the dates of the teacher's day strip. */
    public static String today() {
        return formatCurrent("yyyy-MM-dd");
    }

    /** The weekday of a "yyyy-MM-dd" date as one character, e.g. "三". */
    public static String getWeekDay(String date) throws ParseException {
        return DateTimeUtil.getWeekdayName(date);
    }

    /** A Unix time in seconds (as text) as "今天(星期三)" for today, else "MM月dd日(星期三)". */
    public static String toDisplayDate(String seconds) {
        long millis = toLong(seconds, System.currentTimeMillis() / 1000L) * 1000L;
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        boolean today = now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
        return format(millis, today ? "今天(EEEE)" : "MM月dd日(EEEE)");
    }

    /** The filters of the teacher list before the user picks any: none. */
    public static Map<String, String> getFilterMap() {
        return new HashMap<String, String>();
    }

    // ------------------------------------------------------------------ parsing

    public static Date parse(String text, String pattern) {
        if (text == null) {
            throw new IllegalArgumentException("no date");
        }
        try {
            return formatter(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("date \"" + text + "\" does not match " + pattern, e);
        }
    }

    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    public static Date parseDateTime(String text, String pattern) {
        return parse(text, pattern);
    }

    public static long parseToMillis(String text, String pattern) {
        return parse(text, pattern).getTime();
    }

    public static long parseTime(String text, String pattern) {
        return parseToMillis(text, pattern);
    }

    public static long dateToMillis(String text, String pattern) {
        return parseToMillis(text, pattern);
    }

    public static long stringToLong(String text, String pattern) {
        return parseToMillis(text, pattern);
    }

    // ------------------------------------------------------------------ arithmetic

    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTime();
    }

    /** A "yyyy-MM-dd" date moved by days, in the same form. */
    public static String addDays(String date, int days) throws ParseException {
        return DateTimeUtil.addDays(date, days);
    }

    /** Whole calendar days from the first date to the second (negative when it lies before). */
    public static int daysBetween(Date from, Date to) {
        Calendar a = startOfDay(from);
        Calendar b = startOfDay(to);
        long diff = b.getTimeInMillis() - a.getTimeInMillis();
        return (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
