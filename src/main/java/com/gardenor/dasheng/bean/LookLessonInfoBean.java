/*
 * Holds what is shown for one booked lesson: teacher and course details, times, permission flags,
 * a menu of record items, homework state, share info and billing hints. Most flags are strings or
 * ints whose meanings are given in the field notes. The only logic is isBeimeiClass, which reads
 * appointType, and getPdfUrls, which builds the document list from courseUrl and courseUrlList.
 * The nested VideoShare and RecordItem types are Serializable like the outer class.
 */
package com.gardenor.dasheng.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LookLessonInfoBean implements Serializable {

	private static final long serialVersionUID = -994733310975029520L;
	public String appointId;

	public String teaId;
	public String teaQQ;
	public String courseUrl;
	public List<String> courseUrlList;
	public String courseId;
	public String courseName;
	public String coursePicture;
	public String courseJcType;

	public String teachName;

	public String teachPic;
	public String startTime;
	public String endTime;
	public float cancelTime;
	public String cancelCourseNotify;
	public String teaSkype;
	/**
	 * 是否考勤状，考勤  考勤
	 */
	public String absent;
	
	public String courseTopName;
	public String courseTopId;
	public String courseSubId;
	public String courseSubName;
	
	/**
	 * 是否能申请退课 
	 */
	public String isCancelClass = "";
	
	/**
	 * 取消课行为的描述
	 */
	public String cancelTimeTxt;
	
	/**
	 * 是否能修改课程类型 
	 */
	public String isModfiyClassType = "n";
	
	/**
	 * 是否有语音作业
	 */
	public String hasVoice;
	
	/**
	 * 是否能访问恐龙
	 */
	public String canUserAppInClass;
	
	/**
	 * 是否能修改教材 
	 */
	public String isCanModfiyTextBook;
	
	/**
	 * 是否能申请字幕翻译
	 */
	public String isEvaluate;
	
	
	
	/**
	 * 好友的老师
	 * y代表是好友的老师(即是学生中的一位悄悄话好友龄老师,目前就是和多个学生一起上课的经典这节课),n代表不是
	 */
	public String isRelation;
	
	/** 是否申请了随堂 **/
	public String isSale;
	
	/** 是否有录音评估, y,无刷新版本, n有刷新版本 **/
	public String isEvAailable;
	/** 语音录音列表: 录音, 报告, 课后作业, 更新级别, 历史回顾 等 */
	public List<RecordItem> menus;
	
	/** 录音进度叹号 **/
	public String isAc;
	
	/** 公立课/备美 **/
	public String lessonType;
	
	/**0表示普通课，1表示是备美课*/
	public int appointType = 0;
	/** 猜测上课类型 **/
	public String isCanModfiyClassType;
	/**是否能打电话**/
	public String isPhone;
	
	/**
	 * Title, text, picture and link used when sharing the lesson video.
	 */
	public static class VideoShare implements Serializable {
		public String title;
		public String content;
		public String pic;
		public String url;
	}
	
	/** 分享信息 **/
	public VideoShare videoShare;
	public String teachType;
	public String teachTypeId;
	/**
	 * Has its own serialVersionUID, separate from the outer class's; showDelete is bound to the
	 * JSON key showdelete through JSONField, while the other fields use their own names.
	 */
	public static class RecordItem implements Serializable {
		private static final long serialVersionUID = -994733310975029550L;
		public String type;
		public String text;
		/** 点击是否显示 **/
		public int isShow;
		/**  1代表蓝色，2代表红色，其他默认黑色，后台需要已经写成链接样式 ,按钮记录状态**/
		public int status;
		/** 状态文字，后台需要已经写成链接样式，外面标上[]再前面 **/
		public String statusText;
		public String clickTip;
		public ArrayList<String> multiVideoUrl;
		/**
		 * 在线学习里面, 能否清理缓存
		 *
		 * 1: 显示
		 * 其他: 不显示
		 */
		@JSONField(name = "showdelete")
		public int showDelete;
	}
	
	public String isNewGrading;
	
	/**
	 * 是否有评估过
	 */
	public String isGrading;
	
	/** 是否预习课 **/
	public String isPreview;
	
	/**
	 * 预习课任务完成状态,1完成
	 */
	public int previewCompleteStatus;

	/** 预习测试状态，-1是重做，0不显示，1通过 **/
	public int evaReadStatus;
	
	/** 练习PDF链接 **/
	public String homeWorkPdf;
	
	/** 习题完成状态 **/
	public int exerciseCompleteStatus;

	public int isHaveExercise;
	
	/** 练练看任务完成状态 **/
	public int workCompleteStatus;
	
	/** 0发布练练看作业,1发布作品作业 **/
	public int isHaveWork;
	
	/** 是否有课件exe,1有 **/
	public int isCanUpHomeWork;
	
	/** 可能有的音频作业 **/
	public ArrayList<String> audioUrl;

	/** 可能有的图片作业 **/
	public ArrayList<String> voiceUrl;

	/**
	 * 0:上自动化课,
	 * 1:上非自动化课,
	 * 计费点:(0:按自动化计费,1:按非自动化计费),
	 * -1:表示出错了
	 */
	public int blitz;

	/** 消耗现金流的提示文字 */
	public String consumeText;

	/** 应用下载地址,空说明不需要升级 */
	public String apkDownLoadUrl;
	
	/** 问答区是否开启视频功能(1:开启,0:不开启)*/
	public int bbsIsVideo = 0;

	public String chatHistoryUrl = "";

	/**
	 * @return 判断是不是备美课
	 */
	public boolean isBeimeiClass(){
		// Only appointType 1 gives true; the default 0 and any other value give false.
		return appointType == 1;
	}
	/** 非必要信息 **/

	/** 购买升级 **/
	public String usePoint;

	/** 购买升级提示 **/
	public String upgradeInfo;

	/**
	 * 美国宝贝是否分享
	 */
	public int babyShare;

	/**
	 * Creates courseUrlList on first use and appends courseUrl to it on every call, returning the
	 * stored list itself. For example, a list holding two URLs has three entries after one call,
	 * the last being courseUrl, which may be null.
	 */
	public List<String> getPdfUrls()
	{
		if (courseUrlList == null)
		{
			courseUrlList = new ArrayList<String>();
		}
		courseUrlList.add(courseUrl);
		return courseUrlList;
	}

}
