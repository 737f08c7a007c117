/*
 * Shows stored search history strings in a list and narrows them as the user types. loadHistory
 * reads one comma-separated string from shared preferences into historyList. filter either points
 * filteredList back at that same list or builds a new list of case-insensitive prefix matches, and
 * getCount and getView read only filteredList. Because an empty query shares historyList instead
 * of copying it, a later loadHistory refill shows up directly, while a filtered view shows new
 * data only after filter runs again. Each filter call tells the clean-button listener whether
 * anything is shown and then refreshes the list.
 */
package com.gardenor.dasheng.adapter.booking;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.SearchHistoryBean;
import com.gardenor.dasheng.callback.CleanBtnListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索历史记录
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Caps both how many stored entries loadHistory keeps and how many matches filter collects. In
	 * loadHistory a value of zero or less keeps no entries, while in filter it removes the cap.
	 */
	private int maxCount = 10;// 最多显示几条
	private final Object lock = new Object();
	private Locale locale = Locale.getDefault();// 当前本地

	private View.OnClickListener deleteListener;
	// 历史记录数据
	private ArrayList<SearchHistoryBean> historyList;
	// 显示的数据
	private List<SearchHistoryBean> filteredList;

	private CleanBtnListener cleanListener;

	/**
	 * maxCount is assigned before loadHistory runs so the stored history is trimmed with the
	 * caller's limit, not the default of 10. If nothing is stored, historyList stays null and the
	 * list starts empty.
	 */
	public SearchHistoryAdapter(Context context, int max, View.OnClickListener listener) {
		this.context = context;
		this.maxCount = max;
		deleteListener = listener;
		loadHistory();
		filteredList = historyList;
	}

	@Override
	public int getCount() {
		return filteredList == null ? 0 : filteredList.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredList == null ? 0 : filteredList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.auto_seach_list_item, null);
			holder = new ViewHolder();
			holder.contentText = (TextView) view.findViewById(R.id.auto_content);

			holder.cancelView = (TextView) view.findViewById(R.id.auto_cancel);
			holder.imageView = (TextView) view.findViewById(R.id.auto_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		SearchHistoryBean bean = filteredList.get(position);

		holder.contentText.setText(bean.content);
		holder.cancelView.setOnClickListener(deleteListener);

		return view;
	}

	/**
	 * 加载历史记录
	 */
	public void loadHistory() {

		String recordStr = SharedPreferenceUtil.getStringValueFromSP("Config", "history", "");
		// An existing list is cleared in place rather than replaced, so filteredList, which may
		// point at the same object, sees the reload.
		if (historyList != null) {
			historyList.clear();
		}
		if (TextUtils.isEmpty(recordStr))
			return;

		// Java's split drops trailing empty pieces, so "a,b," yields two pieces; empty pieces in
		// the middle remain and are skipped below.
		String[] hisArrays = recordStr.split(",");
		if (historyList == null) {
			historyList = new ArrayList<SearchHistoryBean>();
		}
		// 最多取maxCount条显示
		int length = hisArrays == null ? 0 : hisArrays.length;
		// The cap counts raw pieces, empty ones included: with maxCount 2 and "a,,b", only "a" and
		// the empty piece are looked at, which leaves one entry.
		if (length > maxCount) {
			length = maxCount;
		}
		Log.i("MainActivity", "longhistory....   " + recordStr);

		for (int i = 0; i < length; i++) {
			if (!TextUtils.isEmpty(hisArrays[i])) {
				SearchHistoryBean entity = new SearchHistoryBean();
				entity.content = hisArrays[i];
				historyList.add(entity);
			}

		}
	}

	public void filter(CharSequence sequence) {

		// An empty query shows the whole history without copying it.
		if (TextUtils.isEmpty(sequence)) {
			synchronized (lock) {
				filteredList = historyList;
			}
		} else {
			// Query and entries are both lowercased with the default locale, so "Ab" matches
			// "abc".
			String prefix = sequence.toString().toLowerCase(locale);

			int count = historyList == null ? 0 : historyList.size();
			ArrayList<SearchHistoryBean> filteredArray = new ArrayList<SearchHistoryBean>(count);

			for (int i = 0; i < count; i++) {

				SearchHistoryBean model = historyList.get(i);

				String value = model.content;

				String valueText = value.toLowerCase(locale);

				SearchHistoryBean modelNew = new SearchHistoryBean();
				modelNew.content = value;
				// 匹配成功
				if (valueText.startsWith(prefix)) {
					filteredArray.add(modelNew);
				}

				// Stops once maxCount matches are held; with maxCount 10 the loop breaks right
				// after the tenth match.
				if (maxCount > 0 && filteredArray.size() > maxCount - 1) {
					break;
				}
			}
			filteredList = filteredArray;
		}
		if (cleanListener != null) {
			cleanListener.showCleanBtn(filteredList != null && filteredList.size() > 0);
		}

		notifyDataSetChanged(); // notifyDataSetChanged()必须执行，否则不能更新
	}

	private static class ViewHolder {
		TextView contentText;
		TextView cancelView;
		TextView imageView;
	}

	/**
	 * 设置清除按钮的监听器
	 *
	 * @param listener
	 */
	public void setCleanListener(CleanBtnListener listener) {
		this.cleanListener = listener;
	}
}
