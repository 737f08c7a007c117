/*
 * Lists text lines in a ListView, styling each from its position and content. The first line is 20
 * sp and orange; lines holding 二级 or the markers 2., 3., 二. or 三. are 15 sp and brown; other lines
 * keep the layout's style.
 */
package com.gardenor.dasheng.adapter.course;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;

import java.util.List;

public class YufaAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	
	public YufaAdapter(Context context,List<String> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so a style set here
		// never carries over to another row.
		convertView = View.inflate(context, R.layout.yuxi_yufa_item, null);
		String s = items.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.txtView_YuFa);
		if(position==0){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			textView.setTextColor(Color.rgb(255, 142, 33));
		}
		// These checks run after the first-row styling, so a first line that matches them ends up
		// 15 sp and brown.
		if(s.contains("二级")){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			textView.setTextColor(Color.rgb(93, 54, 46));
			// Shows only the text after the first 二级 marker, up to any second one; for "二级 Nouns"
			// that is " Nouns".
			textView.setText(s.split("二级", -1)[1]);
		}else if(s.contains("2.")||s.contains("3.")||s.contains("二.")||s.contains("三.")){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			textView.setTextColor(Color.rgb(93, 54, 46));
			textView.setText(s);
		}else{
			textView.setText(s);
		}
		return convertView;
	}

}
