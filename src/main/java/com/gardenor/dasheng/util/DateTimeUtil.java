/*
 * Formats and parses dates and times as display strings, mostly in Chinese wording, using
 * SimpleDateFormat, Calendar and the device's default time zone. Inputs come as epoch seconds,
 * epoch milliseconds or text like yyyy-MM-dd HH:mm:ss, and the unit differs from method to method;
 * several methods read seconds from strings through toLong, so bad text becomes a default value
 * instead of an exception. Most parsers fall back to the current time, null or an empty string on
 * failure, while getWeekdayName and addDays throw ParseException. A new formatter is built on
 * every call, so no format state is shared.
 */
package com.gardenor.dasheng.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.PatternSyntaxException;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {

	/** The long in text, or def when it is no number. */
	private static long toLong(String text, long def) {
		try {
			// Surrounding spaces are trimmed before parsing; null and non-numeric text both return
			// def.
			return text == null ? def : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A message's send time (epoch seconds) as formatRelativeTime shows it. */
	public static String formatTime(long seconds) {
		return formatRelativeTime(String.valueOf(seconds));
	}

	/** formatRelativeDay for a time in epoch seconds. */
	public static String formatRelativeDay(long seconds) {
		return formatRelativeDay(String.valueOf(seconds));
	}


	/**
	 * Timestamp.getDay gives 0 for Sunday through 6 for Saturday, so 0 maps to 日 and 1 to 6 map to
	 * the matching digit.
	 */
	public static String getChineseWeekday(Timestamp ta) {
		String w = null;
		switch (ta.getDay()) {
		case 1:
			w = "一";
			break;
		case 2:
			w = "二";
			break;
		case 3:
			w = "三";
			break;
		case 4:
			w = "四";
			break;
		case 5:
			w = "五";
			break;
		case 6:
			w = "六";
			break;
		case 0:
		case 7:
			w = "日";
			break;
		}
		return w;
	}

	public static String normalizeDate(String strDateTime) {
		// Characters are picked at fixed positions, so any one-character separators between year,
		// month and day become '-'; the input needs at least ten characters.
		return strDateTime.substring(0, 4) + "-" + strDateTime.substring(5, 7)
				+ "-" + strDateTime.substring(8, 10);
	}

	public static String toChineseDate(String writeDate) {
		if (writeDate == null) {
			return "";
		}

		// Expects yyyy-MM-dd parts; fewer than three parts, or null input, gives an empty string.
		String[] dateParts = writeDate.split("-");

		if (dateParts.length < 3) {
			return "";
		}
		return dateParts[0] + "年" + dateParts[1] + "月" + dateParts[2] + "日";
	}

	// 获取当前系统日期
	public static String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date data = new Date();
		return sdf.format(data);
	}

	// 获取当前系统时间与日期
	public static String getCurrentDateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date data = new Date();
		return sdf.format(data);
	}

	// 根据日期得到星期几
	public static String getWeekdayName(String date) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date2 = simpleDateFormat.parse(date);
		SimpleDateFormat format = new SimpleDateFormat("EEEE");
		String s = format.format(date2);
		// Keeps the third character of the full weekday name in the default locale; for a Chinese
		// name such as 星期三 that is 三.
		return "" + s.charAt(2);
	}

	// 返回yyyy-MM-dd型字符串日期加上天数后的日期
	public static String addDays(String strDateTime, int iDays)
			throws ParseException {
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date2 = simpleDateFormat1.parse(strDateTime);
		Calendar c = Calendar.getInstance();// 得到日历
		c.setTime(date2);// 将当前日期设置到日历中.
		// DAY_OF_YEAR arithmetic rolls across month and year ends, and a negative iDays moves
		// backwards.
		c.add(Calendar.DAY_OF_YEAR, iDays);// 天数相对变更
		String strDateTime2 = simpleDateFormat1.format(c.getTime());
		return strDateTime2;
	}

    public static String parseChineseDateTime(String sDate) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Date date2 = null;
        try {
            date2 = simpleDateFormat1.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time = null;
        if (date2 != null) {
            // The first ten digits of a thirteen-digit millisecond value are its epoch seconds;
            // null is returned when parsing fails.
            time = String.valueOf(date2.getTime()).substring(0, 10);
        }
        return time;
    }


	public static String formatTimestamp(String timestamp, String pattern) {
		SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
		long currTime = System.currentTimeMillis() / 1000L;
		// Empty or non-numeric input is shown as the current time instead of the epoch.
		long time = toLong(timestamp, currTime);

		return sdf1.format(new Date(time * 1000L));
	}

	// 格式：今天 时:分
	public static String formatRelativeDay(String timestamp) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd HH:mm");
		long time = toLong(timestamp, 0);
		String strTime = sdf1.format(new Date(time * 1000L));
		String appendStr = sdf1.format(new Date(System.currentTimeMillis()));
		// The first five characters are MM/dd, so a match with today's month and day prints 今天
		// followed by the space and HH:mm, e.g. 今天 09:30; the year is not compared.
		if (strTime.substring(0, 5).equals(appendStr.substring(0, 5))) {
			return "今天" + strTime.substring(5, 11);
		}
		return strTime;
	}

    /*
     今天 => 时:分

     昨天 => 昨天 时:分

     超过两天 => 月/日 时:分
     */

    public static String formatRelativeTime(String timestamp) {
        // Seconds are converted to milliseconds; unparseable text becomes 0, the epoch.
        long time = toLong(timestamp, 0);
        Date date = new Date();
        time *= 1000L;
        date.setTime(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern("yyyy-MM-dd");
        String dateStr = dateFormat.format(date);

        Calendar cal = Calendar.getInstance();
        String currentDateStr = (String) DateFormat.format("yyyy-MM-dd", cal);

        // cal is moved back one day only after today's string is taken, so the same calendar
        // yields both today and yesterday.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        String yesterdayDateStr = (String) DateFormat.format("yyyy-MM-dd", cal);

        dateFormat.applyPattern("HH:mm");
        String hourMinuteStr = dateFormat.format(date);

        dateFormat.applyPattern("MM/dd HH:mm");
        String MonthDayStr = dateFormat.format(date);

        // Yesterday gives 昨天HH:mm with no space, today gives bare HH:mm, and every other day,
        // future ones included, gives MM/dd HH:mm.
        if (dateStr.equals(yesterdayDateStr)) {
            return "昨天" + hourMinuteStr;

        } else if (dateStr.equals(currentDateStr)) {
            return hourMinuteStr;
        }
        return MonthDayStr;
    }

	public static long parseDateTime(String timeStr) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf1.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			// On failure the current time in milliseconds is returned, which formatTimeRange then
			// shows as now.
			return System.currentTimeMillis();
		}
		return date.getTime();
	}

	// 格式：月日(周几)  时:分 - 时:分
	public static String formatTimeRange(String startTime, String endTime)
			throws PatternSyntaxException {
		StringBuffer sb = new StringBuffer();
		long start = parseDateTime(startTime);
		long end = parseDateTime(endTime);
		Date date = new Date();
		date.setTime(start);
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// Calendar类中包含一些实现这些“字段值修改的”的方法，定义了Calendar.SUNDAY等表示周时间的静态变量，
		// 定义一个Calendar变量，获取其值，如果要设置某天是星期几，用上面的数组把变量设置成对应的值
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes weekDays directly.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern("MM月dd日 HH:mm");
		String dateStr = dateFormat.format(date);

		Date dateEnd = new Date();
		dateEnd.setTime(end);
		String dateStrEnd = dateFormat.format(dateEnd);

		String[] dateParts = dateStr.split(" ");
		String[] dateEndParts = dateStrEnd.split(" ");
		// Yields MM月dd日(周X)  HH:mm - HH:mm, with the start's date and weekday and only the end's
		// clock time, e.g. MM月dd日(周三)  09:00 - 10:00.
		if (dateParts != null && dateParts.length > 1 && dateEndParts != null
				&& dateEndParts.length > 1) {
			sb.append(dateParts[0]);
			sb.append("(");
			sb.append(weekDays[w]);
			sb.append(")  ");
			sb.append(dateParts[1]);
			sb.append(" - ");
			sb.append(dateEndParts[1]);
		}
		return sb.toString();
	}

	// 时间戳格式化月日
	public static String formatMonthDay(long time) {
		// Takes epoch milliseconds, unlike the seconds-based formatters around it.
		Date date = new Date();
		date.setTime(time);

		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern("MM月dd日");
		return dateFormat.format(date);
	}

	public static String formatDateOrTime(String startTime, boolean isFullDate) {
		// Input is epoch seconds; isFullDate chooses yyyy-MM-dd HH:mm over plain HH:mm.
		long time = toLong(startTime, 0) * 1000l;
		Date date = new Date();
		date.setTime(time);

		SimpleDateFormat dateFormat = new SimpleDateFormat();
		if (isFullDate) {
			dateFormat.applyPattern("yyyy-MM-dd HH:mm");
		} else {
			dateFormat.applyPattern("HH:mm");
		}
		return dateFormat.format(date);
	}

	// 获取作业本地保存的地址
	public static String buildHomeworkPath(String dateStr, String fileName) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String path = "51talkAndroid/homework/";
		// 获取日期区分目录yyyy-mm-dd
		Calendar c = Calendar.getInstance();
		try {
			// If dateStr does not parse, the calendar keeps the current date, so the folder falls
			// back to today's.
			c.setTime(sf.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Month and day are zero-padded so the folder reads yyyy-MM-dd, and the file name gets a
		// .jpg suffix.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		path += c.get(Calendar.YEAR) + "-";
		path += month < 10 ? "0" + month : month;
		path += "-";
		path += day < 10 ? "0" + day : day;
		path += "/";
		path += fileName + ".jpg";

		return path;
	}

	/**
	 * 判断时间是否在本周
	 */
	public static boolean isSameWeek(long timesStamp) {
		Calendar theCa = Calendar.getInstance();
		int w0 = theCa.get(Calendar.WEEK_OF_YEAR);
		long now = theCa.getTimeInMillis();
		theCa.setTime(new Date(timesStamp));
		int w1 = theCa.get(Calendar.WEEK_OF_YEAR);
		// Equal week numbers alone could match the same week of another year, so the two times
		// must also lie within seven days of each other.
		if (w0 == w1 && Math.abs(now - timesStamp) < 7L * 24L * 3600L * 1000L) {
			return true;
		}
		return false;
	}

	// 格式：时:分:秒
	public static String formatHourMinuteSecond(long mTime) {
		String s = "";
		char separator = ':';
		// hh holds minutes and mm holds seconds; hours are neither wrapped nor padded, while
		// minutes and seconds get two digits, e.g. 3723000 ms gives 1:02:03.
		long hour = (mTime / 1000) / 3600;
		long hh = ((mTime / 1000) / 60) % 60;
		long mm = (mTime / 1000) % 60;

		StringBuffer sb = new StringBuffer();
		sb.append(hour + ":");
		sb.append(hh < 10 ? "0" + hh : hh);
		sb.append(separator);
		sb.append(mm < 10 ? "0" + mm : mm);

		s = sb.toString();
		return s;

	}

	public static String formatMinuteSecond(long mTime) {
        long time = 0;
        // Anything under a second shows as one second, and minutes wrap at 60, e.g. 125000 ms
        // gives 2'05'' and 500 ms gives 0'01''.
        if(mTime < 1000L) {
            time = 1L;
        } else {
            time = mTime / 1000L;
        }
		StringBuffer sb = new StringBuffer();
		sb.append(((time) / 60) % 60);
		sb.append("'");
		sb.append((time) % 60 < 10 ? "0" + (time) % 60 : (time) % 60);
		sb.append("''");

		return sb.toString();

	}

	public static String formatClockTime(long mTime) {
		Date date = new Date();
		// Takes epoch seconds and shows only the clock time of day.
		mTime *= 1000L;
		date.setTime(mTime);

		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern("HH:mm:ss");
		return dateFormat.format(date);
	}

	// 得到2个时间戳相隔的分钟数目(向下取整！)
	public static long minutesBetween(String startTimestamp, String endTimestamp) {
		long startTime, endTime;
		startTime = toLong(startTimestamp, 0); // s
		endTime = toLong(endTimestamp, 0); // s

		// Integer division truncates toward zero, so 119 seconds count as 1 minute and -119 as -1;
		// unparseable timestamps count as 0.
		return (endTime - startTime) / 60; // s
	}

	// 格式：月#日 时:分-时:分
	public static String formatSameDayRange(String startTimestamp,
			String endTimestamp) {
		long time = toLong(startTimestamp, 0) * 1000l;

		SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日 HH:mm");
		String strTime = sdf1.format(new Date(time));

		long endTime = toLong(endTimestamp, 0) * 1000l;
		String strEndTime = sdf1.format(new Date(endTime));

		String[] dateParts = strTime.split(" ");
		String[] dateEndParts = strEndTime.split(" ");

		// A range is returned only when both times fall on the same month and day, as
		// MM月dd日HH:mm-HH:mm with no space after the date; otherwise the result is empty.
		if (dateParts != null && dateParts.length > 0
				&& !TextUtils.isEmpty(dateParts[0]) && dateEndParts != null
				&& dateEndParts.length > 0 && !TextUtils.isEmpty(dateEndParts[0])
				&& dateParts[0].equals(dateEndParts[0])) {
			// 返回值
			return dateParts[0] + dateParts[1] + "-" + dateEndParts[1];
		}
		return "";
	}

	// 是否默认时区
	public static boolean isDefaultTimeZone(String tmldSettingFlag) {
		// Style 0 is TimeZone.SHORT and false excludes daylight time, so the flag must equal the
		// default zone's short standard-time name.
		return TextUtils.equals(tmldSettingFlag,
				TimeZone.getDefault().getDisplayName(false, 0));
	}

	// 格式："yyyy-MM-dd hh:mm:ss"
	public static long parseDateTimeHour(String timeStr) {
		// Uses the 12-hour hh field; on any parse failure the current time in milliseconds is
		// returned.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date = null;
		try {
			date = sdf1.parse(timeStr);
		} catch (Exception e) {
			e.printStackTrace();
			return System.currentTimeMillis();
		}
		return date.getTime();
	}

	// 得到当前日历某天（今天、昨天、前天等）
	public static String getDayOfMonthOffset(int field, int value) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
		GregorianCalendar gcYesterday = new GregorianCalendar();
		// field and value are passed to Calendar.add, e.g. DAY_OF_MONTH and -1 give yesterday's
		// two-digit day of month.
		gcYesterday.add(field, value);
		return sdf1.format(gcYesterday.getTime());
	}

	// 得到当前周几（今天、昨天、上周六等）
	public static String getWeekdayOffset(int field, int value) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE", Locale.CHINESE);
		GregorianCalendar gcYesterday = new GregorianCalendar();
		gcYesterday.add(field, value);
		String customDate = sdf1.format(gcYesterday.getTime());
		// The Chinese full weekday name loses its 星期 prefix, leaving one character such as 六.
		return customDate.replace("星期", "");
	}

	public static String formatDateWithPattern(String miniDate, String pattern) {
		// Empty input, and text that does not parse as yyyy-MM-dd HH:mm:ss, both give an empty
		// string.
		if (TextUtils.isEmpty(miniDate)) {
			return "";
		}

		Date date = null ;
		String format = "";
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(miniDate);
			format = new SimpleDateFormat(pattern,
					Locale.CHINESE).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format ;
	}
	
	/**
	 * 将字符串日期格式化为 Date对象
	 * 
	 * @param dateStr 字符串日期
	 * @return 格式化以后的Date对象
	 */
	public static Date parseDateOrNull(String dateStr) {
		Date parseDate = null ;
		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINESE);
			// Returns null when dateStr does not match yyyy-MM-dd HH:mm:ss.
			parseDate = sf.parse(dateStr);
			return parseDate;
		} catch (ParseException e) {
			e.printStackTrace();
			return parseDate;
		}
		
	}

	public static String formatTimestampWithPattern(String timeStamp,
			String fmtPattern) {
		Date date = new Date();

		// Here the value is taken as epoch milliseconds, and unparseable text becomes 0.
		long time = toLong(timeStamp, 0);
		date.setTime(time);

		SimpleDateFormat dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern(fmtPattern);
		return dateFormat.format(date);
	}
	
	/**
	 * 根据创建的时间戳距离现在已经过了多久
	 * 
	 * @param createTimestamp
	 * 	创建的时间戳
	 */
	public static String formatTimeAgo(long createTimestamp){
		StringBuilder timeAgoSb = new StringBuilder();
		
		long nowTime = System.currentTimeMillis();
		// createTimestamp is in seconds; the absolute difference is used, so future times read as
		// the same amount ago.
		long timeAgo = nowTime - createTimestamp * 1000L;
		if(timeAgo < 0) {
			timeAgo = -timeAgo;
		}
		
		// Buckets truncate downward, and anything under a minute still reads 1分钟前, e.g. 5400000
		// ms, which is 90 minutes, gives 1小时前.
		if(timeAgo < 60000L){
			// 刚刚之前
			timeAgoSb.append("1分钟前");
		}else if(timeAgo < 3600000L) {
			// 多少分钟之前
			long minute = timeAgo / 60000L;
			timeAgoSb.append(minute);
			timeAgoSb.append("分钟前");
		}else if(timeAgo < 86400000l) {
			// 多少小时之前
			long hour = timeAgo / 3600000L;
			timeAgoSb.append(hour);
			timeAgoSb.append("小时前");
		}else{
			long day = timeAgo / 86400000l;
			timeAgoSb.append(day);
			// 多少天之前
			timeAgoSb.append("天前");
		}
		
		return timeAgoSb.toString();
	}

	public static String getChineseWeekdayByIndex(int dayOfWeek)
	{
		String chineseDay;
		// Indexes follow Calendar.DAY_OF_WEEK, 2 for Monday to 7 for Saturday; 1 and any other
		// value give 周日.
		switch (dayOfWeek)
		{
		case 2:
			chineseDay = "周一";
			break;
		case 3:
			chineseDay = "周二";
			break;
		case 4:
			chineseDay = "周三";
			break;
		case 5:
			chineseDay = "周四";
			break;
		case 6:
			chineseDay = "周五";
			break;
		case 7:
			chineseDay = "周六";
			break;
		default:
			chineseDay = "周日";
			break;
		}
		return chineseDay;
	}
}
