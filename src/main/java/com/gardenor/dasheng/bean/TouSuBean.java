package com.gardenor.dasheng.bean;

import java.util.List;

//申请投诉时，接口返回的实体类
public class TouSuBean {
	/**
	 * code and is_show_video are Strings, so compare them with "1" and "Y", not numbers or
	 * booleans.
	 */
	public String code;  //1表示可以投诉，
	public String remindMsg;  //提示信息
	public String complant;  //投诉分类
	public String is_show_video;   //如果为Y，则表示可以展示上传视频
	public List<TeacherLabelBean> teaLabels;   //是投诉的相关理由
	
}
