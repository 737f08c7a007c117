/*
 * Reuses the Europe-America tab with its own list type code and filter request code, and replaces
 * the tip header with addHeaderSpace. Filter results come back through the inherited
 * onActivityResult under requestCodeFourth.
 */
package com.gardenor.dasheng.fragment;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.userevent.DataCollect;

/**
 * 北美外教
 * 
 */
public class NorthAmericaFragment extends EuropeAmericaFragmentNew {

	@Override
	public void onPageLoad(int pageNo) {
		loadBookClass("na", pageNo);
 	}
	
	@Override
	public void onFilterClick() {
		startSearchActivity(AppState.requestCodeFourth, "na");
	}
	
	@Override
	public void onCollectRefresh() {
		addHeaderSpace();
	}

	@Override
	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(getActivity(),"PG_reserve_NA_Teacher");
	}
}
