package com.gardenor.afast.ui.countly;

/**
 * A view that records its clicks under a count key; ViewInjectHelper sets the key when it binds
 * the view's click handler.
 */
public interface Countable {
	void setCountkey(String countKey);
}
