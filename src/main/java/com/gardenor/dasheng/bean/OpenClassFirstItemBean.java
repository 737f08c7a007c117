/*
 * Describes the single course shown as the first schedule item. It is built from a RecommendCourse
 * by copyFrom, or from the first element of a server list by parse2Bean. time and end_time hold
 * epoch seconds as text. The status helpers turn them into minutes before start and lesson length,
 * then pick label text by comparing those against GOTO_CLASS_BEFORE in minutes.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DateTimeUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 日程显示课程item信息
 */
public class OpenClassFirstItemBean extends ScheduleCourListBean.ScheduleCourBean implements Serializable {
	public static final int GOTO_CLASS_BEFORE = 60;
	private static final long serialVersionUID = 1L;

	public int appointFlag;
	public int classType = 0;
	public int viewType = 0;
	/**
	 * teaName and pic hide the fields of the same name in ScheduleCourBean. Code that reads them
	 * through a superclass reference sees the superclass values, not these.
	 */
	public String teaName;
	public int is_charge = 1;
	public String now_price;
	public String origin_price;
	public String time;
	public String pic;
	public String id;
	public String pdf;
	public int position;
	public String title;
	public String appointNum;
	public String end_time;
	public boolean showRecommendTag = false;
	
	/** 在线人数  */
	public int partakeNum;
	/** 是否为精选课程 */
	public int isRecommend;
	
	/**
	 * Unlike OpenClassBean.copyFrom, this copies no partakeNum, tag or teacher ID and sets
	 * itemUIType to 10. appointId is set to "".
	 */
	public static OpenClassFirstItemBean copyFrom(RecommendCourse rc) {
		OpenClassFirstItemBean bean = new OpenClassFirstItemBean();
		bean.appointFlag = rc.appointFlag;
		bean.appointId = "";
		bean.classType = rc.classType;
		bean.classTypeId = rc.classTypeId;
		bean.is_charge = rc.is_charge;
		bean.now_price = rc.nowPrice;
		bean.origin_price = rc.originPrice;
		bean.isRecommend = rc.isRecommend;
		
		bean.pdf = rc.pdfUrl;
		bean.pic = rc.pic;
		bean.appointNum = rc.baomingNum;
		bean.end_time = rc.endTime;
		bean.id = rc.id;
		bean.teaName = rc.teaName;
		bean.title = rc.title;
		bean.time = rc.startTime;
		bean.itemUIType = 10;
		bean.bbsIsVideo = rc.bbsIsVideo;
		return bean;
	}

	
	/**
	 * 获取公开课课程信息
     * @param obj 后台传输的数据
     * @throws JSONException 
     */
	public static OpenClassFirstItemBean parse2Bean(JSONObject obj) throws JSONException {
			if (obj.getInt("code") == 1) {
				//数据封装
				JSONObject jobjRes = obj.getJSONObject("res");
				JSONArray dataArr = jobjRes.optJSONArray("list"); 
				int length = dataArr == null ? 0 : dataArr.length();
				JSONObject data;
				//只要一条数据
				if (length > 0) {
					// An element that is not a JSONObject throws ClassCastException.
					data = (JSONObject) dataArr.get(0);
					OpenClassFirstItemBean openBean = new OpenClassFirstItemBean();
					openBean.appointFlag = data.getInt("appointFlag");
					openBean.appointId = data.optString("appoint_id");
					openBean.classType = data.optInt("classType");
					// A missing classTypeId defaults to 1, while the other optInt fields default
					// to 0.
					openBean.classTypeId = data.optInt("classTypeId", 1);
					openBean.is_charge = data.getInt("is_charge");
					openBean.now_price = data.optString("now_price");
					openBean.origin_price = data.optString("origin_price");
					openBean.pdf = data.optString("pdf");
					openBean.pic = data.optString("pic");
					openBean.appointNum = data.optString("appointNum");
					openBean.end_time = data.optString("end_time");
					openBean.id = data.optString("id");
					openBean.partakeNum = data.optInt("partakeNum");
					openBean.teaName = data.optString("teaName");
					openBean.time = data.optString("time");
					openBean.title = data.optString("title");
					openBean.itemUIType = 1002;
					openBean.bbsIsVideo = data.optInt("bbsIsVideo") == 1 ? true : false;
					return openBean;
				}
			}
			return null;
	}

	/**
	 * <p>距离上课时间（分钟）
	 */
	public long getTimeBeforeClassBegin() {
		// Integer division truncates toward zero before the +1. A start 90 s away gives 1+1=2, and
		// 30 s after start gives 0+1=1. The value only reaches 0 a full minute after start. A time
		// that does not parse counts as 0, which gives a very large negative value.
		return (DensityUtil.parseLong(time, 0) * 1000 - System.currentTimeMillis()) / (60 * 1000) + 1;
	}

	public long getLengthOfLesson() {
		// Converts seconds to minutes, so an end 3600 after the start gives 60.
		return (DensityUtil.parseLong(end_time, 0) - DensityUtil.parseLong(time, 0)) / 60;
	}

	public String getSignUpText() {
		// Shows "进入教室" while minutes before start are below 60 and above minus the lesson length.
		// For a 45-minute lesson that covers the values 59 down to -44. Otherwise it shows the
		// relative day of time.
		return getTimeBeforeClassBegin() < GOTO_CLASS_BEFORE && getTimeBeforeClassBegin() > -getLengthOfLesson() ? "进入教室"
				: DateTimeUtil.formatRelativeDay(time);
	}

	public String getOnLineNumber() {
		// The online count shows when minutes are in (-60, 0]. Otherwise the sign-up count shows
		// when it is at least 50. Text that does not parse falls back to 100, so it passes that
		// test and is shown as is.
		return getTimeBeforeClassBegin() <= 0 && getTimeBeforeClassBegin() > -GOTO_CLASS_BEFORE ? "在线:" + partakeNum + "人"
				: DensityUtil.parseInt(appointNum, 100) >= 50 ? "报名:" + appointNum + "人" : "火热报名中";

	}

	/**
	 * 获取课程状态描述 
	 */
	public String getTimerText() {
		// This label stays when the minutes value is at or below 0 and above minus the lesson
		// length, which is during the lesson. A value of 60 or more, or the end of the lesson,
		// gives the booked or book label chosen by appointFlag. Each getTimeBeforeClassBegin call
		// reads the clock again, so the calls can differ across a minute boundary.
		String tip = "正在上课";
		if (1 == appointFlag) {
			// 已预约
			if (getTimeBeforeClassBegin() > 0 && getTimeBeforeClassBegin() < GOTO_CLASS_BEFORE) {
				tip = "距上课还有" + getTimeBeforeClassBegin() + "分钟";
			} else if (getTimeBeforeClassBegin() > 0 || getTimeBeforeClassBegin() <= -getLengthOfLesson()) {
				tip = "已预约";
			}
		} else {
			if (getTimeBeforeClassBegin() > 0 && getTimeBeforeClassBegin() < GOTO_CLASS_BEFORE) {
				tip = "距上课还有" + getTimeBeforeClassBegin() + "分钟";
			} else if (getTimeBeforeClassBegin() > 0 || getTimeBeforeClassBegin() <= -getLengthOfLesson()) {
				tip = "预 约";
			}
		}
		return tip;
	}
}
