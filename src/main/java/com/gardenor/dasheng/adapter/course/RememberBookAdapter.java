package com.gardenor.dasheng.adapter.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.KeyWordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已记住的单词 (the older list, whose rows are swiped away): a row per word, the word and its
 * meaning. It keeps its own copy of the words.
 */
public class RememberBookAdapter extends BaseAdapter {

	private final Context context;
	private final List<KeyWordBean> words = new ArrayList<KeyWordBean>();

	public RememberBookAdapter(Context context, List<? extends KeyWordBean> words) {
		this.context = context;
		setData(words);
	}

	public void setData(List<? extends KeyWordBean> data) {
		words.clear();
		words.addAll(data);
		notifyDataSetChanged();
	}

	public void addItem(KeyWordBean word) {
		words.add(word);
	}

	public void removeItem(int position) {
		words.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_remember_word_list, null);
			convertView.findViewById(R.id.tv_reset).setVisibility(View.GONE);
		}
		KeyWordBean word = words.get(position);
		((TextView) convertView.findViewById(R.id.tv_word)).setText(word.getE_content());
		((TextView) convertView.findViewById(R.id.tv_explain)).setText(TextUtils.isEmpty(word.getProperty())
				? word.getC_content() : word.getProperty() + "  " + word.getC_content());
		return convertView;
	}
}
