/*
 * Lists a teacher's bookable days, each row showing a date and the remaining lesson count with the
 * number in red. getView binds entries from the list given to the constructor and reuses rows
 * through a view holder.
 */
package com.gardenor.dasheng.adapter.booking;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.CollectTeacherTimeBean;

import java.util.List;

/**
 * 老师可约日程
 *
 */
public class TeacherTimeAdapter extends BaseAdapter {

	/** 数据 */
	private List<CollectTeacherTimeBean> teacherTimes;
	/** 上下文 */
	private Context context;

	public TeacherTimeAdapter(Context context, List<CollectTeacherTimeBean> teacherTimes) {
		this.context = context;
		this.teacherTimes = teacherTimes;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;

		// The entry is read before the recycle check. Because getCount is fixed, the list must
		// hold at least 14 entries for every row to bind.
		CollectTeacherTimeBean teacherTime = teacherTimes.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_tea_times, null);
			holder = new ViewHolder();
			// 日期
			holder.dateText = (TextView) view.findViewById(R.id.tv_teatime_date);
			// 余份
			holder.openNumText = (TextView) view.findViewById(R.id.tv_teatime_opennum);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 日期
		holder.dateText.setText(teacherTime.date);
		// 余份
		SpannableStringBuilder ssb1 = new SpannableStringBuilder("余" + teacherTime.num + "节");
		// The span covers every character of num, from index 1 up to the trailing "节". In "余12节",
		// "12" is red.
		ssb1.setSpan(new ForegroundColorSpan(Color.RED), 1, ssb1.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.openNumText.setText(ssb1);

		return view;
	}

	private static class ViewHolder {
		TextView dateText;
		TextView openNumText;
	}

	@Override
	public int getCount() {
		// Always reports 14 rows, whatever the list size.
		return 14;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, so row data is reached only through getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
