/*
 * Lists lesson remarks. Each row shows the teacher's name, an unread badge, a shortened class date
 * with start and end time, the lesson title and content, and the teacher's avatar. The first row's
 * divider is hidden, and recycled rows reuse a ViewHolder kept in the tag. getCount and getView
 * need a non-null list.
 */
package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.RemarkBean;

import java.util.List;

/**
 * 点评列表
 */
public class RemarkListAdapter extends BaseAdapter {
	private static final String TAG = "RemarkListAdapter";
	private List<RemarkBean> remarks;
	private Context context;

	public RemarkListAdapter(Context activity, List<RemarkBean> list) {
		this.context = activity;
		this.remarks = list;
	}

	@Override
	public int getCount() {
		return remarks.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null and getItemId returns 0 for every row; callers read remarks directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_remarklist, null);
			holder = new ViewHolder();
			holder.divider = convertView.findViewById(R.id.view_divider);
			holder.avatar = (TalkImageView) convertView
					.findViewById(R.id.img_itemRemark_userimg);
			holder.teacherName = (TextView) convertView
					.findViewById(R.id.tv_itemCourse_teaName);
			holder.readTag = (TextView) convertView
					.findViewById(R.id.tv_remarklist_readtag);
			holder.classTime = (TextView) convertView
					.findViewById(R.id.tv_remarList_classTime);
			holder.lessonTitle = (TextView) convertView
					.findViewById(R.id.tv_remarList_lessionTitle);
			holder.lessonContent = (TextView) convertView
					.findViewById(R.id.tv_remarList_lessionContent);

			convertView.setTag(holder);
		}

		RemarkBean remark = remarks.get(position);
		
		// Set on every bind because a recycled view may come from a different position; only
		// position 0 has no divider.
		holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		if (remark != null) {
			holder.teacherName.setText(remark.getTeaName());
			// The badge shows only when the state equals "未读", and its text is that state. equals
			// is called on the state, so it must not be null.
			if (remark.getCourseDescState().equals("未读")) {
				holder.readTag.setVisibility(View.VISIBLE);
				holder.readTag.setText(remark.getCourseDescState());
			} else {
				holder.readTag.setVisibility(View.GONE);
			}
			String date = remark.getAppointDate();
			
			// Keeps the second and third slash-separated parts, so yyyy/MM/dd becomes MM/dd. A
			// date with fewer than two slashes makes split[2] throw.
			String[] split = date.split("/");
			date = split[1]+"/"+split[2];
			// Joined as start~end and shown after the shortened date with one space between them.
			String time = remark.getAppointStart() + "~" + remark.getAppointEnd();
			holder.classTime.setText(date+" "+time);
			
			holder.lessonTitle.setText(remark.getCourseDesc());
			holder.lessonContent.setText(remark.getAppointLesson());
			
			holder.avatar.setImageUri(remark.getTeaPic(), R.drawable.tea);
		}

		return convertView;
	}

	private static class ViewHolder {
		TalkImageView avatar;
		View divider;
		TextView teacherName;
		TextView readTag;
		TextView classTime;
		TextView lessonTitle;
		TextView lessonContent;
	}
}
