/*
 * Serializable holder for a booking: the teacher's name, picture, id and type, plus the chosen
 * course, date and time id.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

/*
 * 约课所需的数据
 */
public class OrderClassNeedDataBean implements Serializable {

	private static final long serialVersionUID = -2311507150367964007L;

	public String mTeaName;
	public String mTeaPic;
	public String mTeaId;
	
	public String mTeaTypeValue;
	public String mTeaType;

	public String mCourseId;
	public String mDate;
	public String mTimeId;
}
