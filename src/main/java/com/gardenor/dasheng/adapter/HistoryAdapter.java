/*
 * Holds a most-recent-first list of history strings for a list view and shows each entry's text up
 * to a fixed marker. setHistory copies new contents in and refreshes the list, while addHistory
 * edits the list in place without refreshing it.
 */
package com.gardenor.dasheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private List<String> history = new ArrayList<>(10);

	public HistoryAdapter(Context context) {
		this.context = context;
	}

	public void setHistory(List<String> history) {
		if (history == null) {
			return;
		}
		this.history.clear();
		this.history.addAll(history);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return history == null ? 0 : history.size();
	}

	@Override
	public Object getItem(int position) {
		return history == null ? null : history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Below ten entries the name is simply prepended, even if it is already present. At ten or
	 * more, the first equal entry is removed, or else the last one, before prepending, so the size
	 * holds: ten entries without the name lose the last one and stay at ten.
	 */
	public void addHistory(String name) {
		if (history.size() >= 10) {
			boolean find = false;
			for (Iterator<String> it = history.iterator(); it.hasNext(); ) {
				String nameTmp = it.next();
				if (nameTmp.equals(name)) {
					it.remove();
					find = true;
					break;
				}
			}

			if (!find) {
				history.remove(history.size() - 1);
			}

			history.add(0, name);
		} else {
			history.add(0, name);
		}
	}

	/**
	 * Returns the live internal list, so edits made through it change what the adapter shows.
	 */
	public List<String> getHistory() {
		return history;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryHolder holder = null;
		if (convertView == null) {
			holder = new HistoryHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.account_history_item, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (HistoryHolder) convertView.getTag();
		}

		String item = history.get(position);
		int index = item.indexOf("&c@34~");
		if (index == -1) {
			holder.textView.setText(item);
		} else {
			holder.textView.setText(item.substring(0, index));
		}

		return convertView;
	}

	private static class HistoryHolder {
		public TextView textView;
	}
}
