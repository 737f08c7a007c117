/*
 * Parses a teacher's class-list response into the schedule list inherited from
 * ScheduleCourListBean, through parseRes. Teacher details come from an optional teaInfo object.
 * Each classList element is parsed as a RecommendCourse and then stored either as itself or as an
 * OpenClassBean copy, depending on its type.
 */
package com.gardenor.community.data;

import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.okgo.ParsableRes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenClassListBean extends ScheduleCourListBean implements ParsableRes{

	public String code;
	public String remindMsg;
	
	public String teaId;
	public String teaName;
	public String teaPic;
	public String desc;

	public void parseRes(JSONObject obj) throws JSONException {
		// getString makes remindMsg mandatory: a missing key throws JSONException before any other
		// field is set.
		remindMsg =obj.getString("remindMsg");
		totalPageNum = obj.optInt("totalPage");
		
		JSONObject teaInfo = obj.optJSONObject("teaInfo");
		// A missing teaInfo gives empty teacher strings instead of nulls.
		if (teaInfo == null) teaInfo = new JSONObject();
		teaId = teaInfo.optString("teaId");
		teaName = teaInfo.optString("teaName");
		teaPic = teaInfo.optString("teaPic");
		desc = teaInfo.optString("desc");
		
		JSONArray array = obj.optJSONArray("classList");
		final int size = array == null ? 0 : array.length();
		for (int i = 0; i < size; i ++) {
			// The list stays null when classList is absent or empty.
			if (mScheduleCourBeanList == null) mScheduleCourBeanList = new ArrayList<ScheduleCourBean>();
			RecommendCourse bean = new RecommendCourse();
			
			bean.parseCourse(array.getJSONObject(i));
			
			// Set after parseCourse, so every entry in this list is marked as not recommended
			// whatever the parsed data held.
			bean.isRecommend = 0;
			
			// type 0 entries are stored as open class copies
			mScheduleCourBeanList.add(bean.type == 0 ? OpenClassBean.copyFrom(bean) : bean);
			
		}
	}
	
}
