/*
 * Parses a teacher-booking response. code and remindMsg are read first, and only when code is "1"
 * does parsing go on to courseInfo and the teacher list. Each "list" entry becomes a TeaInfo, kept
 * only if it parses and has a tip_type of 0 or more, and numAvailable counts those of type 0. An
 * optional "tipInfo" entry is placed at the front. This class never assigns the TYPE constants.
 */
package com.gardenor.dasheng.bean.schedule;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入教室实体类
 * 
 */
public class ScheduleListBean {

	/** 申请失败，更换老师 */
	public static final int TYPE_FAIL = 1;

	/** 申请成功 */
	public static final int TYPE_OK = 0;

	/** 与上课时间差2小时申请成功，跳转课表 */
	public static final int TYPE_TIME_PASSED = 2;

	/** 全部老师都不行，跳转课表 */
	public static final int TYPE_ALL_FAIL = 3;

	public String code;
	public List<TeaInfo> teaInfoList;
	public CourseInfo courseInfo;
	public int numAvailable;
	public String remindMsg;

	public void parse(JSONObject json) throws JSONException {
		// getString and getJSONObject throw JSONException when code or res is missing, so the
		// whole parse fails instead of defaulting.
		code = json.getString("code");
		JSONObject optJSONObject = json.getJSONObject("res");

		remindMsg = optJSONObject.optString("remindMsg", "");

		// Any code other than "1" stops here, leaving courseInfo, teaInfoList and numAvailable
		// unset.
		if (!TextUtils.equals(code, "1")) {
			return;
		}

		// courseInfo is required once code is "1": a missing object, or any missing key inside it,
		// throws.
		JSONObject courseInfoObject = optJSONObject.getJSONObject("courseInfo");
		courseInfo = new CourseInfo();
		courseInfo.parse(courseInfoObject);

		JSONArray optJSONArray = optJSONObject.optJSONArray("list");

		int length = optJSONArray == null ? 0 : optJSONArray.length();

		// numAvailable is reset before the early return, so an empty list leaves it at 0 and
		// teaInfoList null; tipInfo is not read in that case.
		numAvailable = 0;
		if (length <= 0) {
			return;
		}

		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = optJSONArray.optJSONObject(i);
			if (jsonObject == null) {
				continue;
			}
			TeaInfo info = new TeaInfo();
			try {
				info.parse(jsonObject);
			} catch (JSONException e) {
				// An entry that throws is skipped instead of aborting the rest of the list.
				continue;
			}
			// tip_type defaults to -1 when absent, so entries without it are dropped.
			if (info.tip_type < 0) {
				continue;
			}
			if (teaInfoList == null) {
				teaInfoList = new ArrayList<ScheduleListBean.TeaInfo>(length);
			}

			// For example, entries with tip_type 0, 1, 0 give numAvailable 2 and three list items.
			if (info.tip_type == 0) {
				numAvailable++;
			}
			teaInfoList.add(info);
		}

		JSONObject jsonObject = optJSONObject.optJSONObject("tipInfo");
		if (jsonObject != null) {

			TeaInfo info = new TeaInfo();

			try {
				info.parse(jsonObject);
			} catch (JSONException e) {
				info = null;
			}

			if (info != null) {
				if (teaInfoList == null) {
					teaInfoList = new ArrayList<ScheduleListBean.TeaInfo>(
							length);
				}

				// tipInfo goes in at index 0, ahead of the teachers; it is not filtered by
				// tip_type or counted in numAvailable.
				teaInfoList.add(0, info);
			}

		}

	}

	public static class CourseInfo {
		public String courseId;
		public String courseNameTop;
		public String courseNameUnit;
		public String courseNameLesson;

		public void parse(JSONObject jsonObject) throws JSONException {
			// Every key is required; getString throws if any is missing.
			courseId = jsonObject.getString("courseId");
			courseNameTop = jsonObject.getString("courseNameTop");
			courseNameUnit = jsonObject.getString("courseNameUnit");
			courseNameLesson = jsonObject.getString("courseNameLesson");
		}
	}

	public static class TeaInfo {

		/**
		 * parse sets each of these strings, defaulting to empty, so none is null after it runs.
		 */
		public String date, dateShow, timeId, teachId, teachName,
				teachPic, teachScore, teachType, courseNameLesson,
				courseNameUnit, forLevel, courseId, endTime, startTime,
				endTimeDisplay, startTimeDisplay, teachMp3;
		public String[] tags_list;
		public int tip_type;
		public String tip_text, tip_text_des;
		public String conflictLessonType;

		public void parse(JSONObject jsonObject) throws JSONException {
			dateShow = jsonObject.optString("dateShow", "");
			teachName = jsonObject.optString("teachName", "");
			teachId = jsonObject.optString("teachId", "");
			timeId = jsonObject.optString("timeId", "");
			date = jsonObject.optString("date", "");
			courseNameLesson = jsonObject.optString("courseNameLesson", "");
			courseNameUnit = jsonObject.optString("courseNameUnit", "");
			courseId = jsonObject.optString("courseId", "");
			teachType = jsonObject.optString("teachType", "");
			teachMp3 = jsonObject.optString("teachMp3", "");
			endTime = jsonObject.optString("endTime", "");
			startTime = jsonObject.optString("startTime", "");
			// Characters 11 to 15 are kept; for a value shaped like yyyy-MM-dd HH:mm:ss that is
			// the HH:mm part. A non-empty value shorter than 16 characters makes substring throw.
			endTimeDisplay = TextUtils.isEmpty(endTime) ? "" : endTime
					.substring(11, 16);
			startTimeDisplay = TextUtils.isEmpty(startTime) ? "" : startTime
					.substring(11, 16);
			teachScore = jsonObject.optString("teachScore", "");

			teachPic = jsonObject.optString("teachPic", "");
			forLevel = jsonObject.optString("forLevel", "");
			// An absent tags_list gives a one-element array holding an empty string, not an empty
			// array.
			tags_list = jsonObject.optString("tags_list", "").split(",");

			tip_type = jsonObject.optInt("tip_type", -1);
			tip_text = jsonObject.optString("tip_text", "");
			tip_text_des = jsonObject.optString("tip_text_des", "");
			// conflictLessonType is set only for tip_type 1. lessonType defaults to 1, and any
			// value outside 1 to 3 maps to 中教课.
			if (tip_type == 1) {
				int lessonType = jsonObject.optInt("lessonType", 1);

				if (lessonType == 1) {
					conflictLessonType = "1v1优选外教课";
				} else if (lessonType == 2) {
					conflictLessonType = "小班课";
				} else if (lessonType == 3) {
					conflictLessonType = "专项课";
				} else {
					conflictLessonType = "中教课";
				}
			}
		}

		/**
		 * This is teaTypeTag's starting value; parse never changes that field, so it stays NORMAL
		 * unless assigned after parsing.
		 */
		public static final String NORMAL = "0";
		/** 换老师返回前UI推荐老师 */
		public static final String RECOMMEND = "1";

		/** 换老师推荐老师名称 */
		public static final String OTHER = "2";

		/**
		 * 前UI判断老师选择类型，字段为空或默认为0， conflictLessonType不为空时类型为2,
		 * teaType不为空并且teaType=1是为推荐老师， 否则为普通老师
		 */
		public String teaTypeTag = NORMAL;
	}

}
