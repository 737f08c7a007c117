/*
 * Implements all three ViewPager.OnPageChangeListener callbacks as empty bodies, so an instance
 * can be registered as is or a subclass can override just one.
 */
package com.gardenor.afast.ui;

import android.support.v4.view.ViewPager;

/**
 * 空的适配器（留给子类去覆写）
 * 
 */
public class BaseOnPageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

}
