/*
 * Parses a schedule response into one list of ScheduleCourBean rows. Supported lessons from "list"
 * come first, then tip rows from "tips" whose tipType is "1". The optional "lookBackTips" object
 * is bound with fastjson. Each lesson row is built by CourseItemBean.parse, which picks fields per
 * lessonType and returns an OpenClassBean for type 6; each tip goes through parseTips as a
 * lessonType -1 row. parseRes appends to any list it already holds rather than clearing it.
 */
package com.gardenor.dasheng.bean.schedule;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.network.ParsableRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课表数据集合
 * 
 */
public class CourseListBean implements ParsableRes {

	/** 可申请点评 */
	public static final int COURSE_STATE_ZERO = 0;
	/** 已申请 */
	public static final int COURSE_STATE_ONE = 1;

	public String remindMsg;// 提示信息

	public int totalPage;// 总记录数

	public int code;

	public String lastDate;

	public String Noevaluation;// 是否有未评价的课程

	public List<ScheduleCourListBean.ScheduleCourBean> list;

	public LookBackTip lookBackTip;

	@Override
	public void parseRes(JSONObject object) throws JSONException {
		remindMsg = object.optString("remindMsg", "");
		// totalPage becomes 0 when the key is absent.
		totalPage = object.optInt("totalPage");
		Noevaluation = object.optString("Noevaluation");
		JSONArray array = object.optJSONArray("list");
		// A missing "list" array gives length 0, so the lesson loop is skipped.
		int length = array == null ? 0 : array.length();

		JSONArray jsonArray = object.optJSONArray("tips");

		int tips = jsonArray == null ? 0 : jsonArray.length();
		for (int i = 0; i < length; i++) {
			// The list is created lazily with room for both arrays, so it stays null only when
			// both arrays are missing or empty; if they have entries but none qualify, it is an
			// empty list.
			if (list == null) {
				list = new ArrayList<ScheduleCourListBean.ScheduleCourBean>(length
						+ tips);
			}
			JSONObject json = array.optJSONObject(i);

			// A row without lessonType reads -1, which the filter accepts, so it is still parsed
			// through the default branch; lessonType 4, for example, is dropped.
			int lessonType = json.optInt("lessonType", -1);

			if (!checkIfLessonTypeSupport(lessonType)) {
				continue;
			}

			ScheduleCourListBean.ScheduleCourBean bean = CourseItemBean.parse(json);

			list.add(bean);
		}

		for (int i = 0; i < tips; i++) {
			if (list == null) {
				list = new ArrayList<ScheduleCourListBean.ScheduleCourBean>(length
						+ tips);
			}
			JSONObject optJSONObject = jsonArray.optJSONObject(i);
			// 目前写死,tip都是开课前的tip正适合通用的type
			if (!checkIfLessonTypeSupport(-1)) {
				continue;
			}
			ScheduleCourListBean.ScheduleCourBean parseTips = CourseItemBean
					.parseTips(optJSONObject);
			// Only tips whose tipType is exactly "1" are kept; tips of any other type, or with
			// none, are dropped.
			if (TextUtils.equals(parseTips.tipType,
					CourseItemBean.TIP_TYPE_1)) {
				list.add(parseTips);
			}
		}

		JSONObject optJSONObject = object.optJSONObject("lookBackTips");

		if (optJSONObject != null) {
			// The object is turned back into a string and bound by fastjson onto LookBackTip's
			// public fields by key name.
			lookBackTip = JSON.parseObject(optJSONObject.toString(),
					LookBackTip.class);
		}
	}

	/** -1 表示开课前提示 */
	public boolean checkIfLessonTypeSupport(int lessonType) {
		// Accepts lessonTypes 1, 2, 3, 5, 6, 7, 8 and -1; 4 and any other value are rejected.
		return (lessonType == 1) || (lessonType == 2)
				|| (lessonType == 3)
                || (lessonType == 5) || (lessonType == 6)
                || (lessonType == 7) || (lessonType == -1)
                || (lessonType == 8);
	}

	public boolean enableCountDown() {
		// Always true; it takes nothing from the response.
		return true;
	}
	
	/**
	 * Filled by fastjson from the lookBackTips object, which matches its keys to these field
	 * names.
	 */
	public static class LookBackTip {
		public String text;
		public String lastTime;
		public String appointId;
		public int lessonType;
	}

	/** 单个item bean */
	public static class CourseItemBean extends ScheduleCourListBean.ScheduleCourBean {

