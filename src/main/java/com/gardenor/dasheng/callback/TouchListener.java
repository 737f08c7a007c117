package com.gardenor.dasheng.callback;

import android.view.MotionEvent;

/**
 * 触摸事件监听接口
 */
public interface TouchListener {
	
	/**
	 * 触摸事件监听接口
	 * @param event 触摸事件
	 */
	public void onTouch(MotionEvent event);

}
