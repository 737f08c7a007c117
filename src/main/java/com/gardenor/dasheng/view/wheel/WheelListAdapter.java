package com.gardenor.dasheng.view.wheel;

import java.util.List;

/**
 * Wheel items from a list of WheelItem; only the first length entries are shown.
 */
public class WheelListAdapter implements WheelAdapter {

	private final List<? extends WheelItem> items;
	private final int length;

	public WheelListAdapter(List<? extends WheelItem> items, int length) {
		this.items = items;
		this.length = items == null ? 0 : Math.min(length, items.size());
	}

	@Override
	public int getItemsCount() {
		return length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= length) {
			return null;
		}
		WheelItem item = items.get(index);
		return item == null ? null : item.content;
	}
}
