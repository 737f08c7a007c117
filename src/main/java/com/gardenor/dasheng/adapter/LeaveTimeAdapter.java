/*
 * Shows one date string per row in item_askforleave, reusing recycled rows through a ViewHolder
 * kept in the view's tag.
 */
package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;

import java.util.List;

public class LeaveTimeAdapter extends BaseAdapter {
	private static final String TAG = "LeaveTimeAdapter";
	private List<String> leaveTimes;
	private Context context;

	public LeaveTimeAdapter(Context activity, List<String> list) {
		this.context = activity;
		this.leaveTimes = list;
	}

	@Override
	public int getCount() {
		return leaveTimes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every row and getItemId returns 0, so row data is read only from
		// leaveTimes.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_askforleave, null);
			holder = new ViewHolder();
			holder.dateText = (TextView) convertView
					.findViewById(R.id.tv_askforleave_date);

			convertView.setTag(holder);
		}

		String date = leaveTimes.get(position);
		// A null entry skips setText, so a recycled row keeps the date it showed before.
		if (date != null) {
			holder.dateText.setText(date);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView dateText;
	}
}
