package com.gardenor.dasheng.view.wheel;

/**
 * Items of a WheelView: how many there are and the text of each.
 */
public interface WheelAdapter {

	int getItemsCount();

	/** Text of the item at index, or null when index is out of range. */
	String getItem(int index);
}
