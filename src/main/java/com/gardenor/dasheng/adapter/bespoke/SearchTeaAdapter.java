package com.gardenor.dasheng.adapter.bespoke;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.SearchTeaBean;

import java.util.List;

/**
 * 搜索更多老师: a row per teacher found, the name, score and what the teacher is good at. The
 * screen's media player (the teachers' recorded introductions) is let go with release().
 */
public class SearchTeaAdapter extends BaseAdapter {

	private final Context context;
	private final List<SearchTeaBean> teachers;
	private final MediaPlayer player;

	public SearchTeaAdapter(Context context, List<SearchTeaBean> teachers, MediaPlayer player) {
		this.context = context;
		this.teachers = teachers;
		this.player = player;
	}

	public void release() {
		if (player != null) {
			player.release();
		}
	}

	@Override
	public int getCount() {
		return teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_tea, null);
		}
		SearchTeaBean teacher = teachers.get(position);
		((TextView) convertView.findViewById(R.id.tv_tea_name)).setText(teacher.getTeaName());
		((TextView) convertView.findViewById(R.id.tv_tea_score)).setText(teacher.getTeaScore());
		((TextView) convertView.findViewById(R.id.tv_tea_fit)).setText(teacher.getTeaFit());
		return convertView;
	}
}
