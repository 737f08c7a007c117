/*
 * Argument-free callback; implementers learn only that the event happened, with no course details.
 */
package com.gardenor.dasheng.callback;

/**
 * 约课成功监听
 */
public interface AppointSuccessListener {
	public void onAppointSuccess();
}
