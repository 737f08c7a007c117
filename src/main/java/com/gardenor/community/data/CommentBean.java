/*
 * Reads a response whose top-level code and res object are both required, so a missing one throws
 * JSONException, while remindMsg and id inside res default to empty strings.
 */
package com.gardenor.community.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentBean {

	public String code;
	public String remindMsg;
	public String id;
	
	public static CommentBean parse(JSONObject obj) throws JSONException {
		CommentBean bean = new CommentBean();
		bean.code = obj.getString("code");
		JSONObject res = obj.getJSONObject("res");
		bean.remindMsg = res.optString("remindMsg");
		bean.id = res.optString("id");
		return bean;
	}
}
