package com.gardenor.community.school;

import android.view.View;

import com.gardenor.dasheng.view.ViewFlow;

/**
 * Keeps the header's page counter on the banner shown: the flow's endless positions folded onto
 * the count banners, counted from 1.
 */
class BannerSwitchListener implements ViewFlow.ViewSwitchListener {
	private final SchoolHeaderView header;
	private final int count;

	BannerSwitchListener(SchoolHeaderView header, int count) {
		this.header = header;
		this.count = count;
	}

	@Override
	public void onSwitched(View view, int position) {
		header.currentPageText.setText(String.valueOf(position % count + 1));
	}
}
