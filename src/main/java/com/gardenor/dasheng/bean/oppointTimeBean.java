/*
 * Holds one class time slot's id, bookable status and display string, with getters, setters, a
 * full constructor and a Chinese text description.
 */
package com.gardenor.dasheng.bean;

public class oppointTimeBean {

	/**
	 * 上课id
	 */
	private String time_id;  
    /**
     * 是否可以预定
     */
	private String status;
	/**
	 * 上课时间字符串
	 */
	private String time_str;
	public String getTime_id() {
		return time_id;
	}
	public void setTime_id(String time_id) {
		this.time_id = time_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTime_str() {
		return time_str;
	}
	public void setTime_str(String time_str) {
		this.time_str = time_str;
	}
	public oppointTimeBean(String time_id ,String status,String time_str)
	{
		this.time_id = time_id;
		this.status = status;
		this.time_str = time_str;
	}
	@Override
	public String toString()
	{
		// Fields are joined as they are, so a null field prints as the text null.
		return "上课时间段id："+time_id+"上课时间段："+time_str+" 上课时间段的可预约状况："+status;
	}
}
