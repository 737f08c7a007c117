package com.gardenor.dasheng.callback;

/**
 * 内存情况监听器
 */
public interface MemoryConditionListener {
	/**
	 * 内存状态回调
	 * 
	 * @param level 内存状态级别
	 */
	public void onMemoryCondition(int level);
}
