/*
 * Shows one booking tab's teacher list with an optional tip header, and reloads it from page 1
 * whenever its filters change. Filters arrive three ways: from the search screen through
 * onActivityResult, from a date/time picker result, or pushed in by the host through
 * applyFilterArgs. Each path sets the inherited filter fields, starts the spinner and calls
 * onPageLoad. The adapter is registered as a lifecycle listener in init and unregistered in
 * onDestroy.
 */
package com.gardenor.dasheng.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.adapter.TeacherListAdapter;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.userevent.DataCollect;

/**
 * 约课--欧美外教
 * 
 */
public class EuropeAmericaFragmentNew extends BespokePublicFragment {
	private static final String TAG = EuropeAmericaFragmentNew.class.getName();
	private TextView tipView;
	/**
	 * Must be set through setTipText before init runs, since init builds the header from it.
	 */
	private String tipText;

	public void setTipText(String tipText) {
		this.tipText = tipText;
	}

	@Override
	public void init() {
		super.init();
		// The header goes in before setListAdapter, because a ListView before API 19 throws if
		// addHeaderView follows setAdapter.
		onCollectRefresh();
		// 设置adapter
		adapter = new TeacherListAdapter(mActivity, teacherList);
		registerLifyCycleListener(adapter);
		setListAdapter(adapter);
	}

	@Override
	public void onCollectRefresh() {
		if (TextUtils.isEmpty(tipText)) {
			return;
		}
		tipView = (TextView) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_europe_tips, null);
		listView.setTag(tipView);
		tipView.setText(tipText);
		// This guard keeps repeated refreshes from stacking a second header.
		if (listView.getHeaderViewsCount() < 1) {
			listView.addHeaderView(tipView, null, false);
		}
	}
	
	/**
	 * Expects at least seven entries in this order: date, time, good, sex, ac, "y" for an active
	 * filter, and a condition number. A non-numeric condition becomes 0 through parseInt's
	 * default.
	 */
	public void applyFilterArgs(String[] args) {
        dateFilter = args[0];
        timeFilter = args[1];
        goodFilter = args[2];
        sexFilter = args[3];
        acFilter = args[4];
        pageNo = 1;
        filterActive = args[5].equals("y");
        conditionFilter = DensityUtil.parseInt(args[6], 0);
        updateFilterColor(filterActive);
        startLoadingAnim();;
        onPageLoad(pageNo);
	}

	@Override
	public void onPageLoad(int pageNo) {
		loadBookClass("ea", pageNo);
	}

	@Override
	public void onFilterClick() {
		super.onFilterClick();
		startSearchActivity(AppState.requestCodeSecond, "ea");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		// requestCodeFourth is the code NorthAmericaFragment uses for its filter click, so the
		// subclass's results are handled here too.
		if (requestCode == AppState.requestCodeSecond || requestCode == AppState.requestCodeFourth) {
			goodFilter = data.getStringExtra("filter_def_sex");
			sexFilter = data.getStringExtra("filter_sex");
			acFilter = data.getStringExtra("filter_support_ac");
			filterActive = data.getBooleanExtra("is_change_color", false);
			conditionFilter = data.getIntExtra("filter_condition", 0);
			updateFilterColor(filterActive);
			startLoadingAnim();
			pageNo = 1;
			onPageLoad(pageNo);
		} else if (requestCode == 10001) {// 回调筛选
			dateFilter = data.getStringExtra("date");
			timeFilter = data.getStringExtra("time");
			startLoadingAnim();
			pageNo = 1;
			onPageLoad(pageNo);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Aboutclasstab", "欧美外教");
		com.umeng.analytics.MobclickAgent.onPageStart(EuropeAmericaFragmentNew.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(getActivity());
		adapter.notifyDataSetChanged();
		DataCollect.onPvEvent(getActivity(),"PG_reserve_EU_Teacher");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterLifyCycleListener(adapter);
	}
}
