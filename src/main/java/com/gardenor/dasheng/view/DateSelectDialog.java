package com.gardenor.dasheng.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.view.wheel.ArrayWheelAdapter;
import com.gardenor.dasheng.view.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择约课时间: a day of the fortnight from today (shown as the booking tab labels it: 今天, 明天
 * (weekday), MM月dd日 (weekday)) and a half-hour start time, on two wheels. 确定 hands on the
 * day as yyyy-MM-dd and the time as HH:mm.
 */
public class DateSelectDialog extends Dialog implements View.OnClickListener {

	public interface DateSelectListener {
		void onDateSelected(String date, String time);
	}

	private final DateSelectListener listener;
	private final int width;
	private final int height;
	private final String title;
	private final String selectedDate;
	private final String selectedTime;
	private final String[] dates;
	private final String[] labels;
	private final String[] times = new String[48];
	private WheelView dateWheel;
	private WheelView timeWheel;

	public DateSelectDialog(Context context, DateSelectListener listener, int width, int height, String title,
			String selectedDate, String selectedTime) {
		this(context, listener, width, height, title, selectedDate, selectedTime, 0);
	}

	/** firstDay: the first day offered, in days from today. */
	DateSelectDialog(Context context, DateSelectListener listener, int width, int height, String title,
			String selectedDate, String selectedTime, int firstDay) {
		super(context, R.style.myDialog);
		this.listener = listener;
		this.width = width;
		this.height = height;
		this.title = title;
		this.selectedDate = selectedDate;
		this.selectedTime = selectedTime;
		dates = new String[14 - firstDay];
		labels = new String[dates.length];
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, firstDay);
		for (int i = 0; i < dates.length; i++, day.add(Calendar.DAY_OF_YEAR, 1)) {
			dates[i] = (String) DateFormat.format("yyyy-MM-dd", day);
			String week = (String) DateFormat.format("(EEEE)", day);
			labels[i] = i + firstDay == 0 ? "今天" : i + firstDay == 1 ? "明天 " + week
					: DateFormat.format("MM月dd日 ", day) + week;
		}
		for (int i = 0; i < times.length; i++) {
			times[i] = String.format(Locale.US, "%02d:%02d", i / 2, i % 2 * 30);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_select_wheel);
		findViewById(R.id.date_confirm_btn).setOnClickListener(this);
		findViewById(R.id.date_cancel_btn).setOnClickListener(this);
		findViewById(R.id.date_selelct_layout).setLayoutParams(new LinearLayout.LayoutParams(width, height / 3 + 10));
		((TextView) findViewById(R.id.date_diaolog_title_tv)).setText(title);
		dateWheel = wheel(R.id.date_wheel, labels, Arrays.asList(labels).indexOf(selectedDate));
		timeWheel = wheel(R.id.time_wheel, times, Arrays.asList(times).indexOf(selectedTime));
	}

	private WheelView wheel(int id, String[] items, int selected) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setAdapter(new ArrayWheelAdapter<String>(items));
		wheel.setCurrentItem(Math.max(selected, 0));
		wheel.setCyclic(false);
		wheel.setVisibleItems(5);
		return wheel;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.date_confirm_btn) {
			listener.onDateSelected(dates[dateWheel.getCurrentItem()], times[timeWheel.getCurrentItem()]);
		}
		dismiss();
	}
}
