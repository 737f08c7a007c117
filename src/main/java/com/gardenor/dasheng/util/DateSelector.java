/*
 * Supplies the labels for a year/month/day picker and keeps the selected date in one Calendar.
 * Year items run from 1950 to 2049, which is 100 entries, and month items follow Calendar's
 * zero-based month order. This lets a picker's year and month indexes be passed straight to
 * getDayItems. setDate and getDayItems both move that Calendar, and getYear, getMonth and getDay
 * read it back, with getYear giving the full year rather than an index.
 */
package com.gardenor.dasheng.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateSelector {

	private static final String TAG = "com.gardenor.dasheng.util.f";

	private Calendar calendar;

	public static final int MIN_YEAR = 1950;

	public static final int MAX_YEAR = 2050;

	private String[] years = null;

	private String[] months = null;

	private String[] days = new String[] {};

	public DateSelector() {
		calendar = Calendar.getInstance();
	}

	public String[] getYearItems() {
		if (years == null) {
			years = new String[MAX_YEAR - MIN_YEAR];
			for (int year = MIN_YEAR; year < MAX_YEAR; year++) {
				years[year - MIN_YEAR] = year + "年";
			}
		}
		return years;
	}

	public String[] getMonthItems() {
		if (months == null) {
			months = new String[] { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };
		}
		return months;
	}

	public String[] getDayItems(int year, int month) {
		int maxDayCount = this.getMaxDay(year, month);
		days = new String[maxDayCount];
		for (int j = 0; j < maxDayCount; j++) {
			days[j] = (j + 1) + "日";
		}
		return days;
	}

	/**
	 * year is an index into getYearItems, so 62 means 2012, and with month 1 (February) the result
	 * is 29. The day is set to 1 before year and month change, so that a 31 does not roll February
	 * over into March. It is then restored, clamped to the new month's length, so 31 becomes 29.
	 */
	private int getMaxDay(int year, int month) {
		int day = calendar.get(Calendar.DATE);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, year + MIN_YEAR);
		calendar.set(Calendar.MONTH, month);
		int maxDay = calendar.getActualMaximum(Calendar.DATE);
		calendar.set(Calendar.DATE, Math.min(day, maxDay));
		return maxDay;
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public int getDay() {
		return calendar.get(Calendar.DATE);
	}

	public void setDate(String dateStr) {
		// If dateStr does not match this pattern, the Calendar keeps its previous date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
		try {
			Date date = sdf.parse(dateStr);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	// 把生日格式2012-12-12格式化为年月日：2012年12月12日
	public static String formatDate(String birthMonth) {
		String[] birthMonths = birthMonth.split("-");
		return birthMonths[0] + "年" + birthMonths[1] + "月" + birthMonths[2] + "日";
	}

	/**
	 * Only values below 10 get a leading zero: 5 gives "05" and 12 gives "12".
	 */
	public String padTwoDigits(int time) {
		String word = "" + time;
		if (time < 10) {
			return "0" + time;
		} else {
			return word;
		}
	}

	/**
	 * 根据生日判断星座
	 * 
	 * */
	private static final int cutday[] = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String xingzuolist[] = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座","摩羯座" };

	/**
	 * The number between 年 and 月 is read into mYear and the one between 月 and 日 into mMonth, each
	 * defaulting to 1 through DensityUtil.parseInt. For "2012年03月25日", mYear is 3 and mMonth is
	 * 25; cutday[2] is 21 and 25 is not below it, so xingzuolist[3] is returned. xingzuolist has
	 * one more entry than cutday, so index mYear stays in range up to 12.
	 */
	public static String getZodiac(String birthMonth) {
		int mYear = DensityUtil.parseInt(birthMonth.substring(birthMonth.indexOf("年") + 1, birthMonth.indexOf("月")), 1);
		int mMonth = DensityUtil.parseInt(birthMonth.substring(birthMonth.indexOf("月") + 1, birthMonth.indexOf("日")), 1);
		if( mMonth < cutday[mYear - 1]){
			return xingzuolist[mYear - 1];
		} else {
			return xingzuolist[mYear];
		}
	}
}
