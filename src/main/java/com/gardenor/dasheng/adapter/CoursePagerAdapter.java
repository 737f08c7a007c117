/*
 * Feeds a state-saving view pager from an array of PageEntry pairs, giving each fragment its
 * Bundle as arguments when the pager requests that page.
 */
package com.gardenor.dasheng.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CoursePagerAdapter extends FragmentStatePagerAdapter {
	public static final class PageEntry {
		public final Fragment fragment;
		public final Bundle args;

		public PageEntry(Fragment fragment, Bundle args) {
			this.fragment = fragment;
			this.args = args;
		}
	}

	private PageEntry[] items;

	public CoursePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Fragment getItem(int position) {
		if (position >= getCount()) {
			return null;
		}

		PageEntry item = items[position];
		item.fragment.setArguments(item.args);
		return item.fragment;
	}

	public void setItems(PageEntry[] items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone forces the pager to rebuild all pages after setItems, so a
		// new array replaces the old fragments.
		return POSITION_NONE;
	}

}
