/*
 * Turns a recommended-course JSON object into a schedule row by reusing ScheduleCourBean's fields.
 * parseCourse reads lessonType into type and branches on it. Type 0 sets lessonType 6, classTypeId
 * 1 and itemUIType 1002 and reads the full field set. Type 1 sets lessonType 5, classTypeId 13 and
 * itemUIType 10 and reads only id, title, pic, the teacher fields and the times. Any other type
 * leaves every field except type unchanged.
 */
package com.gardenor.dasheng.bean.schedule;

import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.util.DensityUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * msg获取课程详情类
 * 
 */
public class RecommendCourse extends ScheduleCourListBean.ScheduleCourBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int type;
	public int classType;// 课程类型 1普通课 2体验课 ...

	public String id;// 课程id
	public String title;// 课程名称
	public String pic;// 课程头像
	public String tag;// 课程标签
	/**
	 * teaName declared here hides the inherited teaName, so code holding this object as a
	 * ScheduleCourBean reads the inherited field, which parseCourse does not set.
	 */
	public String teaName;// 老师姓名
	public String teaId;// 老师Id
	public String startTime;// 开始时间 （拿来展示的 6.25 22:20）
	public String endTime;// 结束时间
	public String partakeNum;// 报名人数（拼团的时候）
	public String baomingNum;// 已有多少人报名
	public String originPrice;// 原价
	public String nowPrice;// 现价 (后面带上了单位)
	public String nowPriceNum;// 现价数字
	public String nowPriceUnit;// 单位(抵用券等判断是否需要转入抵用券)
	public String pdfUrl;// 下载的试听课pdf
	public String shareUrl;
	public int hongbao; //课程介绍是否判断红包是否用完
	public boolean useCash;// 是否可抵扣金钱券（拼团）

	// 是否需要推荐(开课10s的地方)
	public int isRecommend; // 轮播广告，0是，1不是

	public int appointFlag; // 1普通 2插播 3插班

	public int is_charge; // 是否收费：1收费，0不收费

	public static final int TYPE_OPEN_CLASS = 0;
	public static final int TYPE_TESE_BANKE = 1; // 特色班课

	/**
	 * 解析拼团数据
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	public void parseCourse(JSONObject jsonObject) throws JSONException {
		// 0 is the fallback passed to DensityUtil.parseInt, and 0 equals TYPE_OPEN_CLASS.
		type = DensityUtil.parseInt(jsonObject.optString("lessonType"), 0);
		if (type == TYPE_OPEN_CLASS) {
			this.lessonType = 6;
			this.classTypeId = 1;
			this.itemUIType = 1002;
			id = jsonObject.optString("id");
			title = jsonObject.optString("title");
			pic = jsonObject.optString("pic");
			tag = jsonObject.optString("tag");
			teaName = jsonObject.optString("teaName");
			// teaPic is the inherited field, while teaName and teaId are this class's own.
			teaPic = jsonObject.optString("teaPic", "");
			teaId = jsonObject.optString("teaId", "");
			startTime = jsonObject.optString("time");
			endTime = jsonObject.optString("end_time");
			// partakeNum defaults to "0" when absent; most other strings here fall back to
			// optString's empty default.
			partakeNum = jsonObject.optString("partakeNum", "0");
			originPrice = jsonObject.optString("origin_price");
			nowPrice = jsonObject.optString("now_price");
			nowPriceNum = jsonObject.optString("nowPriceNum");
			nowPriceUnit = jsonObject.optString("nowPriceUnit");
			classType = DensityUtil.parseInt(jsonObject.optString("classType", ""), 0);
			// isRecommend and is_charge both default to 1, so a missing key means not a carousel
			// ad and charged, going by the field notes.
			isRecommend = DensityUtil.parseInt(jsonObject.optString("isRecommend", "1"), 1);
			appointFlag = DensityUtil.parseInt(jsonObject.optString("appointFlag", ""), 0);
			is_charge = DensityUtil.parseInt(jsonObject.optString("is_charge", "1"), 1);
			// useCash is true only for the exact string "1" under isMoney; "0", empty or any other
			// value gives false.
			useCash = jsonObject.optString("isMoney", "").equals("1"); // 1可用，0不可用
			baomingNum = jsonObject.optString("appointNum");
			pdfUrl = jsonObject.optString("pdf");
			bbsIsVideo = jsonObject.optString("bbsIsVideo", "").equals("1"); // bb视频,1是，其他为不是；
			shareUrl = jsonObject.optString("shareUrl");
			hongbao = DensityUtil.parseInt(jsonObject.optString("hongbao", "0"), 0);
		} else if (type == TYPE_TESE_BANKE) {
			this.lessonType = 5;
			this.classTypeId = 13;
			this.itemUIType = 10;
			id = jsonObject.optString("id");
			title = jsonObject.optString("title");
			pic = jsonObject.optString("pic");
			teaName = jsonObject.optString("teaName");
			teaId = jsonObject.optString("teaId");
			startTime = jsonObject.optString("startTime");
			endTime = jsonObject.optString("endTime");
		}
	}
}
