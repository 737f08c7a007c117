/*
 * Shows a teacher's reviews. Each row has the reviewer's name, the review text, a time string from
 * DateUtil2.getFriendlyTime and an avatar with img_stu_default as the fallback. setItems swaps the
 * backing list, and the rows change only when notifyDataSetChanged is called afterwards. getCount
 * and getItem treat a null list as empty, but getView reads items directly.
 */
package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.TeacherPinJiaBean;
import com.gardenor.dasheng.util.DateUtil2;

import java.util.List;

public class TeacherPinJiaAdapter extends BaseAdapter {

	private List<TeacherPinJiaBean> items;
	private Context context;
	private static final String TAG = "com.gardenor.dasheng.adapter.n";

	public TeacherPinJiaAdapter(Context context, List<TeacherPinJiaBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not called for it.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null when no list is set; otherwise the list must hold arg0.
		return null == items ? null : items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		if (null == arg1) {
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout parameters without adding it to the parent.
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.item_teagrade_pinjia, arg2, false);
			holder = new ViewHolder();
			holder.name = (TextView) arg1.findViewById(R.id.tv_itemteagrade_name);
			holder.time = (TextView) arg1.findViewById(R.id.tv_itemteagrade_time);
			holder.description = (TextView) arg1.findViewById(R.id.tv_itemteagrade_des);
			holder.avatar = (TalkImageView) arg1.findViewById(R.id.iv_stu_avatar);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}

		TeacherPinJiaBean tbb = items.get(arg0);
		holder.name.setText(tbb.name);
		holder.description.setText(tbb.pinJiaDes);
		
		String time = DateUtil2.getFriendlyTime(tbb.time);
		holder.time.setText(time);

		holder.avatar.setImageUri(tbb.avatar, R.drawable.img_stu_default);

		return arg1;
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setItems(List<TeacherPinJiaBean> items) {
		this.items = items;
	}

	private static class ViewHolder {
		TextView name;
		TextView time;
		TextView description;
		TalkImageView avatar;
	}
}
