/*
 * Passes one ScheduleCourBean taken from a list item to whoever implements this callback.
 */
package com.gardenor.dasheng.callback;

import com.gardenor.dasheng.bean.ScheduleCourListBean;

public interface ItemDataListener {
	/**
	 * 将item中的数据传输过来
	 * @param scheduleCourBean
	 */
	public void setItemData(ScheduleCourListBean.ScheduleCourBean scheduleCourBean);
}
