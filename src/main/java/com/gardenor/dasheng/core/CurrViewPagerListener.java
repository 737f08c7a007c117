/*
 * Declares one no-argument callback, selectPageListener, for implementers.
 */
package com.gardenor.dasheng.core;

public interface CurrViewPagerListener {

	public void selectPageListener();
	
}
