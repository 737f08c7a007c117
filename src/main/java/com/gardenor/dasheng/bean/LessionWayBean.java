/*
 * Fills a user's contact details and teaching preferences from a JSON object through parseRes.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.network.ParsableRes;

import org.json.JSONException;
import org.json.JSONObject;

public class LessionWayBean implements ParsableRes{


	public String qq, skype_id, default_teach_type,phone,app;
	
	/** 1：查看介绍页，否则不 */
	public int introPreference;
	/** 1：喜欢老师订正，否则不 */
	public int correctPreference;
	
	@Override
	public void parseRes(JSONObject json) throws JSONException {
		// getString throws JSONException if qq, skype, default or phone is missing, while app and
		// the two preferences fall back to empty and 0.
		qq = json.getString("qq");
		skype_id = json.getString("skype");
		default_teach_type = json.getString("default");
		phone = json.getString("phone");
		app = json.optString("app", "");
		introPreference =  json.optInt("introPreference", 0);
		correctPreference = json.optInt("correctPreference", 0);
	}
}
