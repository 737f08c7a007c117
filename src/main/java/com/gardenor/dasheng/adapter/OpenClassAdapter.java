package com.gardenor.dasheng.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardenor.dasheng.bean.OpenClassBean;

import java.util.List;

/**
 * The open classes of the old school tab's list view. Each row is made, bound and answers taps as
 * the current school tab's rows do (community.adapter.OpenClassAdapter): a tap on the row opens the
 * class, one on its button books it through the listener.
 */
public class OpenClassAdapter extends BaseAdapter {

	private final Activity activity;
	private final CourseListAdapter.OnCourseItemListener listener;
	private com.gardenor.dasheng.community.adapter.OpenClassAdapter rows;
	private List<OpenClassBean> list;

	public OpenClassAdapter(Activity activity, List<OpenClassBean> list,
			CourseListAdapter.OnCourseItemListener listener) {
		this.activity = activity;
		this.listener = listener;
		setData(list);
	}

	public void setData(List<OpenClassBean> list) {
		this.list = list;
		rows = new com.gardenor.dasheng.community.adapter.OpenClassAdapter(activity, list);
		rows.setListener(listener);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public OpenClassBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		com.gardenor.dasheng.community.adapter.OpenClassAdapter.OpenClassViewHolder holder = convertView == null
				? rows.createHolder(parent, 0)
				: (com.gardenor.dasheng.community.adapter.OpenClassAdapter.OpenClassViewHolder) convertView.getTag();
		holder.itemView.setTag(holder);
		rows.bindHolder(holder, position);
		return holder.itemView;
	}
}
