/*
 * Callback with a single argument-free hook for one generic action.
 */
package com.gardenor.dasheng.callback;

public interface ActionListener {

	public void onAction();
	
}
