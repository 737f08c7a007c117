/*
 * Parses a response carrying a support count and an isSupport flag; code and res are required and
 * throw JSONException when missing, and count defaults to 0.
 */
package com.gardenor.community.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PriseBean {

	public String code;
	public String remindMsg;
	public int count;
	public String isSupport;
	
	public static PriseBean parse(JSONObject o) throws JSONException {
		PriseBean bean = new PriseBean();
		bean.code = o.getString("code");
		JSONObject res = o.getJSONObject("res");
		bean.remindMsg = res.optString("remindMsg");
		bean.count = res.optInt("count");
		bean.isSupport = res.optString("isSupport");
		return bean;
	}
}
