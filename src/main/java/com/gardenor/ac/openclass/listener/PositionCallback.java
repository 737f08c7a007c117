/*
 * Single-method callback that receives a position index from its caller.
 */
package com.gardenor.ac.openclass.listener;

/**
 * 回调接口
 */
public interface PositionCallback {
	void call(int position);
}
