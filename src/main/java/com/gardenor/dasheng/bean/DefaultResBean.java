/*
 * Reads "remindMsg" into msg after the base parse, empty string when absent.
 */
package com.gardenor.dasheng.bean;

import org.json.JSONObject;

/**
 * 一个默认的根据res信息转为msg的类
 */
public class DefaultResBean extends BaseBean {
	public String msg;

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);
		if (json == null) return;
		msg = json.optString("remindMsg", "");
	}
}
