/*
 * Renders a lesson's grammar entries as plain text. setGrammarList must store the list before
 * onActivityCreated, which looks up the views and calls showContent2 once. Entries of type 0 set
 * the title, and every other non-empty entry becomes a selectable 16sp text row in the example
 * container. Whenever the list has entries, the subtitle, description and divider are hidden.
 */
package com.gardenor.dasheng.activity.course.prepare;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.GrammarBean;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.List;

public class PrepareGrammarFragment extends AbsNoTitleBaseFragment {

	// 标题
	private TextView titleView;
	// 二级标题
	private TextView subtitleView;
	// 描述信息
	private TextView descView;
	// 分割线
	private LinearLayout dividerView;
	// 例句容器
	private LinearLayout exampleLayout;

	/**
	 * Read only in onActivityCreated, so a later setGrammarList call does not redraw the screen.
	 */
	private List<GrammarBean> grammarList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initLayout(R.layout.fragment_prepare_grammar);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleView = (TextView) findViewById(R.id.tv_title);
		subtitleView = (TextView) findViewById(R.id.tv_subtitle);
		descView = (TextView) findViewById(R.id.tv_desc);
		dividerView = (LinearLayout) findViewById(R.id.view_divider);
		exampleLayout = (LinearLayout) findViewById(R.id.ll_example);

		showContent2();
	}

	public void setGrammarList(List<GrammarBean> grammarList) {
		this.grammarList = grammarList;
	}

	private void showContent2() {
		// A null or empty list leaves the layout as inflated, with the subtitle, description and
		// divider still visible.
		if (grammarList != null && grammarList.size() != 0) {
			// Clearing first means each pass starts from an empty example container.
			exampleLayout.removeAllViews();
			subtitleView.setVisibility(View.GONE);
			descView.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			for (int i = 0; i < grammarList.size(); i++) {
				GrammarBean bean = grammarList.get(i);
				// Null entries and entries with empty content are skipped, so they neither change
				// the title nor add a row.
				if (bean == null || TextUtils.isEmpty(bean.content)) {
					continue;
				}
				// With several type 0 entries the last one wins, because each one overwrites the
				// title text.
				if (bean.type == 0) {
					titleView.setText(bean.content);
					subtitleView.setText(bean.content);
				} else if (bean.type == 1) {
					// 展示例句
					addGrammarView(bean);
				} else {
					// 例句
					addGrammarView(bean);
				}
			}
		}
	}

	private void addGrammarView(GrammarBean bean) {
		if (bean == null) {
			return;
		}
		View newView = createGrammarView(bean);

		LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each row gets a 30dp bottom margin, converted to pixels by DensityUtil.
		lpParams.setMargins(0, 0, 0, DensityUtil.dpToPx(30));
		if (newView != null) {
			exampleLayout.addView(newView, lpParams);
		}
	}

	private View createGrammarView(GrammarBean bean) {
		TextView view;

		// mActivity from the base fragment supplies the context. Line spacing is 1.3 times the
		// font height plus 1px.
		view = new TextView(mActivity);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setTextColor(getResources().getColor(R.color.color_1E1E1E));
		view.setLineSpacing(1f, 1.3f);
		view.setText(bean.content);
		view.setTextIsSelectable(true);

		return view;
	}
}
