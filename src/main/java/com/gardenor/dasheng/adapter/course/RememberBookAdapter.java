package com.gardenor.dasheng.adapter.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.KeyWordBean;
import com.gardenor.dasheng.util.listviewanimations.ItemListAdapter;

import java.util.List;

/**
 * 已记住的单词 (the older list, whose rows are swiped away): a row per word, the word and its
 * meaning. It keeps its own copy of the words.
 */
public class RememberBookAdapter extends ItemListAdapter<KeyWordBean> {

	private final Context context;

	public RememberBookAdapter(Context context, List<? extends KeyWordBean> words) {
		this.context = context;
		setData(words);
	}

	public void setData(List<? extends KeyWordBean> data) {
		mItems.clear();
		addAll(data);
	}

	public void addItem(KeyWordBean word) {
		mItems.add(word);
	}

	public void removeItem(int position) {
		remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_remember_word_list, null);
			convertView.findViewById(R.id.tv_reset).setVisibility(View.GONE);
		}
		KeyWordBean word = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_word)).setText(word.getE_content());
		((TextView) convertView.findViewById(R.id.tv_explain)).setText(TextUtils.isEmpty(word.getProperty())
				? word.getC_content() : word.getProperty() + "  " + word.getC_content());
		return convertView;
	}
}
