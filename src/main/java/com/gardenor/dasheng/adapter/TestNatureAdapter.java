/*
 * Shows choice buttons built from "label,value" strings. Each row displays the label, and a row
 * turns yellow with white text when its value equals the selectedValue given to the constructor;
 * other rows are white with the normal text color. The selection is fixed once the adapter is
 * built.
 */
package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;

import java.util.List;

public class TestNatureAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;
	private String selectedValue;

	public TestNatureAdapter(Context context, List<String> items, String string) {
		this.context = context;
		this.items = items;
		this.selectedValue = string;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		if (items == null)
			return 0;
		else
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
		ViewHolder holder = null;
		TextView textview = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_testcourse_nature, null);
			textview = (TextView) convertView.findViewById(R.id.tv_text);
			holder.textView = textview;
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = items.get(position);
		// Traces: "A,1" gives key A and value 1. "A" gives key A, after which split[1] throws, so
		// value stays A. A null item throws before either assignment, so key stays "不限" and value
		// stays null.
		String key = "不限";
		String value = item;
		try {
			 key = item.split(",")[0];
			 value = item.split(",")[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.textView.setText(key);
		// equals is called on selectedValue, so it must not be null. A null value never matches.
		if (selectedValue.equals(value)) {
			// Both branches set the background and color, so a recycled row never keeps the
			// selected look.
			holder.contentLayout.setBackgroundResource(R.drawable.btn_yellow);
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.white));
		} else {
			holder.contentLayout.setBackgroundResource(R.drawable.btn_white);
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.main_word_color));
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView textView;
		LinearLayout contentLayout;
	}
}
