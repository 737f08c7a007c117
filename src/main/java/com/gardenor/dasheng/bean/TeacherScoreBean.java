/*
 * Carries a score result: code, point, good and bad come from the constructor, while complaint,
 * tags and commentList stay null until assigned directly.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class TeacherScoreBean {

	// 成功状态码
	public int code;
	// 总评分
	public String point;
	// 满意项目
	public String good;
	// 不满意项目
	public String bad;

	// 投诉
	public String complaint;

	// 其他评价
	public List<String> tags;

	// 好评、差评两行
	public List<String> commentList;

	public TeacherScoreBean(int code, String point, String good, String bad) {
		super();
		this.code = code;
		this.point = point;
		this.good = good;
		this.bad = bad;
	}

}
