/*
 * Builds the option groups for a teacher-search filter screen. The sex and class-type groups come
 * from fixed {label, key} tables. The good-at group comes from the required "lists" array, and the
 * extra conditions come from the optional "activities" array. Any list with no entries stays null.
 */
package com.gardenor.dasheng.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeachTeaBean {
	/**
	 * Each row is {display label, key}; the keys here are "1" and "0".
	 */
	private static final String[][] ARRAY_TEA_TYPE = new String[][] {
			{ "只看支持Lingoland ac上课的外教", "1" }, { "不限", "0" } };
	/**
	 * Each row is {display label, key}; the keys are "men", "women" and "all".
	 */
	private static final String[][] ARRAY_TEA_SEX = new String[][] {
			{ "男", "men" }, { "女", "women" }, { "不限", "all" } };

	public List<ItemBean>  sexList;// 性别
	public List<ActivitiesBean> otherActivityList; // 其他附加条件
	public List<ItemBean>  goodAtList;// 擅长
	public List<ItemBean>  activityList;// 特殊条件
	/**
	 * Holds the key of the last entry in "activities"; it stays 0 when there are none.
	 */
	public int currentType; // 当前显示选中的条件
	public static final int TAG_PARENT_SEX = 0;
	public static final int TAG_PARENT_GOOD = 1;
	public static final int TAG_PARENT_ONLY_AC = 2;

	public static final int TYPE_UN_CONTION = 0;
	public static final String ONE = "1";
	public static final String ZERO = "0";
	public static final String ALL = "all";

	public static class ItemBean  {
		public String name;
		public String key;
	}
	
	public static class ActivitiesBean  {
		public String name;
		public int key;
	}
	
	public static SeachTeaBean parse(JSONObject jsonObj) throws JSONException {
		SeachTeaBean obj = new SeachTeaBean();

		// 性别
		int len = ARRAY_TEA_SEX.length;
		for (int i = 0; i < len; ++i) {
			if (obj.sexList == null) {
				obj.sexList = new ArrayList<ItemBean>(len);
			}
			ItemBean entry = new ItemBean();
			entry.key = ARRAY_TEA_SEX[i][1];
			entry.name = ARRAY_TEA_SEX[i][0];
			obj.sexList.add(entry);
		}

		// 擅长内容
		JSONArray listArray = jsonObj.getJSONArray("lists");
		// getJSONArray above throws JSONException when "lists" is missing or not an array; an
		// empty array leaves goodAtList null.
		len = listArray.length();
		for (int i = 0; i < len; ++i) {
			JSONObject jsobj = listArray.getJSONObject(i);
			if (obj.goodAtList == null) {
				obj.goodAtList = new ArrayList<ItemBean>(len);
			}
			ItemBean entry = new ItemBean();
			entry.key = jsobj.optString("key");
			entry.name = jsobj.optString("name");
			obj.goodAtList.add(entry);
		}

		// 特殊条件
		len = ARRAY_TEA_TYPE.length;
		for (int i = 0; i < len; ++i) {
			if (obj.activityList == null) {
				obj.activityList = new ArrayList<ItemBean>(len);
			}
			ItemBean entry = new ItemBean();
			entry.key = ARRAY_TEA_TYPE[i][1];
			entry.name = ARRAY_TEA_TYPE[i][0];
			obj.activityList.add(entry);
		}
		
		// 其他条件
		JSONArray arry = jsonObj.optJSONArray("activities");
		// A missing "activities" key gives len 0, so otherActivityList stays null.
		len = arry != null ? arry.length() : 0;
		for (int i = 0; i < len; ++i) {
			JSONObject jsobj = arry.getJSONObject(i);
			if (obj.otherActivityList == null) {
				obj.otherActivityList = new ArrayList<ActivitiesBean>(len);
			}
			ActivitiesBean entry = new ActivitiesBean();
			entry.name = jsobj != null ? jsobj.optString("name") : "";
			entry.key = jsobj != null ? jsobj.optInt("key") : 0;
			// Overwritten on every pass, so the last entry wins: keys 3 then 5 leave currentType
			// at 5.
			obj.currentType = entry.key;
			obj.otherActivityList.add(entry);
		}

		return obj;

	}

}
