/*
 * Binds a list of CollectTeacherTimeBean entries to rows built from item_tea_times, each showing a
 * date and an open count, and reuses rows through a holder stored as the view tag.
 */
package com.gardenor.dasheng.adapter;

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
 * 名师有空日期列表适配器
 * 
 */
public class TeaTimesAdapter extends BaseAdapter {
	private Context context;
	private List<CollectTeacherTimeBean> teaTimes;

	public TeaTimesAdapter(Context context, List<CollectTeacherTimeBean> teaTimes) {
		this.context = context;
		this.teaTimes = teaTimes;

	}

	@Override
	public int getCount() {
		// The list is used without a null check, so the constructor must receive a non-null list.
		return teaTimes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeaTimesViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tea_times, null);
			holder = new TeaTimesViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_teatime_date);
			holder.openNumText = (TextView) convertView.findViewById(R.id.tv_teatime_opennum);
			convertView.setTag(holder);
		} else {
			holder = (TeaTimesViewHolder) convertView.getTag();
		}
		CollectTeacherTimeBean bean = teaTimes.get(position);
		// A null entry leaves the row's previous text in place.
		if (bean != null) {

			holder.dateText.setText(bean.date);

			String text = "\ufffd\ufffd" + bean.num + "\ufffd\ufffd";
			String num = bean.num;
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);

			// Red is applied only when the count is not "0" and is one or two characters long. The
			// span ends at offset 2 for one character and at offset 3 for two; longer counts get
			// no colour.
			if (!"0".equals(num)) {
				if (1 == num.length()) {// "1"
					ssb.setSpan(new ForegroundColorSpan(Color.RED), 1, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				} else if (2 == num.length()) {
					ssb.setSpan(new ForegroundColorSpan(Color.RED), 1, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
			holder.openNumText.setText(ssb);

		}
		return convertView;

	}

	private static class TeaTimesViewHolder {
		TextView dateText;
		TextView openNumText;

	}
}