		/**
		 * parseRes keeps a tip only when its tipType equals this value.
		 */
		public static final String TIP_TYPE_1 = "1";

		/**
		 * Builds a plain ScheduleCourBean, not a CourseItemBean, except for type 6, which yields
		 * an OpenClassBean.
		 */
		public static ScheduleCourListBean.ScheduleCourBean parse(JSONObject json) {
			int lessonType = json.optInt("lessonType", -1);
			ScheduleCourListBean.ScheduleCourBean bean = new ScheduleCourListBean.ScheduleCourBean();
			bean.courseNameTop = json.optString("courseNameTop", "");
			bean.courseID = json.optString("courseID", "");

			// After the shared name and id fields, the switch sets the type-specific names: 1 and
			// 3 read courseNameLesson, 2 reads courseName, and 5 reads lessonName into
			// courseNameLesson.
			switch (lessonType) {
			case 1:
			case 3:
				bean.courseNameLesson = json.optString("courseNameLesson", "");
				break;

			case 2:
				bean.courseName = json.optString("courseName");
				break;

			case 5:
				bean.courseNameLesson = json.optString("lessonName");
				bean.courseName = json.optString("courseName");
				break;

			case 6:
				OpenClassBean openBean = new OpenClassBean();
				openBean.parseHistoryInfo(json);
				openBean.lessonType = lessonType;
				// Type 6 returns early, so none of the common fields below are set on the
				// OpenClassBean; it has only what parseHistoryInfo fills plus lessonType.
				return openBean;
				
			case 7:
				// Overwrites the courseID read above, so type 7 rows take their id from the "id"
				// key.
				bean.courseID = json.optString("id");
				bean.courseName = json.optString("lessonName");
				break;

			case 8:
				bean.clickTip = json.optString("clickTip");
				bean.courseNameLesson = json.optString("lessonName");
				// Replaces the courseNameTop read above with courseLevel for type 8 rows.
				bean.courseNameTop = json.optString("courseLevel");
				break;

			default:
				break;
			}

			int classId = ScheduleCourListBean.ScheduleCourBean.makeClassTypeId(lessonType);
			// classTypeId is read from JSON only when makeClassTypeId returns -1; a missing key
			// then gives 0.
			bean.classTypeId = classId == -1 ? json.optInt("classTypeId")
					: classId;

			bean.roomId = json.optString("roomId", "");
			bean.appointId = json.optString("appointId", "");

			bean.courseTimeEnd = json.optString("endTime", "");
			bean.courseTimeStart = json.optString("startTime", "");

			bean.courseNameUnit = json.optString("courseNameUnit", "");
			bean.courseCover = json.optString("courseCover", "");
			bean.costText = json.optString("costText", "");
			bean.costType = json.optString("costType", "");

			bean.teachType = json.optString("teachType", "");
			bean.teachTypeText = json.optString("teachTypeText", "");

			bean.teaID = json.optString("teacherID", "");
			bean.teaName = json.optString("teacherName", "");
			bean.teaPic = json.optString("teacherPic", "");
			
			bean.isPreview = json.optString("isPreview", "");
			bean.absent = json.optString("absent", "");
			bean.absentText = json.optString("absentText", "");
			// Only the number 1 sets bbsIsVideo; a missing key reads as 0.
			bean.bbsIsVideo = json.optInt("bbsIsVideo") == 1;
			bean.canUserAppInClass = json.optString("canUseAppInClass", "");
			// commentEntry defaults to "n" when absent, unlike the other strings, which default to
			// empty.
			bean.commentEntry = json.optString("commentEntry", "n");
			bean.isGrading = json.optString("isGrading", "");
			bean.lessonType = lessonType;
			bean.lessonTypeText = json.optString("lessonTypeText", "");

			return bean;
		}

		public static ScheduleCourListBean.ScheduleCourBean parseTips(JSONObject json) {
			// Unlike parse, this returns a CourseItemBean; lessonType -1 marks it as a tip row.
			CourseItemBean bean = new CourseItemBean();

			bean.lessonType = -1;
			bean.tipType = json.optString("tipType");
			bean.num = json.optString("num");
			// tipText is fixed text rather than read from JSON; nothing here replaces the #
			// placeholder with num.
			bean.tipText = "你还差 # 节课才达成周目标";
			bean.tipTextDesc = json.optString("tipTextDesc");
			return bean;
		}
	}
}
