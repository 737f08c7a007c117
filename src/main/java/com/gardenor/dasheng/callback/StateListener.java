/*
 * Paired argument-free start and stop notifications for an implementer to react to.
 */
package com.gardenor.dasheng.callback;

public interface StateListener {
	public void onStart();

	public void onStop();
}
