package com.gardenor.dasheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Status flags mix String and int types; compare each with the values in its own field comment. A
 * String field with no default here stays null until it is assigned.
 */
public class LookLessionInfoBean implements Serializable {
	/**
	 * Fixed serialVersionUID so that Java serialization accepts stored instances after fields are
	 * added. Changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -994733310975029520L;
	// ************* 首页部分回显数据 *******************
	/** 课程id **/
	public String courseId;
	/** 课程名称 **/
	public String courseName;
	/** 主课程名称 **/
	public String courseTopName;
	/** 次课程名称 **/
	public String courseSubName;
	/** 课程标志 **/
	public String courseJcType;
	/** 教师教过的课程类型 **/
	public String teachType;
	/** 教师教过的课程类型id 'zh'=>'中文', */
	public String teachTypeId;
	/** 课程图片 **/
	public String coursePicture;
	/** 老师id **/
	public String teaId;
	/** 教师名字 **/
	public String teachName;
	/** 老师图片 **/
	public String teachPic;
	/** 预约id（获取预约信息的id） **/
	public String appointId;
	/** 老师和学生的关系 **/
	public String isRelation;
	/** 课程链接 **/
	public String courseUrl;
	/** 老师给课程的所有评价（0未评价1在评价） **/
	public String isEvaluate;
	/** 是否是预览课(是否是试听课) **/
	public String isPreview;

	/**
	 * 老师所有的评分系列参数
	 */
	/** 'Y':允许有评价 'N':不允许有评价 **/
	public String isEvAailable;
	/** 是否参与总分 **/
	public String isGrading;
	/** 老师是否含有录音师评 **/
	public String isAc;
	/** 老师的评论打分占用的点数（和isEvaluate一起使用） **/
	public String usePoint;
	/** 评论是否是新的 **/
	public String isNewGrading;

	// ************* 课程详情回显数据 *******************
	/** 课程开课时间 **/
	public String startTime;
	/** 课程结束时间 **/
	public String endTime;
	/** 教师的skype号 **/
	public String teaSkype;
	/** 教师qq **/
	public String teaQQ;
	/** 教师手机号 **/
	public String isPhone;
	/** 是否可以钉钉评价 **/
	public String canUserAppInClass;
	/** 语音资源列表 **/
	public ArrayList<String> audioUrl;
	/** 语音id列表 **/
	public ArrayList<String> voiceUrl;
	/** 视频沟通聊天url **/
	public String chatHistoryUrl = "";
	/** 0预约课 1被买课 **/
	public int appointType = 0;
	/** 试听课作业完成状态(0未完成1完成2批改中3点评查看) **/
	public int previewCompleteStatus;
	/** 启能作业完成状态(0未完成1完成2批改中3点评) **/
	public int workCompleteStatus;
	/** 老师最新的作业(如果老师对学生的作业停留的评论只有文字类的评论) **/
	public String homeWorkPdf;
	/** 老师是否可以修改课程类型 **/
	public String isCanModfiyClassType;
	/** 能否取消课程 **/
	public String isCancelClass = "";
	/** 取消课程时限 **/
	public float cancelTime;
	/** 取消课程提示 **/
	public String cancelTimeTxt;
	/** 课程是否可以出售 **/
	public String isSale;
	/** 视频bbs(论坛用户)是否有录像 **/
	public int bbsIsVideo = 0;
	/** 是否重修 **/
	public String isModfiyClassType = "n";

	public String courseSubId;
	/** 老师是否能修改教材——教材ID **/
	public String isCanModfiyTextBook;
	/** 是否能用语音评论老师 0能 1不能 **/
	public String hasVoice;

	/** 课后作业完成状态(0未完成1完成2批改中3点评查看) **/
	public int exerciseCompleteStatus;
	public String cancelCourseNotify;
	/** 是否有课后作业(0没有1有) **/
	public int isHaveExercise;
	/** 是否有启能作业 (0没有1有) **/
	public int isHaveWork;
	/** 是否可以评论老师(0可以1不可以) **/
	public int evaReadStatus;

	/**
	 * True only when appointType is exactly 1. The default 0, and any other value, count as not
	 * this class type.
	 */
	public boolean isBeimeiClass() {
		return appointType == 1;
	}

}
