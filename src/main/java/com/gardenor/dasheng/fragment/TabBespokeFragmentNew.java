/*
 * Preferred-teacher booking tab that loads its list under type code "ph" and applies filter
 * results from its search screen and from the date/time picker. A click on a row's oumei hint
 * packs this tab's current filters and hands them to TabBespokeNewFragment.applyFilter, which
 * switches to the Europe-America tab and reloads it with the same filters. onCourseZeroHint shows
 * the hint text only when the host actually has a Europe-America tab.
 */
package com.gardenor.dasheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.adapter.AudioPlayerAdapter;
import com.gardenor.dasheng.adapter.TeacherListAdapter;
import com.gardenor.userevent.DataCollect;

/**
 * 约课--优选外教
 * 
 */
public class TabBespokeFragmentNew extends BespokePublicFragment {
	@SuppressWarnings("unused")
	private static final String TAG = TabBespokeFragmentNew.class.getName();

	/**
	 * Does nothing unless parentFragment is the host tab fragment, since only that fragment can
	 * switch tabs.
	 */
	@Override
	protected void onOumeiClick() {
		if (!(parentFragment instanceof TabBespokeNewFragment)) {
			return;
		}
		// Uses the same seven-slot order that EuropeAmericaFragmentNew.applyFilterArgs reads. The
		// flag becomes "y" or "n" and the condition a decimal string, e.g. 3 becomes "3".
		String[] args = new String[] {
			dateFilter, timeFilter, goodFilter, sexFilter, acFilter,
			filterActive ? "y" : "n", "" + conditionFilter
		};
		((TabBespokeNewFragment)parentFragment).applyFilter(args);
	}

	// 外教零时课大概信息
	@Override
	protected void onCourseZeroHint(boolean has, String msg) {
		// 2 matches TabBespokeNewFragment.TYPE_TEACHER_EU.
		int euType = 2;
		if (!(parentFragment instanceof TabBespokeNewFragment)) {
			return;
		}
		if (!has) {
			oumeiText.setVisibility(View.GONE);
			return;
		}
		// Hidden when the host has no EU tab, so the hint never points at a tab that cannot be
		// opened.
		oumeiText.setVisibility( ((TabBespokeNewFragment)parentFragment).indexOfType(euType) >= 0 ?
				View.VISIBLE : View.GONE);
		oumeiText.setText(msg);
	}

	@Override
	public void init() {
		super.init();
		onCollectRefresh();
		// 设置adapter
		adapter = new TeacherListAdapter(mActivity, teacherList);
		registerLifyCycleListener(adapter);
		setListAdapter(adapter);
	}

	@Override
	protected void setListAdapter(AudioPlayerAdapter adapter) {
		super.setListAdapter(adapter);
		// Only teacher-list adapters get the click listener; other adapter types are set without
		// it.
		if(adapter instanceof TeacherListAdapter) {
			((TeacherListAdapter)adapter).setItemClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.oumei_hint_layout) {
						com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Beforeaboutclass", "点击推荐欧美外教");
						onOumeiClick();
					}
				}
			});
		}
	}

	@Override
	public void onFilterClick() {
		super.onFilterClick();
		startSearchActivity(AppState.requestCodeFirst, "ph");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == AppState.requestCodeFirst) {
			// 回调筛选
			goodFilter = data.getStringExtra("filter_def_sex");
			sexFilter = data.getStringExtra("filter_sex");
			acFilter = data.getStringExtra("filter_support_ac");
			conditionFilter = data.getIntExtra("filter_condition", 0);
			filterActive = data.getBooleanExtra("is_change_color", false);
			updateFilterColor(filterActive);
			startLoadingAnim();
			pageNo = 1;
			onPageLoad(pageNo);
		} else if (requestCode == 10001) {
			// 回调筛选
			dateFilter = data.getStringExtra("date");
			timeFilter = data.getStringExtra("time");
			startLoadingAnim();
			pageNo = 1;
			onPageLoad(pageNo);
		}

	}

	@Override
	public void onPageLoad(int pageNo) {
		loadBookClass("ph", pageNo);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Aboutclasstab", "优选外教");
		com.umeng.analytics.MobclickAgent.onPageStart(TabBespokeFragmentNew.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(getActivity());
		adapter.notifyDataSetChanged();
		DataCollect.onPvEvent(getActivity(),"PG_reserve_PH_Teacher");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterLifyCycleListener(adapter);
	}
}
