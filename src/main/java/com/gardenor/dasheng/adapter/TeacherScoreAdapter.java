/*
 * Renders score-report rows. Each row shows a tag with " :" appended, a point, a contrast level
 * and a trend arrow chosen by the status strings "high", "flat" and "low". A "high" row also
 * colors the point and level text red. All other rows use dark point text and gray level text. The
 * list must not be null, because getCount and getItem read it without a check.
 */
package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.TeacherScoreDesBean;

import java.util.List;

/**
 * 成绩单adapter
 */
public class TeacherScoreAdapter extends BaseAdapter {
	private static final String TAG = "com.gardenor.dasheng.adapter.o";
	private List<TeacherScoreDesBean> items;
	private Context context;

	public TeacherScoreAdapter(Context context, List<TeacherScoreDesBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		if (null == arg1) {
			arg1 = View.inflate(context, R.layout.item_teacherscore, null);
			holder = new ViewHolder();
			holder.tagText = (TextView) arg1.findViewById(R.id.tv_itemTeaScore_tag);
			holder.pointText = (TextView) arg1.findViewById(R.id.tv_itemTeaScore_point);
			holder.levelText = (TextView) arg1.findViewById(R.id.tv_itemtTeaScore_level);
			holder.arrowIcon = (ImageView) arg1.findViewById(R.id.tv_itemTeaScore_jiantou);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}

		TeacherScoreDesBean scoreBean = items.get(arg0);
		// A null entry leaves the recycled row showing the values it was last bound to.
		if (null != scoreBean) {
			holder.tagText.setText(scoreBean.tag + " :");
			holder.pointText.setText(scoreBean.point);
			holder.levelText.setText(scoreBean.contrast);

			// 0 stays for any other status, and setBackgroundResource(0) removes the arrow
			// background.
			int res = 0;
			// Fully opaque ARGB colors. The defaults give dark point text and gray level text.
			int red = 0xffff3900;
			int dark = 0xff000000;
			int gray = 0xff1e1e1e;
			int colorText = dark;
			int colorLevel = gray;
			boolean isTop = TextUtils.equals(scoreBean.status, "high");
			// Example: status "high" gives img_pinfen_top and red on both texts. Status "low"
			// gives img_pinfen_down with the default dark and gray colors.
			if (isTop) {
				res = R.drawable.img_pinfen_top;
				colorText = red;
				colorLevel = red;
			} else if (TextUtils.equals(scoreBean.status, "flat")) {
				res = R.drawable.img_pinfen_line;
			} else if (TextUtils.equals(scoreBean.status, "low")) {
				res = R.drawable.img_pinfen_down;
			}
			holder.arrowIcon.setBackgroundResource(res);
			// Both colors are set on every bind, so a recycled row that was "high" loses its red.
			holder.pointText.setTextColor(colorText);
			holder.levelText.setTextColor(colorLevel);
		}
		return arg1;
	}

	private static class ViewHolder {
		TextView tagText;
		TextView pointText;
		TextView levelText;
		ImageView arrowIcon;
	}
}
