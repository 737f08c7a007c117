package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of a teacher's score summary (TeacherScoreBean.commentList), one line each.
 */
public class CommentAdapter extends ArrayAdapter<String> {

	public CommentAdapter(Context context, List<String> comments) {
		super(context, android.R.layout.simple_list_item_1, comments);
	}
}
