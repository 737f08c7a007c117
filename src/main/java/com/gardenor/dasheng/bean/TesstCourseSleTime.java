/*
 * Holds one selectable time slot as two strings, its display text and an open flag, filled by the
 * constructor or changed through the setters.
 */
package com.gardenor.dasheng.bean;

public class TesstCourseSleTime {

	private String isOpen;
	// 0 未被选择
	// -1 已经被选择
	private String timeStr;

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public TesstCourseSleTime(String isOpen, String timeStr) {
		super();
		this.isOpen = isOpen;
		this.timeStr = timeStr;
	}
}
