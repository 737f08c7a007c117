/*
 * Parses the recommended-teacher list response from a root object that holds "code" and "res".
 * Codes 20 and 21 return early with only remindMsg set, leaving recTeaList and pointType null. Any
 * other code, including the default of 100 when "code" is missing, requires both pointType and a
 * "recommenTeacher" array.
 */
package com.gardenor.dasheng.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description: 推荐外教列表 
 */
public class RecommendTeacherBean {

	public int code;
	public String pointType;// redExp:上黄课， blueExp：表示可以上蓝课
	public List<RecomTeaBean> recTeaList;
	public String remindMsg;

	public static RecommendTeacherBean parse(JSONObject jsonroot) throws JSONException{
		
		RecommendTeacherBean recomTeaBean = new RecommendTeacherBean();
		recomTeaBean.code = jsonroot.optInt("code", 100);
			
		// getJSONObject throws if "res" is missing, and this happens before the code is checked,
		// so it applies to codes 20 and 21 too.
		JSONObject obj = jsonroot.getJSONObject("res");
		if (recomTeaBean.code == 20) {
			recomTeaBean.remindMsg = obj.optString("remindMsg", "");
			
			return recomTeaBean;
		}else if(recomTeaBean.code == 21){
			recomTeaBean.remindMsg = obj.optString("remindMsg", "");
			return recomTeaBean;
		}
		recomTeaBean.recTeaList = new ArrayList<RecomTeaBean>();
		
		// getString and getJSONArray throw JSONException when these keys are absent, and the
		// exception reaches the caller.
		recomTeaBean.pointType = obj.getString("pointType");
		JSONArray array = obj.getJSONArray("recommenTeacher");
		int len = array.length();
		for (int i = 0; i < len; i++) {
			RecomTeaBean recomTeaBean1 = new RecomTeaBean();
			// The cast throws ClassCastException if an array entry is not a JSON object.
			JSONObject childObj = (JSONObject) array.get(i);
			// Server keys differ from the field names: "teaID", "teacherPic" and "isAc" map to
			// teaId, teaImg and isAC, and every missing value defaults to "".
			recomTeaBean1.setTeaId(childObj.optString("teaID", ""));
			recomTeaBean1.setTeaName(childObj.optString("teaName", ""));
			recomTeaBean1.setTeaPoint(childObj.optString("teaPoint", ""));
			recomTeaBean1.setStartLevel(childObj.optString("startLevel", ""));
			recomTeaBean1.setIsCollect(childObj.optString("isCollect", ""));
			recomTeaBean1.setIsRecommen(childObj.optString("isRecommen", ""));
			recomTeaBean1.setTeaImg(childObj.optString("teacherPic", ""));
			recomTeaBean1.setIsAC(childObj.optString("isAc", ""));
			recomTeaBean1.setMarkInfo(childObj.optString("markInfo", ""));
			recomTeaBean.recTeaList.add(recomTeaBean1);
		}
		
		return recomTeaBean;
	}
	
}
