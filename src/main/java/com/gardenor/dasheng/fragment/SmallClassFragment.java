/*
 * Booking tab for small classes: init gives it a fresh smallClassList and a SmallClassAdapter, and
 * hides the time search bar when the layout has one. onPageLoad asks the shared loader for type
 * "sc".
 */
package com.gardenor.dasheng.fragment;

import android.view.View;

import com.gardenor.dasheng.adapter.booking.SmallClassAdapter;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;

/**
 * 约课--小班课
 * 
 */
public class SmallClassFragment extends BespokePublicFragment {
	private static final String TAG = SmallClassFragment.class.getName();

	@Override
	public void init() {
		super.init();
		// The list starts empty on each init, and the adapter below is built on this same list.
		smallClassList = new ArrayList<>();
		if (searchTimeLayout != null) {
			searchTimeLayout.setVisibility(View.GONE);
		}
		adapter = new SmallClassAdapter(mActivity, smallClassList);
		setListAdapter(adapter);
	}

	@Override
	protected void onPageLoad(int pageNo) {
		loadBookClass("sc", pageNo);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Aboutclasstab", "小班课");
		adapter.notifyDataSetChanged();
		DataCollect.onPvEvent(getActivity(), "PG_reserve_Small_class");
	}
}
