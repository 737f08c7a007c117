/*
 * Result of a teacher-comment list request: return code, total page count, message and the
 * comments; the constructor stores the given list without copying it.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

/**
 * 获取教师评价列表返回参数
 */
public class CommentInfoBean {
	/** 返回码 */
	public int code;
	/** 总页数 */
	public int totalPageNum;
	/** 评价内容 */
	public List<TeacherPinJiaBean> list;
	/** 提示信息 */
	public String remindMsg;

	public CommentInfoBean(int code, int totalPageNum,
			List<TeacherPinJiaBean> list, String remindMsg) {
		super();
		this.code = code;
		this.totalPageNum = totalPageNum;
		this.list = list;
		this.remindMsg = remindMsg;
	}

}
