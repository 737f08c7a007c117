package com.gardenor.afast.widget.loadingviewfinal;

/**
 * Called when a list has been scrolled to its end and has more to load.
 */
public interface OnLoadMoreListener {
	void loadMore();
}
