package com.gardenor.dasheng.callback;

/**
 * 展示清除按钮的接口
 */
public interface CleanBtnListener {
	
	/**
	 * @param state 展示清除按钮状态 true-展示清除按钮；false-不展示清除按钮
	 */
	public void showCleanBtn(boolean state);

}
