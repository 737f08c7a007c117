package com.gardenor.dasheng.callback;

/**
 * 刷新过程监听
 */
public interface RefreshActionListener {
	/**
	 * 开始刷新
	 */
	public void onLoadStart();
	
	/**
	 * 刷新结束
	 */
	public void onLoadEnd();
}
