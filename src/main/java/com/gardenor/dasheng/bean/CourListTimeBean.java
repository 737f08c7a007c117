/*
 * Parses a list of class days from a response and works out a Chinese weekday label for each day
 * from its date.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourListTimeBean {
	/** 提示信息 */
	public String remindMsg;
	/** 返回码 */
	public int code;
	/** 课程列表的(时间精确到天)具体信息 */
	public List<CourTimeBean> mTimeBeanList;

	/**
	 * 解析
	 * 
	 * @param data
	 * @param code
	 * @return
	 * @throws JSONException
	 */
	public static CourListTimeBean parse(JSONObject data, int code)
			throws JSONException {
		// Only code 1 builds a result, and any other code returns null; with code 1, data must
		// contain a "res" object.
		switch (code) {
		case 1:
			CourListTimeBean response = new CourListTimeBean();
			JSONObject res = data.optJSONObject("res");
			response.remindMsg = res.optString("remindMsg", "");
			JSONArray jsonArray = res.optJSONArray("list");
			// A missing or empty list gives null, not an empty list, so callers must check for
			// null.
			if (jsonArray == null || jsonArray.length() == 0) {
				response.mTimeBeanList = null;
				return response;
			}
			List<CourTimeBean> list = new ArrayList<CourTimeBean>(
					jsonArray.length());
			int size = jsonArray.length();
			for (int i = 0; i < size; ++i) {
				// Each element must be a JSON object, or the cast fails.
				JSONObject obj = (JSONObject) jsonArray.get(i);
				list.add(CourTimeBean.parse(obj));
			}
			response.mTimeBeanList = list;

			return response;

		default:
			break;
		}
		return null;
	}

	/**
	 * 课程时间bean
	 * 
	 */
	public static class CourTimeBean {
		/** 时间(如：2016-04-04); */
		public String date;
		/** 中文星期形式 (如：日，一，二。。。); */
		public String dayInWeek = "";
		/** 中文日期形式(4月4日) */
		public String day;
		public String text;
		/** 是否是当天的日期(date) */
		public int currDay;
		private static final String[] DAY_OF_WEEK = { "/日", "/一", "/二", "/三",
				"/四", "/五", "/六" };

		public static CourTimeBean parse(JSONObject obj) {
			CourTimeBean b = new CourTimeBean();

			b.date = obj.optString("date", "");
			Calendar cal = Calendar.getInstance();
			long time = DateUtil
					.parseToMillis(b.date + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
			cal.setTimeInMillis(time);
			// Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 indexes this array
			// from "/日"; a Monday gives 2 - 1 = 1, which is "/一".
			b.dayInWeek = DAY_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
			b.day = obj.optString("day", "");
			b.text = obj.optString("text", "");
			b.currDay = obj.optInt("currDay", 0);
			return b;
		}

	}

}
