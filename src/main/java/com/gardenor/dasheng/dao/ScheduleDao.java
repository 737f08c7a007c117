/*
 * Client calls for lesson scheduling: reading and saving a user's schedule options, listing dates
 * and teacher types, listing teachers and swapping a teacher. Each method adds the talk token from
 * TokenStore to its parameters, posts them through the one static client to a path under
 * ServerConfig.serverUrl, and builds beans from the JSON reply. fetchScheduleOptions,
 * fetchScheduleDates, fetchTeacherTypes and changeTeacher read a top-level code string and take
 * data from res only when it is "1"; changeTeacher then returns null, the others an empty list or
 * a bean with only remindMsg. Where code or res is read with getString or getJSONObject, a missing
 * key throws JSONException.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;
import android.text.TextUtils;

import com.gardenor.dasheng.bean.schedule.ChangeTeaBean;
import com.gardenor.dasheng.bean.schedule.ScheduleDateBean;
import com.gardenor.dasheng.bean.schedule.ScheduleListBean;
import com.gardenor.dasheng.bean.schedule.ScheduleListBean.TeaInfo;
import com.gardenor.dasheng.bean.schedule.ScheduleOptionBean;
import com.gardenor.dasheng.bean.schedule.ScheduleToastBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDao {

	private static final String TAG = "ScheduleDao";
	static ApiHttpClient client = new ApiHttpClient();

	/**
	 * 获取预约选项
	 * 
	 * @param mContext
	 * @param userId
	 * @param date
	 * @return
	 * @throws JSONException
	 */
	public static ScheduleOptionBean fetchScheduleOptions(Context mContext,
			String userId, String date) throws JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(mContext));
		params.put("userId", userId);
		params.put("date", date);
		String apiKey = ServerConfig.serverUrl + "/Schedule/getScheduleOptions";
		String retStr = client.post2(apiKey, params);
		JSONObject jsonObject = new JSONObject(retStr);
		// 创建数据实例
		ScheduleOptionBean optionBean = new ScheduleOptionBean();
		// code为1时取数据，否则直接可以不取
		String code = jsonObject.getString("code");
		JSONObject resObj = jsonObject.getJSONObject("res");
		// remindMsg is read before the code check, so the caller gets the server message even when
		// code is not "1" and every other field stays unset.
		optionBean.remindMsg = resObj.optString("remindMsg");
		if (TextUtils.equals(code, "1")) {
			// In the success branch options, teacherType and gender are required objects and
			// getJSONObject throws JSONException if any is absent, while the plain string fields
			// fall back to empty strings.
			JSONObject optionsObj = resObj.getJSONObject("options");
			optionBean.dateShow = optionsObj.optString("dateShow");
			optionBean.date = optionsObj.optString("date");
			JSONArray listArray = optionsObj.optJSONArray("week");
			optionBean.weeks = new ArrayList<String>();
			// A missing week array still leaves weeks as an empty list rather than null once code
			// was "1".
			int len = listArray == null ? 0 : listArray.length();
			for (int i = 0; i < len; i++) {
				String week = listArray.optString(i);
				optionBean.weeks.add(week);
			}
			optionBean.time = optionsObj.optString("time");
			optionBean.timeId = optionsObj.optString("timeId");
			JSONObject teaTypeObj = optionsObj.getJSONObject("teacherType");
			optionBean.teacherType = teaTypeObj.optString("type");
			optionBean.teacherTitle = teaTypeObj.optString("title");
			JSONObject genderObj = optionsObj.getJSONObject("gender");
			optionBean.genderType = genderObj.optString("type");
			optionBean.genderTitle = genderObj.optString("title");
			optionBean.courseId = optionsObj.optString("courseId");
			optionBean.courseNameTop = optionsObj.optString("courseNameTop");
			optionBean.courseNameUnit = optionsObj.optString("courseNameUnit");
			optionBean.courseNameLesson = optionsObj
					.optString("courseNameLesson");
			optionBean.teachType = optionsObj.optString("teachType");
		}

		return optionBean;
	}

	/**
	 * 获取日期列表
	 * 
	 * @param mContext
	 * @param userId
	 * @return
	 * @throws JSONException
	 */
	public static List<ScheduleDateBean> fetchScheduleDates(Context mContext,
			String userId) throws JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(mContext));
		params.put("userId", userId);
		String apiKey = ServerConfig.serverUrl + "/Schedule/getDates";
		String retStr = client.post2(apiKey, params);
		JSONObject jsonObject = new JSONObject(retStr);
		String code = jsonObject.getString("code");
		JSONObject resObj = jsonObject.getJSONObject("res");
		resObj.optString("remindMsg");
		List<ScheduleDateBean> dateList = new ArrayList<ScheduleDateBean>();
		if (TextUtils.equals(code, "1")) {
			JSONArray listArray = resObj.optJSONArray("list");
			int len = listArray == null ? 0 : listArray.length();
			// Entries that are not JSON objects are skipped, so the returned list can be shorter
			// than the server array; content is set to the same text as title.
			for (int i = 0; i < len; i++) {
				ScheduleDateBean dateBean = new ScheduleDateBean();
				JSONObject dateObj = listArray.optJSONObject(i);
				if (dateObj != null) {
					dateBean.name = dateObj.optString("name");
					dateBean.title = dateObj.optString("title");
					dateBean.content = dateBean.title;
					dateBean.type = dateObj.optString("type");
					dateList.add(dateBean);
				}
			}
		}

		return dateList;
	}

	/**
	 * 获取老师类型
	 * 
	 * @param mContext
	 * @param userId
	 * @return
	 * @throws JSONException
	 */
	public static List<List<ScheduleDateBean>> fetchTeacherTypes(
			Context mContext, String userId) throws JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(mContext));
		params.put("userId", userId);
		String apiKey = ServerConfig.serverUrl + "/Schedule/getTeacherType";
		String retStr = client.post2(apiKey, params);
		JSONObject jsonObject = new JSONObject(retStr);
		String code = jsonObject.getString("code");
		JSONObject resObj = jsonObject.getJSONObject("res");
		resObj.optString("remindMsg");
		List<List<ScheduleDateBean>> dateList = new ArrayList<List<ScheduleDateBean>>();
		if (TextUtils.equals(code, "1")) {
			// 老师类型有二维数组组成
			JSONArray listArray = resObj.optJSONArray("list");
			int len = listArray == null ? 0 : listArray.length();
			// The reply is a two-level array with one inner array per group, e.g. [[A,B],[C]]
			// gives two lists of sizes 2 and 1; non-object items inside a group are skipped.
			for (int i = 0; i < len; i++) {
				List<ScheduleDateBean> beanList = new ArrayList<ScheduleDateBean>();
				JSONArray typeArray = listArray.optJSONArray(i);
				int typeLen = typeArray == null ? 0 : typeArray.length();
				for (int j = 0; j < typeLen; j++) {
					JSONObject typeObj = typeArray.optJSONObject(j);
					if (typeObj != null) {
						ScheduleDateBean dateBean = new ScheduleDateBean();
						dateBean.name = typeObj.optString("name");
						dateBean.title = typeObj.optString("title");
						dateBean.content = dateBean.title;
						dateBean.type = typeObj.optString("type");
						beanList.add(dateBean);
					}
				}

				// Added outside the inner checks, so a group whose entry is missing or not an
				// array still gets an empty list and later groups keep their positions.
				dateList.add(beanList);
			}

		}

		return dateList;
	}

	/**
	 * 保存预约选项
	 * 
	 * @param mContext
	 * @param userId
	 * @param week
	 * @param timeId
	 * @param teacherType
	 * @param gender
	 * @param date
	 * @param compel
	 *            是否强制更改
	 * @return
	 * @throws JSONException
	 */
	public static ScheduleToastBean saveScheduleOptions(Context mContext,
			String userId, String week, String timeId, String teacherType,
			String gender, String date, String compel) throws JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(mContext));
		params.put("userId", userId);
		params.put("week", week);
		params.put("timeId", timeId);
		params.put("teacherType", teacherType);
		params.put("gender", gender);
		params.put("date", date);
		params.put("compel", compel);
		String apiKey = ServerConfig.serverUrl + "/Schedule/setScheduleOptions";
		String retStr = client.post2(apiKey, params);
		JSONObject jsonObject = new JSONObject(retStr);
		// 创建数据实例
		ScheduleToastBean toastBean = new ScheduleToastBean();
		// code is copied without a check, so the caller decides success from toastBean.code;
		// remindMsg and the tip fields default to empty strings when absent.
		String code = jsonObject.getString("code");
		toastBean.code = code;
		JSONObject resObj = jsonObject.getJSONObject("res");
		toastBean.remindMsg = resObj.optString("remindMsg");
		toastBean.tipType = resObj.optString("tip_type");
		toastBean.tipText = resObj.optString("tip_text");
		// compel is the caller's argument carried back, not a value from the reply, so the bean
		// records which mode this save request used.
		toastBean.compel = compel;

		return toastBean;
	}

	/**
	 * 获取老师列表
	 * 
	 * @param mContext
	 * @param userId
	 * @param strs
	 * @return
	 * @throws JSONException
	 */
	public static ScheduleListBean fetchTeacherList(Context mContext,
			String userId, String[] strs) throws JSONException {
		// A TreeMap keeps the parameter keys in sorted order when iterated.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("talk_token", TokenStore.getToken(mContext));
		params.put("userId", userId);
		// Indices 0 and 2 to 6 of strs are read, so it needs at least seven entries or an
		// ArrayIndexOutOfBoundsException is thrown; week is always sent as an empty string.
		params.put("date", strs[0]);
		params.put("week", "");
		params.put("timeId", strs[2]);
		params.put("teacherType", strs[3]);
		params.put("gender", strs[4]);
		params.put("courseId", strs[5]);
		params.put("teachType", strs[6]);
		String apiKey = ServerConfig.serverUrl + "/Schedule/getTeacherList";
		String retStr = client.post2(apiKey, params);
		JSONObject resObj = new JSONObject(retStr);

		ScheduleListBean listBean = new ScheduleListBean();
		// The whole reply object, not just res, is handed to ScheduleListBean.parse.
		listBean.parse(resObj);
		return listBean;
	}

	/**
	 * 更换老师
	 * 
	 * @param mContext
	 * @param userId
	 * @param params
	 * @param page
	 * @return
	 * @throws JSONException
	 */
	public static ChangeTeaBean changeTeacher(Context mContext, String userId,
			String[] params, String page) throws JSONException {
		Map<String, String> mapParams = new TreeMap<String, String>();
		mapParams.put("talk_token", TokenStore.getToken(mContext));
		mapParams.put("userId", userId);
		// params needs at least six entries, taken by index as teachId, date, timeId, teacherType,
		// gender and teachType.
		mapParams.put("teachId", params[0]);
		mapParams.put("date", params[1]);
		mapParams.put("timeId", params[2]);
		mapParams.put("teacherType", params[3]);
		mapParams.put("gender", params[4]);
		mapParams.put("teachType", params[5]);
		mapParams.put("page", page);

		String apiKey = ServerConfig.serverUrl + "/Schedule/changeTeacher";
		String retStr = client.post2(apiKey, mapParams);
		JSONObject resObj = new JSONObject(retStr);

		// info stays null unless code is "1", so callers must check for null; in that branch
		// totalPage, remindMsg, list and every list element are required and throw JSONException
		// when missing.
		ChangeTeaBean info = null;
		String code = resObj.getString("code");
		if (code.equals("1")) {

			JSONObject res = resObj.getJSONObject("res");
			info = new ChangeTeaBean();
			info.totalPage = res.getString("totalPage");
			info.remindMsg = res.getString("remindMsg");
			List<TeaInfo> list = null;

			JSONArray array = res.getJSONArray("list");
			int length = array.length();

			if (TextUtils.equals(page, "1")) {
				// The extra slot holds the current teacher built from teachInfo, which is read
				// only on page "1" and must then be present.
				list = new ArrayList<TeaInfo>(length + 1);
				// 第一页，特殊处理；其中第一个为原先老师，teaTypeTag值变为1；第二个为推荐老师，teaTypeTag值变为2
				TeaInfo tea0 = new TeaInfo();
				JSONObject teachInfo = res.getJSONObject("teachInfo");
				tea0.parse(teachInfo);
				tea0.teaTypeTag = "1";
				list.add(tea0);
			} else {
				list = new ArrayList<TeaInfo>(length);
			}
			for (int i = 0; i < length; i++) {
				TeaInfo teaInfo = new TeaInfo();
				JSONObject object = array.getJSONObject(i);
				teaInfo.parse(object);
				// With page "1" and three listed teachers the result has four entries tagged 1, 2,
				// 0, 0; on page "2" the same three are tagged 0, 0, 0.
				teaInfo.teaTypeTag = TextUtils.equals(page, "1")
						&& i == 0 ? "2" : "0";
				list.add(teaInfo);
			}

			info.teaInfoList = list;
		}
		return info;
	}
	/**
	 * 替换老师
	 * @param mContext
	 * @param userId
	 * @param date
	 * @param timeId
	 * @param otId
	 * @param ntId
	 * @return
	 * @throws JSONException
	 */
	public static ScheduleToastBean replaceTeacher(Context mContext,
			String userId,String date,String timeId,String otId,String ntId) throws JSONException {
		Map<String, String> mapParams = new TreeMap<String, String>();
		mapParams.put("talk_token", TokenStore.getToken(mContext));
		mapParams.put("userId", userId);
		mapParams.put("date", date);
		mapParams.put("timeId", timeId);
		mapParams.put("otId", otId);
		mapParams.put("ntId", ntId);
		String apiKey = ServerConfig.serverUrl + "/Schedule/replaceTeacher";
		String retStr = client.post2(apiKey, mapParams);
		// Throws JSONException if the reply is not a JSON object; no reply field is copied into
		// the returned bean.
		new JSONObject(retStr);
		ScheduleToastBean toastBean = new ScheduleToastBean();
		return toastBean;
	}
}
