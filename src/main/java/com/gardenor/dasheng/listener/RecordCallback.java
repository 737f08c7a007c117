package com.gardenor.dasheng.listener;

/**
 * A screen that records against a countdown, which it ends and hides on this call.
 */
public interface RecordCallback {
	void clearCountdown();
}
