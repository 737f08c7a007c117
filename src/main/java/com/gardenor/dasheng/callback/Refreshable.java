package com.gardenor.dasheng.callback;

/**
 * A screen of the older layer that reloads its data on request.
 */
public interface Refreshable {
	/** 重新加载数据 */
	void refresh();
}
