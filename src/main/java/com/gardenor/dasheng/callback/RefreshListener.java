package com.gardenor.dasheng.callback;

/**
 * 刷新视图接口
 */
public interface RefreshListener {

	/** 刷新视图 */
	public void refresh();

}
