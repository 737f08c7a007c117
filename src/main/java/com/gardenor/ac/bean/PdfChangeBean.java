/*
 * Plain bean for a page change: command, course id, current page, position and total, with
 * accessors and a toString for logging.
 */
package com.gardenor.ac.bean;

public class PdfChangeBean {
	private String cmd;
	private String course_id;
	private String currentPage;
	/**
	 * pos and total are ints, while currentPage is kept as a string.
	 */
	private int pos;
	private int total;
	
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getCourse_id() {
		return course_id;
	}
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}
	public String getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	@Override
	public String toString() {
		return "PdfChangeBean [cmd=" + cmd + ", course_id=" + course_id
				+ ", currentPage=" + currentPage + ", pos=" + pos + ", total="
				+ total + "]";
	}
	
}
