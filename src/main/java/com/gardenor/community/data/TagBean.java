/*
 * Parses a tag id and name from JSON, each empty when its key is missing.
 */
package com.gardenor.community.data;

import org.json.JSONObject;

public class TagBean {
	public String tagId;
	public String name;
	
	public static TagBean parse(JSONObject obj) {
		TagBean bean = new TagBean();
		bean.tagId = obj.optString("tagId");
		bean.name = obj.optString("name");
		return bean;
	}
}
