/*
 * Parses the recommended-teacher response, reading remindMsg and, when present, one
 * RecommendTeaBean from the "recommendTeacher" object.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.network.ParsableRes;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendTeaResp implements ParsableRes {

	public String remindMsg;
	public RecommendTeaBean recommendTeacher;
	
	@Override
	public void parseRes(JSONObject json) throws JSONException {
		 // A null json leaves every field null.
		 if (json == null) {
			 return;
		 }
		 remindMsg = json.optString("remindMsg");
		 JSONObject recommendTeacherJson = json.optJSONObject("recommendTeacher");
		 // Without a "recommendTeacher" object, recommendTeacher stays null while remindMsg is
		 // already set, so callers must null-check it.
		 if (recommendTeacherJson == null) {
			 return;
		 }
		 recommendTeacher = new RecommendTeaBean();
		 recommendTeacher.markCount = recommendTeacherJson.optString("markCount");
		 recommendTeacher.teaName = recommendTeacherJson.optString("teaName");
		 recommendTeacher.teaImg = recommendTeacherJson.optString("teaImg");
		 recommendTeacher.studentCount = recommendTeacherJson.optString("studentCount");
		 // optBoolean gives false when the key is missing or its value is not a boolean or a
		 // "true"/"false" string.
		 recommendTeacher.isCollect = recommendTeacherJson.optBoolean("isCollect");
		 recommendTeacher.collectContent = recommendTeacherJson.optString("collectContent");
		 recommendTeacher.isShow = recommendTeacherJson.optBoolean("isShow");
		 recommendTeacher.courseName = recommendTeacherJson.optString("courseName");
		 
	}

}
