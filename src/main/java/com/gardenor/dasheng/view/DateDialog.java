package com.gardenor.dasheng.view;

import android.content.Context;

/**
 * 选择约课时间 from tomorrow on (what the booking screens offer during the day's last hour): the
 * days of DateSelectDialog without today.
 */
public class DateDialog extends DateSelectDialog {

	public interface DatePickCallback extends DateSelectListener {
	}

	public DateDialog(Context context, DatePickCallback callback, int width, int height, String title,
			String selectedDate, String selectedTime) {
		super(context, callback, width, height, title, selectedDate, selectedTime, 1);
	}
}
