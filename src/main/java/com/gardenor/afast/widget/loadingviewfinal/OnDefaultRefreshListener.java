package com.gardenor.afast.widget.loadingviewfinal;

/**
 * Called when a {@link PtrFrameLayout} starts refreshing (pulled down and released, or
 * autoRefresh).
 */
public interface OnDefaultRefreshListener {
	void onRefreshBegin(PtrFrameLayout frame);
}
