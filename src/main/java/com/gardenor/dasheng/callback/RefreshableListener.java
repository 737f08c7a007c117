package com.gardenor.dasheng.callback;

/**
 * 刷新View的接口
 */
public interface RefreshableListener {
	/** view显示 */
	public void onShow();

	/** view隐藏 */
	public void onHide();

	/** 更新数据或UI */
	public void refresh();
}
