/*
 * Static helpers that turn the device clock and "yyyy-MM-dd HH:mm:ss" strings into half-hour slot
 * labels, day labels and numeric start states. The start-state methods subtract
 * System.currentTimeMillis() from a parsed start time and sort the gap into windows of 30 or 60
 * minutes. When parsing throws, each of them returns a fixed fallback value instead of passing the
 * exception on. The label builders format through Android DateFormat or SimpleDateFormat with
 * default Calendar instances, so the output follows the device locale and time zone. getDayLabel
 * uses the week code from getWeekDifference to choose between a weekday name and an MM/dd date,
 * and formatScheduleWithPrefix and formatTimeRangeMode put its label in front of their time
 * ranges.
 */
package com.gardenor.dasheng.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil2 {

	/**
	 * Trims and parses the text, returning def for null or non-numeric input, so callers never see
	 * a NumberFormatException.
	 */
	private static long toLong(String text, long def) {
		try {
			return text == null ? def : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Integer version of toLong: null or unparsable text gives def.
	 */
	private static int toInt(String text, int def) {
		try {
			return text == null ? def : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String safeString(String text) {
		return text == null ? "" : text;
	}


	public static final int LEVEL_LOW = 0;
	public static final int LEVEL_HIGH = 1;

	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_NONE = -1;

	private static final String LOG_TAG = "MyDateUtil";

	/**
	 * 按照"小时:00","小时:30"取当前时间之后的时间点 如现在是12:22， 返回 13:00
	 * 
	 * @return
	 */
	public static String getCurrentSlotTime() {
		Calendar ca = Calendar.getInstance();
		int hh = ca.get(Calendar.HOUR_OF_DAY);
		int mm = ca.get(Calendar.MINUTE);
		// 只保留早上的5:00到午夜的11：00
		if (hh < 5 || hh >= 23) {
			// Hours 0 to 4 and 23 fall outside the kept range and get a fixed morning slot.
			return "06:30";
		}
		// Moves to the next hour and keeps the current half: at 12:22 hh becomes 13 and mm < 30
		// gives "13:00"; at 8:45 hh becomes 9, which is not above 9, so it is zero-padded to
		// "09:30".
		if (++hh > 9) {
			if (mm < 30) {
				return hh + ":00";
			} else {
				return hh + ":30";
			}
		} else {
			if (mm < 30) {
				return "0" + hh + ":00";
			} else {
				return "0" + hh + ":30";
			}
		}

	}

	public static int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getCurrentMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	/**
	 * Rounds up to the next half-hour boundary: at 14:10 it returns "14:30", at 14:30 it also
	 * returns "14:30" because the check is <=, and at 14:45 it returns "15:00". Hours 0 to 5 give
	 * "06:00".
	 */
	public static String getNextHourSlot() {
		int hour = getCurrentHour();
		int minute = getCurrentMinute();
		if (hour <= 5 || hour > 23) {
			return "06:00";
		}

		if (minute <= 30) {
			return (hour <= 9 ? "0" + hour : hour) + ":30";
		}

		// Only hour 23 past the half-hour reaches this branch, and it wraps to the first morning
		// slot, so 23:45 gives "06:00".
		if (hour >= 23) {
			hour = 6;
		} else {
			hour++;
		}

		return (hour <= 9 ? "0" + hour : hour) + ":00";
	}

	/**
	 * 按照"小时:00","小时:30"取给定时间之后的时间点 如lasttime是12:00 返回 13:00
	 * 
	 * @param lastTime
	 * @return
	 */
	public static String getNextSlotTime(String lastTime) {
		// Expects "HH:mm". Text without ':' makes arr[1] throw, while non-numeric parts become 0
		// through toInt, and hour 0 then lands in the early-morning branch. The same rule as
		// getCurrentSlotTime applies, so "21:40" gives "22:30".
		String[] arr = lastTime.split(":");
		int hh = toInt(arr[0], 0);
		int mm = toInt(arr[1], 0);
		// 只保留早上的5:00到午夜的11：00
		if (hh < 5 || hh >= 23) {
			return "06:30";
		}

		if (++hh > 9) {
			if (mm < 30) {
				return hh + ":00";
			} else {
				return hh + ":30";
			}
		} else {
			if (mm < 30) {
				return "0" + hh + ":00";
			} else {
				return "0" + hh + ":30";
			}
		}
	}

	/**
	 * 获取今天星期几,如"今天 (星期五)"
	 * 
	 * @return
	 */
	public static String getTodayWeekday() {
		Calendar calendar = Calendar.getInstance();
		return (String) DateFormat.format("今天 (EEEE)", calendar);
	}

	/**
	 * 获取明天星期几,如"明天 (星期六)"
	 * 
	 * @return
	 */
	public static String getTomorrowWeekday() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(calendar.getTimeInMillis());
		// Calendar.add carries into the month and year, so the last day of a year yields the
		// weekday of the next year's first day.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return (String) DateFormat.format("明天 (EEEE)", calendar);
	}

	public static String formatNow(String format) {
		return (String) DateFormat.format(format, Calendar.getInstance());
	}

	public static String formatTomorrow(String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(calendar.getTimeInMillis());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return (String) DateFormat.format(format, calendar);
	}

	public static String formatAfterSixDays(Date date, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, 6);
		return (String) DateFormat.format(format, calendar);
	}

	/**
	 * A negative days value moves the date backwards.
	 */
	public static String formatAfterDays(Date date, String format, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, days);
		return (String) DateFormat.format(format, calendar);
	}

	public static boolean isStartingSoon(String date) {
		boolean soon = false;
		try {
			// diff is (start + 30 min) - now, so it is at most 5 minutes from 25 minutes after the
			// start onward, including any later time. A parse failure leaves the result false.
			long diff = (DateUtil.parseToMillis(date, "yyyy-MM-dd HH:mm:ss") + 1000 * 60 * 30) - System.currentTimeMillis();
			if (diff <= 1000 * 60 * 5) {
				soon = true;
			}
		} catch (Exception ex) {
		}
		return soon;
	}

	/**
	 * 获取上课状状:1（即将上课），2(已到时间)，3（等待中），4(时间猿在天边)
	 * 
	 * @param date
	 * @return
	 */
	public static int getStartStatus(String date) {
		try {
			// 1 when the start is within the next hour, 2 from the start until 30 minutes after it
			// (diff 0 counts as 2), 3 when the start is more than an hour ahead or cannot be
			// parsed, and 4 once 30 minutes or more have passed.
			long diff = DateUtil.parseToMillis(date, "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis();
			if (diff <= 1000 * 60 * 60 && diff > 0) {
				return 1;
			} else if (diff <= 1000 * 60 * 30 && diff > 0) {
				return 5;
			} else if (diff <= 0 && diff > -1000 * 60 * 30) {
				return 2;
			} else if (diff > 1000 * 60 * 60) {
				return 3;
			} else {
				return 4;
			}
		} catch (Exception ex) {
			return 3;
		}
	}

	/**
	 * 获取上课状态
	 * 
	 * @param date
	 * @return
	 */
	public static int getStartStatusShort(String date) {
		try {
			// Uses the same buckets as getStartStatus: 1 within the next hour, 2 for up to 30
			// minutes after the start, 3 for further ahead or unparsable input, and 4 for anything
			// later.
			long diff = DateUtil.parseToMillis(date, "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis();
			if (diff <= 1000 * 60 * 60 && diff > 0) {
				return 1;
			} else if (diff <= 0 && diff > -1000 * 60 * 30) {
				return 2;
			} else if (diff > 1000 * 60 * 60) {
				return 3;
			} else {
				return 4;
			}
		} catch (Exception ex) {
			return 3;
		}
	}

	/**
	 * 获取上课状态
	 * 
	 * @param date
	 * @return
	 */
	public static int getSimpleStartStatus(String date) {
		try {
			// Narrows the ahead window to 30 minutes and merges every other case into 3, including
			// starts long past and starts over 30 minutes away.
			long diff = DateUtil.parseToMillis(date, "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis();
			if (diff <= 1000 * 60 * 30 && diff > 0) {
				return 1;
			} else if (diff <= 0 && diff > -1000 * 60 * 30) {
				return 2;
			} else {
				return 3;
			}
		} catch (Exception ex) {
			return 3;
		}
	}

	/**
	 * 距离是否大于指定值
	 * 
	 * @param date
	 * @return
	 */
	public static boolean isOverdue(String date, int mill) {
		boolean overdue = true;
		try {
			// The result is true only when the start lies more than mill milliseconds ahead. A
			// start inside that margin, or one already past, gives false, and a parse failure
			// keeps the initial true.
			long diff = DateUtil.parseToMillis(date, "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis();
			if (diff <= mill) {
				overdue = false;
			}
		} catch (Exception ex) {
		}
		return overdue;
	}

	/**
	 * 距离开始时间是否大于1小时
	 * 
	 * @param date
	 * @return
	 */
	public static boolean isOverdueOneHour(String date) {
		return isOverdue(date, 1000 * 60 * 60);
	}

	/**
	 * 是否已到上课时间 且开始不超过半个小时
	 * 
	 * @param date
	 * @return
	 */
	public static boolean isInStartWindow(String date) {
		boolean avilable = false;
		try {
			long diff = DateUtil.parseToMillis(date, "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis();
			// The window is closed at the start (diff 0 is inside) and open at the far end, so
			// exactly 30 minutes after the start is outside.
			if (diff <= 0 && diff > -(1000 * 60 * 30)) {
				avilable = true;
			}
		} catch (Exception ex) {
		}
		return avilable;
	}

	public static String formatTimeRange(String tm, String abegintm) {
		String studytm = "";
		try {
			// The second argument is split on a space. Its time part must be longer than five
			// characters, for example "09:30:00", to contribute "09:30" after " ~ ". Otherwise the
			// end stays empty.
			String mythree[] = abegintm.split(" ");
			String begintime = "";
			if (mythree.length > 1) {
				String beginTime = mythree[1];
				if (beginTime.length() > 5) {
					begintime = beginTime.substring(0, 5);
				} else {
					begintime = "";
				}
			} else {
				begintime = "";
			}
			studytm = DateUtil.formatDate(DateUtil.parseDate(tm, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm") + " ~ "
					+ begintime;
		} catch (Exception e) {
			// Any exception, including a null argument or an unparsable tm, returns the two inputs
			// joined with nothing between them.
			studytm = tm + abegintm;
		}
		return studytm;
	}

	/**
	 * 显示为日期（今天，明天，日期 星期）
	 * 
	 * @param bgtm
	 * @return
	 */
	public static String getRelativeDayLabel(String bgtm) {
		// bgtm is treated as seconds since the epoch and multiplied into milliseconds. Null or
		// non-numeric input becomes 0.
		long a = toLong(bgtm, 0L);
		a *= 1000;
		Date paramTime = new Date();
		paramTime.setTime(a);

		// The no-argument constructor uses the default locale, so the weekday name in dataString2
		// follows the device language.
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd");
		String dataString = sdf.format(paramTime);

		sdf.applyPattern("MM月dd日 (EEEE)");
		String dataString2 = sdf.format(paramTime);

		Calendar cal = Calendar.getInstance();
		String nowDate = (String) DateFormat.format("yyyy-MM-dd", cal);
		String nowDate2 = (String) DateFormat.format("今天 (EEEE)", cal);

		cal.add(Calendar.DAY_OF_YEAR, 1);
		String nextDate = (String) DateFormat.format("yyyy-MM-dd", cal);
		String nextDate2 = (String) DateFormat.format("明天 (EEEE)", cal);

		String showDate = dataString2;
		// Only the yyyy-MM-dd strings are compared, so any time on today's date gets the "今天"
		// label and any time on the next date gets "明天".
		if (dataString.equals(nowDate)) {
			showDate = nowDate2;
		} else if (dataString.equals(nextDate)) {
			showDate = nextDate2;
		}
		return showDate;
	}

	public static int getMinutesElapsed(String date) {
		try {
			long timeStart = DateUtil.parseToMillis(date, "yyyy-MM-dd HH:mm:ss");
			long temp = System.currentTimeMillis() - timeStart;
			if (temp > 0) {
				// Integer division truncates to whole minutes, so 90 seconds gives 1. Future
				// starts and parse failures give 0.
				return (int) (temp / (1000 * 60));
			}
		} catch (Exception ex) {
			return 0;
		}
		return 0;
	}

	public static String getFriendlyTime(String dateStr) {
		// 当前的日期
		Calendar nowc = Calendar.getInstance();
		int nowday = nowc.get(Calendar.DATE);
		int nowmonth = nowc.get(Calendar.MONTH);
		int nowyear = nowc.get(Calendar.YEAR);
		long nowtime = nowc.getTimeInMillis();

		// 要比较的日期
		Date date = null;
		// The input is first normalised to the full pattern through DateTimeUtil. If parsing still
		// fails, the raw dateStr is returned unchanged.
		String fullDateStr = DateTimeUtil.formatDateWithPattern(dateStr, "yyyy-MM-dd HH:mm:ss");
		try {
			date = DateUtil.parseDate(fullDateStr, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (date == null) {
			return dateStr;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int dateday = c.get(Calendar.DATE);
		int datemonth = c.get(Calendar.MONTH);
		int dateyear = c.get(Calendar.YEAR);
		long datetime = c.getTimeInMillis();
		// dateStr日期的天，日期的月，日期的年,当前天，当前月，当前年 nowday,nowmonth,nowyear

		// 年月都相同的情况下
		if (nowyear == dateyear && nowmonth == datemonth) {

			// Relative labels apply only within the same year and month, so yesterday in the
			// previous month falls to MM/dd. A gap of exactly 2 days and any future day also end
			// in the MM/dd branch.
			if (nowday - dateday > 2) {
				dateStr = DateTimeUtil.formatDateWithPattern(dateStr, "MM/dd");
			} else if (nowday - dateday == 1) {
				dateStr = "昨天";
			} else if (nowday - dateday == 0) {
				// On the same day, a time later than now gives MM/dd, under a minute gives "刚刚",
				// under an hour gives "N分钟前", and longer gaps are floored to hours, so 150 minutes
				// gives "2小时前".
				long daytime = nowtime - datetime;
				long min = daytime / (60 * 1000);
				if (min < 0) {
					dateStr = DateTimeUtil.formatDateWithPattern(dateStr, "MM/dd");
				} else if (min >= 0 && min < 1) {
					dateStr = "刚刚";
				} else if (min >= 1 && min < 60) {
					dateStr = min + "分钟前";
				} else {
					int hour = (int) (min / 60);
					dateStr = hour + "小时前";
				}
			} else {
				dateStr = DateTimeUtil.formatDateWithPattern(dateStr, "MM/dd");
			}
		} else {
			dateStr = DateTimeUtil.formatDateWithPattern(dateStr, "MM/dd");
		}
		return dateStr;
	}

	public static int getWeekDifference(Date date, Date date2) {
		Calendar cal = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal.setTime(date);
		cal2.setTime(date2);
		// Week numbers are compared only for the same year, or across a year boundary when the
		// earlier date is in December. Any other pair returns 0.
		int year = cal.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
		if (year == 0) {
			// 同一年
			return getWeekDifferenceOfCalendars(cal, cal2);
		} else if (1 == year && 11 == cal2.get(Calendar.MONTH)) {
			// 跨年的特殊情况，如次年1/1 與 12/31 的比较
			return getWeekDifferenceAcrossYears(cal, cal2);
		} else if (-1 == year && 11 == cal.get(Calendar.MONTH)) {
			// 跨年的特殊情况，如12/31 與 次年1/1 的比较
			return getWeekDifferenceAcrossYears(cal, cal2);
		}
		return 0;
	}

	private static int getWeekDifferenceAcrossYears(Calendar cal, Calendar cal2) {
		// Both dates move back four whole weeks, which keeps their week gap and keeps the
		// January date away from the wrap of WEEK_OF_YEAR at the turn of the year.
		Calendar a = (Calendar) cal.clone();
		Calendar b = (Calendar) cal2.clone();
		a.add(Calendar.DAY_OF_YEAR, -28);
		b.add(Calendar.DAY_OF_YEAR, -28);
		return getWeekDifferenceOfCalendars(a, b);
	}

	/**
	 * Returns 1 for the same week, 2 when cal2 is one week later, -1 when it is one week earlier,
	 * and 0 otherwise. WEEK_OF_YEAR depends on the Calendar's locale-specific first day of the
	 * week, so the same dates can give different codes under different locales.
	 */
	public static int getWeekDifferenceOfCalendars(Calendar cal, Calendar cal2) {
		int week = cal.get(Calendar.WEEK_OF_YEAR);
		int week2 = cal2.get(Calendar.WEEK_OF_YEAR);
		int sex = week2 - week;
		if (sex == 0) {
			return 1;
		} else if (sex == 1) {
			return 2;
		} else if (sex == -1) {
			return -1;
		}
		return 0;
	}

	/**
	 * 
	 * @param millis
	 *            秒
	 * @param pattern
	 *            格式
	 * @return 格式化后的时间
	 */
	public static String formatTimestamp(String millis, String pattern) {
		long timestamp = toLong(millis, System.currentTimeMillis() / 1000);

		String date = "";
		try {
			Date dateTaken = new Date(timestamp * 1000);
			date = new SimpleDateFormat(pattern, Locale.getDefault()).format(dateTaken);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static Date parseDate(String str) {
		if (TextUtils.isEmpty(str))
			return null;
		try {
			return SimpleDateFormat.getDateInstance().parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String formatDate(Date date) {
		if (date == null)
			return "";
		String dateStr = "";
		try {
			dateStr = SimpleDateFormat.getInstance().format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	public static int compareDates(Date date1, Date date2) {
		if (date1 != null && date2 != null) {
			if (date1.before(date2)) {
				return -1;
			} else if (date1.after(date2)) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 获取时间差 今天，明天，后天或星期几 或日期
	 * 
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public static String getDayLabel(Date date) throws Exception {
		Date nowDate = new Date();
		// disDay is the week code from now to date.
		int disDay = getWeekDifference(nowDate, date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(calendar.getTimeInMillis());

		String showDate = "";
		String todayWeekDay = (String) DateFormat.format("E", calendar);
		// The calendar moves back one day and then forward two, so tomWeekDay ends up as
		// tomorrow's weekday name.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		String yesterday = (String) DateFormat.format("E", calendar);
		calendar.add(Calendar.DAY_OF_YEAR, 2);
		String tomWeekDay = (String) DateFormat.format("E", calendar);
		if (disDay == 1) {

			// 如果是明天的周日，只显示明天，不显示星期
			String WeekDay = DateUtil.formatDate(date, "E");

			// Both Sunday spellings are checked because the "E" pattern can give either form. When
			// today is Sunday, days other than today and tomorrow show MM/dd instead of a weekday.
			if ("周日".equals(todayWeekDay) || "星期日".equals(todayWeekDay)) {
				if (todayWeekDay.equals(WeekDay)) {
					showDate = "今天";
				} else if (tomWeekDay.equals(WeekDay)) {
					showDate = "明天";
				} else {
					showDate = DateUtil.formatDate(date, "MM/dd");
				}
			} else {
				if (todayWeekDay.equals(WeekDay)) {
					showDate = "今天";
				} else if (tomWeekDay.equals(WeekDay)) {
					showDate = "明天";
				} else {
					showDate = WeekDay;
				}
			}
		} else if (disDay == 2) {
			showDate = DateUtil.formatDate(date, "E");
			// 下一周只有周日显示星期，其余只显示日期
			if (!"周日".equals(showDate) && !"星期日".equals(showDate)) {
				showDate = DateUtil.formatDate(date, "MM/dd");
			}
		} else if (disDay == -1) {
			// For the previous week a weekday name survives only when today is Sunday and the date
			// is not a Sunday. Every other case becomes MM/dd.
			showDate = DateUtil.formatDate(date, "E");
			// 如果是昨天的周日，只显示日期，不显示星期
			if ("周日".equals(todayWeekDay) || "星期日".equals(todayWeekDay)) {
				if ("周日".equals(showDate) || "星期日".equals(showDate)) {
					showDate = DateUtil.formatDate(date, "MM/dd");
				}
			} else {
				showDate = DateUtil.formatDate(date, "MM/dd");
			}
		} else {
			showDate = DateUtil.formatDate(date, "MM/dd");
		}

		// Long weekday names are shortened so output such as "星期三" reads "周三".
		if (showDate.contains("星期")) {
			showDate = showDate.replace("星期", "周");
		}
		return showDate;
	}

	public static String formatSchedule(String starttime, String endtime, String hint) {
		// Always includes the day label (mode 1).
		return formatScheduleWithPrefix(starttime, endtime, hint, 1);
	}

	/**
	 * 
	 * @param modes
	 *            0,显示不带星期,1。显示带星期
	 * @return
	 */
	public static String formatScheduleWithPrefix(String starttime, String endtime, String hint, int modes) {
		String formatTime = starttime;
		try {
			// Any exception, including one from a null hint, returns the raw starttime. An empty
			// hint gives "09:00~10:00", and a hint gives "09:00 hint". With mode 1 the day label
			// goes in front, giving for example "今天 09:00~10:00".
			String date = getDayLabel(DateUtil.parseDate(starttime, "yyyy-MM-dd HH:mm:ss"));

			Date beginDate = DateUtil.parseDate(starttime, "yyyy-MM-dd HH:mm:ss");
			Date endDate = DateUtil.parseDate(endtime, "yyyy-MM-dd HH:mm:ss");
			String begin = DateUtil.formatDate(beginDate, "HH:mm");
			String end = DateUtil.formatDate(endDate, "HH:mm");

			if (hint.length() == 0) {
				formatTime = begin + "~" + end;
			} else {
				formatTime = begin + " " + hint;
			}
			if (modes == 1) {
				formatTime = date + " " + formatTime;
			}
		} catch (Exception ex) {
		}

		return formatTime;
	}

	/**
	 * formatTimeRangeMode
	 * 
	 * @param starttime
	 * @param endtime
	 * @param modes
	 *            0,显示不带星期,1。显示带星期
	 * @return
	 */
	public static String formatTimeRangeMode(String starttime, String endtime, int modes) {
		String formatTime = starttime;
		try {
			String date = getDayLabel(DateUtil.parseDate(starttime, "yyyy-MM-dd HH:mm:ss"));

			Date beginDate = DateUtil.parseDate(starttime, "yyyy-MM-dd HH:mm:ss");
			Date endDate = DateUtil.parseDate(endtime, "yyyy-MM-dd HH:mm:ss");
			String begin = DateUtil.formatDate(beginDate, "HH:mm");
			String end = DateUtil.formatDate(endDate, "HH:mm");
			// Modes other than 0 and 1 return an empty string, while a parse failure returns
			// starttime unchanged.
			if (modes == 1) {
				formatTime = date + " " + begin + "~" + end;
			} else if (modes == 0) {
				formatTime = begin + "~" + end;
			} else {
				formatTime = "";
			}
		} catch (Exception ex) {
		}

		return formatTime;
	}

	/**
	 * 获取时分
	 * 
	 * @param tm
	 * @return
	 */
	public static String formatClockOrEmpty(String tm) {
		String str = "";
		try {
			// Returns only the HH:mm part of a full date-time. A failure or a null result gives an
			// empty string.
			Date endDate = DateUtil.parseDate(tm, "yyyy-MM-dd HH:mm:ss");
			String className = DateUtil.formatDate(endDate, "HH:mm");
			str = safeString(className);
		} catch (Exception ex) {

		}
		return str;
	}
}
