/*
 * Parses one module entry from JSON; each of its four string fields becomes an empty string when
 * its key is missing.
 */
package com.gardenor.community.data;

import org.json.JSONObject;

public class ModuleInfoBean {
	public String id;
	public String title;
	public String pic;
	public String number;
	
	public static ModuleInfoBean parse(JSONObject obj) {
		ModuleInfoBean bean = new ModuleInfoBean();
		bean.id = obj.optString("id");
		bean.title = obj.optString("title");
		bean.pic = obj.optString("pic");
		bean.number = obj.optString("number");
		return bean;
	}
}
