package com.gardenor.community.school;

import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.view.ViewFlow;

/**
 * Keeps a banner strip's page counter (the header's, the old school tab's) on the banner shown: the
 * flow's endless positions folded onto the count banners, counted from 1.
 */
class BannerSwitchListener implements ViewFlow.ViewSwitchListener {
	private final TextView counter;
	private final int count;

	BannerSwitchListener(SchoolHeaderView header, int count) {
		this(header.currentPageText, count);
	}

	BannerSwitchListener(TextView counter, int count) {
		this.counter = counter;
		this.count = count;
	}

	@Override
	public void onSwitched(View view, int position) {
		counter.setText(String.valueOf(position % count + 1));
	}
}
