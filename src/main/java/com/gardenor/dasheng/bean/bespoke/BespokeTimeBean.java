/*
 * Holds one booking time entry's date, week and today flag, with TRUE and FALSE as the int flag
 * values.
 */
package com.gardenor.dasheng.bean.bespoke;

public class BespokeTimeBean {

	public static final int TRUE = 1;
	public static final int FALSE = 0;

	public String date;// 日期
	public String week;// 星期
	public int isToday;// 今天
}
