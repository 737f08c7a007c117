/*
 * Parses an open-class list response into the inherited schedule fields. It reads the reminder,
 * page count and optional teacher info, then turns each classList entry into a course.
 */
package com.gardenor.ac.bean;

import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.network.ParsableRes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenClassListBean extends ScheduleCourListBean implements ParsableRes {

	public String remindMsg;
	public String teaId;
	public String teaName;
	public String teaPic;
	public String desc;
	public String code;


	@Override
	public void parseRes(JSONObject obj) throws JSONException {
		// getString throws JSONException when remindMsg is missing; all other keys are optional.
		remindMsg = obj.getString("remindMsg");
		totalPageNum = obj.optInt("totalPage");
		JSONObject jTeaInfo = obj.optJSONObject("teaInfo");
		if (jTeaInfo != null) {
			teaId = jTeaInfo.optString("teaId");
			teaName = jTeaInfo.optString("teaName");
			teaPic = jTeaInfo.optString("teaPic");
			desc = jTeaInfo.optString("desc");
		}
		JSONArray jArr = obj.optJSONArray("classList");
		int num = jArr == null ? 0 : jArr.length();
		for (int i = 0; i < num; i++) {
			// The list is created only when classList has entries, so an empty or absent array
			// leaves it as it was.
			if (mScheduleCourBeanList == null) {
				mScheduleCourBeanList = new ArrayList<ScheduleCourBean>();
			}
			RecommendCourse bean = new RecommendCourse();
			bean.parseCourse(jArr.getJSONObject(i));
			bean.isRecommend = 0;
			// Type 0 courses are converted through OpenClassBean.copyFrom; others stay
			// RecommendCourse, all with isRecommend cleared.
			mScheduleCourBeanList.add(bean.type == 0 ? OpenClassBean.copyFrom(bean) : bean);
		}

	}

}
