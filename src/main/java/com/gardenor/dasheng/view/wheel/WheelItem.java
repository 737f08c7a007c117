package com.gardenor.dasheng.view.wheel;

/**
 * One entry of a WheelListAdapter; the wheel shows its content.
 */
public class WheelItem {

	public String content;

	@Override
	public String toString() {
		return content;
	}
}
