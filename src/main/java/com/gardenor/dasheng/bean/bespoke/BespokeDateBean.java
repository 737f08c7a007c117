/*
 * Holds one selectable booking day and derives its weekend flag from the week string.
 */
package com.gardenor.dasheng.bean.bespoke;

import android.text.TextUtils;

public class BespokeDateBean {

	public static final int TRUE = 1;
	public static final int FALSE = 0;

	public String week;// 星期
	public String date;// 日期
	public String completeDate;
	public int isToday;// 今天
	public int isWeeked;// 周六日

	public int checkIfWeeked() {
		// Only the exact single characters 六 and 日 count as weekend; a null week string, or a
		// longer one such as 星期六, yields FALSE.
		if (TextUtils.equals("六", week) || TextUtils.equals("日", week)) {
			return TRUE;
		} else {
			return FALSE;
		}
	}

}
