package com.gardenor.dasheng.adapter.course;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.GrammarBean;

import java.util.List;

/**
 * A lesson's grammar as a list of lines: each group's description, then its titles (bold) and
 * example sentences (grey).
 */
public class GrammarAdapter extends ArrayAdapter<GrammarBean> {
	private final Resources resources;

	public GrammarAdapter(Context context, Resources resources) {
		super(context, 0);
		this.resources = resources;
	}

	public void setData(List<GrammarBean> data) {
		clear();
		if (data != null) {
			addAll(data);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView line = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		GrammarBean bean = getItem(position);
		int pad = (int) (10 * resources.getDisplayMetrics().density);
		line.setPadding(pad, pad / 2, pad, pad / 2);
		line.setText(bean.content);
		line.setTypeface(null, bean.type == GrammarBean.TYPE_EXPLANATION ? Typeface.BOLD : Typeface.NORMAL);
		line.setTextColor(resources.getColor(bean.type == GrammarBean.TYPE_FOR_EXAMPLE
				? R.color.yuxi_title_tv_gray : R.color.bg_ty_text_deep));
		return line;
	}
}
