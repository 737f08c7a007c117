/*
 * Pairs a bookable time slot string with an isOpen flag, which is kept as a String, so callers
 * compare its text rather than test a boolean.
 */
package com.gardenor.dasheng.bean;

/**  
 * 可预约体验课时间
 */
public class TestCourseTime {

	    private String isOpen;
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
		/**
		 * This is the only constructor, so both values must be supplied when an instance is
		 * created.
		 */
		public TestCourseTime(String isOpen, String timeStr) {
			super();
			this.isOpen = isOpen;
			this.timeStr = timeStr;
		}
		
		
}
