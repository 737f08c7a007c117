/*
 * Event carrying a single collected flag, which its constructor sets.
 */
package com.gardenor.dasheng.bean.event;

public class CollectEvent {

	public boolean mHasCollect;

	public CollectEvent(boolean hasCollect) {
		this.mHasCollect = hasCollect;
	}

}
