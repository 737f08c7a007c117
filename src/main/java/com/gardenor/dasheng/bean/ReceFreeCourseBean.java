/*
 * Parses the free-course claim response into category, name, cid and a list of id/value tags read
 * from the "text" array.
 */
package com.gardenor.dasheng.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceFreeCourseBean extends BaseBean{

	public String remindMsg;
	public String cate;
	public String name;
	public String cid;
	public ArrayList<ReceFreeItemBean> mTags;
	public int currentIndex = -1;
	public static final String GRADE = "grade";
	public static final String PURPOSE = "purpose";
	public static final String OCCUOP = "occup";
	public static final String ENG_LEVEL = "current_enlevel";
	public String code;
	
	public static class ReceFreeItemBean{
		public String id;
		public String value;
	}

	/**
	 * Reads straight from the root object and does not call the base parser, so the base class's
	 * parsing never runs on this response.
	 */
	@Override
	public void parseJson(JSONObject rootJson) {
		
		if (rootJson == null) {
			return;
		}
		
		remindMsg = rootJson.optString("remindMsg");
		JSONObject dataJson = rootJson;
		cate = dataJson.optString("cate");
		name = dataJson.optString("name");
		cid = dataJson.optString("cid");
		JSONArray tagsJson = dataJson.optJSONArray("text");
		int len = tagsJson == null ? 0 : tagsJson.length();
		// mTags is always a new list, and it stays empty when "text" is missing.
		mTags = new ArrayList<ReceFreeCourseBean.ReceFreeItemBean>();
		for (int i = 0; i < len; i++) {
			JSONObject ov = tagsJson.optJSONObject(i);
			ReceFreeItemBean e = new ReceFreeItemBean();
			// A missing id or value becomes the empty string.
			e.id = ov.optString("id");
			e.value = ov.optString("value");
			mTags.add(e);
		}
	}

}
