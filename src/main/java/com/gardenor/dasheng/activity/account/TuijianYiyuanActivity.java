/*
 * Screen listing recommendation scores from 10分 down to 1分. setLayout builds the layout and gives
 * the list a ScoreAdapter. The adapter labels the two end rows with hints and styles the last
 * row's divider differently. Item clicks reach a listener that does nothing.
 */
package com.gardenor.dasheng.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择推荐意愿界面
 */
public class TuijianYiyuanActivity extends AbsBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayout() {
		super.setLayout();

		// initLayout and initTitle come from AbsBaseActivity; the list is looked up in the root
		// view after that view is set as content.
		View rootView = initLayout(R.layout.tuijian_yiyuan);
		initTitle(getResources().getDrawable(R.drawable.back_button), "选择推荐意愿");
		setContentView(rootView);
		ListView listView = (ListView) rootView.findViewById(R.id.list);
		listView.setAdapter(new ScoreAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	private class ScoreAdapter extends BaseAdapter {
		private List<String> items;

		public ScoreAdapter() {
			// Position 0 holds "10分" and position 9 holds "1分"; the capacity matches the ten
			// entries.
			items = new ArrayList<String>(10);
			String text;
			for (int i = 10; i >= 1; i--) {
				text = i + "分";
				items.add(text);
			}
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			if (items == null || position < 0 || position >= items.size()) {
				return null;
			}

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row is inflated only when no recycled view is given; its child views are cached
			// in a ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TuijianYiyuanActivity.this).inflate(R.layout.tuijian_yiyuan_item_layout, parent, false);
				convertView.setTag(holder);

				holder.title = (TextView) convertView.findViewById(R.id.text);
				holder.hint = (TextView) convertView.findViewById(R.id.hint);
				holder.divider = convertView.findViewById(R.id.divider);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String text = items.get(position);
			holder.title.setText(text);
			// Rows are recycled, so every branch sets the hint's visibility, margin and colour
			// again; otherwise a row reused from an end position would keep that row's hint.
			// INVISIBLE keeps the hint's space so middle rows line up.
			int left = DensityUtil.dpToPx(13);
			int ruleColor = 0xffe6e6e6;
			// The last row (1分) gets a full-width, darker divider and the hint 绝对不会; the first row
			// (10分) gets 非常愿意推荐.
			if (position == items.size() - 1) {
				left = DensityUtil.dpToPx(0);
				ruleColor = 0xffd7d7d7;
				holder.hint.setVisibility(View.VISIBLE);
				holder.hint.setText("(绝对不会)");
			} else if (position == 0) {
				holder.hint.setVisibility(View.VISIBLE);
				holder.hint.setText("(非常愿意推荐)");
			} else {
				holder.hint.setVisibility(View.INVISIBLE);
			}
			holder.divider.setBackgroundColor(ruleColor);
			// The cast requires the divider's parent to use margin layout params; setLayoutParams
			// applies the new left margin.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.divider.getLayoutParams();
			layoutParams.leftMargin = left;
			holder.divider.setLayoutParams(layoutParams);
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public TextView hint;
			public View divider;
		}
	}

}
