/*
 * Holds one review: name, star, time and pinJiaDes come from the constructor, while avatar stays
 * null until assigned.
 */
package com.gardenor.dasheng.bean;

public class TeacherPinJiaBean {
	
	public String name;
	public String star;
	public String time;
	public String avatar;
	public String pinJiaDes;
	
	
	
	public TeacherPinJiaBean(String name, String star, String time,
			String pinJiaDes) {
		super();
		this.name = name;
		this.star = star;
		this.time = time;
		this.pinJiaDes = pinJiaDes;
	}
	


}
