/*
 * Wraps the teacher, collection, search and small-class endpoints in blocking static calls that
 * each return a parsed bean. Every method fills a string map with the talk_token from TokenStore
 * plus its own ids and paging values. It posts the map through the one shared httpHelper to
 * ServerConfig.serverUrl plus a path, then reads the reply text with org.json. A code of 1 means
 * success; on any other code, depending on the method, the result is null, a bean carrying
 * remindMsg, or a bean with empty fields. A missing required key throws JSONException to the
 * caller.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;
import android.text.TextUtils;

import com.gardenor.dasheng.bean.AllOpenTimesTeacherBean;
import com.gardenor.dasheng.bean.AtOnceHaveTestInfoBean;
import com.gardenor.dasheng.bean.BookClassInfo;
import com.gardenor.dasheng.bean.BookTeaBean;
import com.gardenor.dasheng.bean.ColTeacherInfo;
import com.gardenor.dasheng.bean.CollectTeacherBean;
import com.gardenor.dasheng.bean.CollectTeacherResmsgBean;
import com.gardenor.dasheng.bean.CollectTeacherTimeBean;
import com.gardenor.dasheng.bean.CommentInfoBean;
import com.gardenor.dasheng.bean.FreeTailTeacherDetailsBean;
import com.gardenor.dasheng.bean.MoreTeacherInfo;
import com.gardenor.dasheng.bean.SmallClassBean;
import com.gardenor.dasheng.bean.SmallClassReserveBean;
import com.gardenor.dasheng.bean.TeacherDetailsBean;
import com.gardenor.dasheng.bean.TeacherOppointTimeBean;
import com.gardenor.dasheng.bean.TeacherPinJiaBean;
import com.gardenor.dasheng.bean.TeacherScoreBean;
import com.gardenor.dasheng.bean.oppointTimeBean;
import com.gardenor.dasheng.bean.teacher.TeacherScheduleInfoBean;
import com.gardenor.dasheng.fragment.TabBespokeNewFragment;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.userevent.HuiTaiLogCollect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static and works from its arguments, the token store
 * and the shared client.
 */
public class TeacherDao {

	/**
	 * Tag under which LevelLogger records the raw reply bodies below.
	 */
	private static final String TAG = "TeacherDao";

	/**
	 * One client instance serves every request made by every method here.
	 */
	static ApiHttpClient httpHelper = new ApiHttpClient();

	/**
	 * 获取老师时间信息
	 * 
	 * @throws org.json.JSONException
	 * 
	 */
	public static TeacherScheduleInfoBean fetchTeacherSchedule(
			String studentId, String teaId, Context context)
			throws JSONException {
		// Sends the teacher id as tid and the student as userId, next to the login token from
		// TokenStore.
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("talk_token", token);
		params.put("tid", teaId);
		params.put("userId", studentId);

		// Same path as fetchTeacherOppointTimes, but without a date parameter, and the reply is
		// read as a different shape.
		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/getTeacherScheduleInfo", params);
		LevelLogger.info(TAG, "返回的老师详情的时间信息:" + res);

		// The reply must be JSON with a code key, or this throws; getString turns a numeric 1 into
		// "1", so both forms pass the check.
		JSONObject jobj = new JSONObject(res);
		if ("1".equals(jobj.getString("code"))) {
			TeacherScheduleInfoBean info = new TeacherScheduleInfoBean();
			JSONObject jsobj = jobj.getJSONObject("res");
			info.tip = jsobj.optString("choose_time_tip");// 选择时间的提示信息
			info.layerText = jsobj.optString("layer_text");
			info.layerSwitch = jsobj.optInt("layer_switch");
			// regular_slots is optional; the list is built only when the array has at least one
			// element, so an absent or empty array leaves regularSlots unassigned.
			JSONArray jsArray = jsobj.optJSONArray("regular_slots");
			if(jsArray!=null){
				int jlen = jsArray.length();
				if (jlen > 0) {
					info.regularSlots = new ArrayList<String>(jlen);
					for (int j = 0; j < jlen; j++) {
						// opt(j).toString() keeps each element as text, so an object element is
						// stored as its JSON source rather than parsed.
						String regularSlotsJson = jsArray.opt(j).toString();
						info.regularSlots.add(regularSlotsJson);
					}
				}
			}
			
			// 是否显示提示
			info.isShowLine = jsobj.optInt("is_show_line");
			info.showLineSlot = jsobj.optInt("show_line_slot");
			info.showLineText = jsobj.optString("line_text");
			// Unlike the fields above, list is required: getJSONArray throws if it is missing.
			// Each entry becomes a two-slot array of date then time, with "" for a missing field.
			List<String[]> list = new LinkedList<String[]>();
			JSONArray array = jsobj.getJSONArray("list");
			final int len = array.length();
			for (int i = 0; i < len; i++) {
				String[] timeInfo = new String[2];
				JSONObject jo = array.getJSONObject(i);
				timeInfo[0] = jo.optString("date", "");//日期
				timeInfo[1] = jo.optString("time", "");//时间
				list.add(timeInfo);
			}
			info.list = list;
			return info;
		} else {
			// Any code other than 1 yields null, so callers must check before use.
			return null;
		}
	}

	/**
	 * 获取老师详情
	 * 
	 * @throws org.json.JSONException
	 * 
	 */
	public static TeacherDetailsBean fetchTeacherDetail(String studentId,
			String teaId, Context context) throws JSONException {
		// Logs the requested id before the call so a failing reply can be matched to it.
		LevelLogger.info(TAG, "tea_id:" + teaId);
		String token = TokenStore.getToken(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", teaId);
		params.put("talk_token", token);
		params.put("userId", studentId);

		// Posts tid, talk_token and userId to the detail path; the reply body is logged in full.
		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/getTeacherDetailInfo", params);
		LevelLogger.info(TAG, "返回的老师详情信息:" + res);
		JSONObject jobj = new JSONObject(res);
		TeacherDetailsBean teabean;
		if ("1".equals(jobj.getString("code"))) {
			// 解析json
			JSONObject jsobj = jobj.getJSONObject("res");
			// pointUser falls back to "y" when absent, while the other strings fall back to "".
			String pointUser = jsobj.optString("pointUser", "y");
			int point = jsobj.optInt("point");
			String monthUser = jsobj.optString("monthUser", "");
			String isAppointToday = jsobj.optString("isAppointToday", "");
			String star = jsobj.optString("star", "");
			String teaID = jsobj.optString("teaID", "");
			String teaName = jsobj.optString("teaName", "");
			String teaPic = jsobj.optString("teaPic", "");
			String teaSex = jsobj.optString("teaSex", "");
			String teaExper = jsobj.optString("teaExp", "");
			String stuLevel = jsobj.optString("stuLevel", "");
			String teaDesc = jsobj.optString("teaDesc", "");
			String teaDescCn = jsobj.optString("teaDescCn", "");
			String teaDescMp3 = jsobj.optString("teaDescMp3", "");
			String teaLevel = jsobj.optString("teaLevel", "");
			String isAc = jsobj.optString("isAc", "");
			String extDesc = jsobj.optString("extDesc", "");
			String isCol = jsobj.optString("isCol", "");
			String score = jsobj.optString("score", "");
			String pointType = jsobj.optString("pointType", "");
			int commentNum = jsobj.optInt("commentNum");
			int collectedNum = jsobj.optInt("collectedNum");
			String goodAt = jsobj.optString("goodAt", "");
			String tesolInfo= jsobj.optString("tesol_info", "");
			String teacher_profile = jsobj.optString("teacher_profile", "");
			// Arguments are positional and must follow the TeacherDetailsBean constructor order;
			// teaExp from the reply lands in teaExper. tesolInfo and teacher_profile are read here
			// but applied through setters at the end.
			teabean = new TeacherDetailsBean(pointUser, point, monthUser,
					isAppointToday, star, teaID, teaName, teaPic, teaSex,
					teaExper, stuLevel, teaDesc, teaDescCn, teaDescMp3,
					teaLevel, isAc, extDesc, isCol, score, pointType,
					commentNum, collectedNum,goodAt);

			teabean.major = jsobj.optString("major", "");

			// 分享
            teabean.isShowShare = jsobj.optString("isShowShare").equals("1")?true:false;
            if(teabean.isShowShare){
            	JSONObject obj_shareInfo = jsobj.optJSONObject("shareInfo");
            	// The share flag needs the shareInfo object as well. When the flag is "1" but the
            	// object is absent, the flag is cleared, so isShowShare is never left true with no
            	// title, url or pic filled.
            	if(obj_shareInfo != null){
            		teabean.shareContent = obj_shareInfo.optString("content");
            		teabean.shareTitle = obj_shareInfo.optString("title");
            		teabean.shareUrl = obj_shareInfo.optString("url");
            		teabean.sharePic = obj_shareInfo.optString("pic");
            	}else{
            		teabean.isShowShare = false;
            	}
            }
            teabean.currentJob = jsobj.optString("industry", "");
			// cancelLessonTime defaults to 1 when absent, not to 0.
			teabean.cancelTime = jsobj.optInt("cancelLessonTime", 1);//取消课程的时间
			teabean.type = jsobj.optString("type", "");

			// Splits on commas, so "grammar,travel" gives two tags; an empty or missing value
			// leaves tags unassigned. Arrays.asList returns a fixed-size list, so callers cannot
			// add or remove tags.
			String skillString = jsobj.optString("skill_list", "");
			if (!TextUtils.isEmpty(skillString)) {
				teabean.tags = Arrays
						.asList(skillString.split(","));
			}
			teabean.talkDesc = jsobj.optString("comDesc", "");
			// abTest defaults to "A" when absent.
			teabean.abTest = jsobj.optString("abTest", "A");
			teabean.age = jsobj.optInt("age");
			teabean.userType = jsobj.optInt("userType");
			teabean.nation = jsobj.optString("nation","");

			// Entries that are not objects, or whose name is empty, are skipped, so teacherLabel
			// can be shorter than the array; it is empty, not null, when the array exists.
			JSONArray labelArray = jsobj.optJSONArray("teacherLabel");
			if (labelArray != null){
				int labelCount = labelArray.length();
				teabean.teacherLabel = new ArrayList<>(labelCount);
				for(int i = 0; i < labelCount; i++) {
					JSONObject labelInfo = labelArray.optJSONObject(i);
					if(labelInfo != null) {
						String name = labelInfo.optString("name","");
						if(!TextUtils.isEmpty(name)) {
							teabean.teacherLabel.add(name);
						}
					}
				}
			}

			// Each entry is cast straight to JSONObject, so every element of teacherCommentTags
			// must be an object.
			JSONArray comArray = jsobj.optJSONArray("teacherCommentTags");
            if(comArray != null) {
            	int len = comArray.length();
            	teabean.mCommentTags = new ArrayList<String>(len);
            	for (int i = 0; i < len; i ++) {
            		JSONObject obj = (JSONObject)comArray.get(i);
            		String tag = obj.optString("tag","");
            		String num = obj.optString("num","");
            		// Counts above 9999 are capped for display: tag "patient" with num "12000"
            		// becomes "patient(9999+)", while num "35" gives "patient(35)".
            		if(DensityUtil.parseInt(num, 0) > 9999) {
            			num = "9999+";
            		}
            		String stuBean = tag+"("+num+")";
            		teabean.mCommentTags.add(stuBean);
            	}
            }
            // The profile and tesol text go through setters rather than the constructor.
            teabean.setArchive(teacher_profile);
            teabean.setTesolInfo(tesolInfo);
			return teabean;
		} else {
			return null;
		}
	}
	
	/**
	 * Posts the id under the key teaId, not tid as the detail call does, and hands the res object
	 * to FreeTailTeacherDetailsBean.parse. A missing code becomes -1 through optInt, so it returns
	 * null like any code other than 1.
	 */
	public static FreeTailTeacherDetailsBean fetchFreeTailTeacherDetail(String studentId,
			String teaId, Context context) throws JSONException {
		LevelLogger.info(TAG, "tea_id:" + teaId);
		String token = TokenStore.getToken(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("teaId", teaId);
		params.put("talk_token", token);
		params.put("userId", studentId);

		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/freeTailTeacherInfo", params);
		JSONObject jobj = new JSONObject(res);
		// No logging here, unlike most methods; the code is read leniently and res is required
		// only after the check.
		int resCode = jobj.optInt("code", -1);
		if (resCode == 1) {
			JSONObject jsobj = jobj.getJSONObject("res");
			return FreeTailTeacherDetailsBean.parse(jsobj, resCode);
		} 
		return null;
	}

	/**
	 * 设置的上课时间状态信息的获取
	 * 
	 * @param teaId
	 * @param date
	 * @param stuId
	 * @return TeacherOppointTimeBean 选课的时间信息对象
	 * @throws org.json.JSONException
	 */
	public static TeacherOppointTimeBean fetchTeacherOppointTimes(
			String teaId, String date, String stuId, Context context)
			throws JSONException {
		LevelLogger.info(TAG, "tea_id:" + teaId + "date:" + date + "stuId:"
				+ stuId);
		// The result list is created before the request and is only filled on success.
		ArrayList<oppointTimeBean> list = new ArrayList<oppointTimeBean>();
		TeacherOppointTimeBean appointTimeBean = null;
		String token = TokenStore.getToken(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", token);
		params.put("tid", teaId);
		params.put("date", date);
		params.put("userId", stuId);

		// Same schedule path as fetchTeacherSchedule, but with a date added, and the reply is read
		// from appointTimes instead of list.
		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/getTeacherScheduleInfo", params);
		LevelLogger.info(TAG, "返回的老师可选上课状态:" + res);
		JSONObject jobj = new JSONObject(res);
		// getInt throws if code is missing or not numeric, rather than falling back.
		int resCode = jobj.getInt("code");
		if (1 == resCode) {
			// 解析json
			JSONObject jsobj = jobj.getJSONObject("res");
			String teaID = jsobj.optString("teaID", "");
			String pointType = jsobj.optString("pointType", "");
			// appointTimes and, in each entry, timeId, timeStr and status are all required; any
			// missing one throws.
			JSONArray array = jsobj.getJSONArray("appointTimes");
			final int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = (JSONObject) array.get(i);
				String timeId = jo.getString("timeId");
				String timeStr = jo.getString("timeStr");
				String status = jo.getString("status");
				// The constructor takes status before timeStr, the reverse of the order they are
				// read.
				list.add(new oppointTimeBean(timeId, status, timeStr));
			}
			appointTimeBean = new TeacherOppointTimeBean(list,teaID,pointType);
			return appointTimeBean;
		} else {
			return null;
		}

	}

	/**
	 * 获取收藏老师的List信息
	 * 
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	public static MoreTeacherInfo fetchCollectedTeachers(String userId,
			int pageNo, int pageSize, Context context) throws JSONException {
		List<ColTeacherInfo> list = new ArrayList<ColTeacherInfo>();
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("talk_token", token);
		params.put("userId", userId);
		// tagType "all" is the only difference from the tomorrow and today variants below, apart
		// from the log text.
		params.put("tagType", "all");
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));

		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/getCollectedTeacher", params);
		LevelLogger.info(TAG, "返回的所有收藏老师的信息:" + res);
		JSONObject jobj = new JSONObject(res);
		int resCode = jobj.getInt("code");
		// res is read before the code check, so it must be an object even on a failed reply.
		JSONObject mJsonObject = jobj.getJSONObject("res");
		MoreTeacherInfo mInfo = null;
		if (1 == resCode) {
			// totalPage is required on success and throws if absent.
			int totalPage = mJsonObject.getInt("totalPage");
			JSONArray detials = mJsonObject.getJSONArray("detail");
			for (int i = 0; i < detials.length(); i++) {
				JSONObject detial = (JSONObject) detials.get(i);
				String teaId = detial.optString("teaID", "");
				String teaPic = detial.optString("teaPic", "");
				String teaName = detial.optString("teaName", "");
				// The audio value fills the teaExper slot, and timeId fills lessonTime.
				String teaExper = detial.optString("audio", "");
				String star = detial.optString("star", "");
				String score = detial.optString("score", "");
				String isAc = detial.optString("isAc", "");
				String lessonTime = detial.optString("timeId", "");
				list.add(new ColTeacherInfo(teaId, teaName, teaPic, teaExper,
						star, score, lessonTime));
			}
			mInfo = new MoreTeacherInfo(list, totalPage);
		} else {
			// A failed call still returns a bean, with a null list, zero pages and the server's
			// remindMsg, so callers tell failure apart by the null list.
			mInfo = new MoreTeacherInfo(null, 0);
			mInfo.remindMsg = mJsonObject.optString("remindMsg", "");
		}
		return mInfo;
	}

	/**
	 * 获取明日收藏老师的List信息
	 * 
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	public static MoreTeacherInfo fetchTomorrowCollectedTeachers(
			String userId, int pageNo, int pageSize, Context context)
			throws JSONException {
		List<ColTeacherInfo> list = new ArrayList<ColTeacherInfo>();
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("talk_token", token);
		params.put("userId", userId);
		// Same request as fetchCollectedTeachers except tagType "tomorrow".
		params.put("tagType", "tomorrow");
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));

		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/getCollectedTeacher", params);
		LevelLogger.info(TAG, "返回的明日老师的信息:" + res);
		JSONObject jobj = new JSONObject(res);
		int resCode = jobj.getInt("code");
		// res must be an object whatever the code, as in the other collected-teacher calls.
		JSONObject mJsonObject = jobj.getJSONObject("res");
		MoreTeacherInfo mInfo = null;
		if (1 == resCode) {
			int totalPage = mJsonObject.getInt("totalPage");
			JSONArray detials = mJsonObject.getJSONArray("detail");
			for (int i = 0; i < detials.length(); i++) {
				JSONObject detial = (JSONObject) detials.get(i);
				String teaId = detial.optString("teaID", "");
				String teaPic = detial.optString("teaPic", "");
				String teaName = detial.optString("teaName", "");
				String teaExper = detial.optString("audio", "");
				String star = detial.optString("star", "");
				String score = detial.optString("score", "");
				String isAc = detial.optString("isAc", "");
				String lessonTime = detial.optString("timeId", "");
				list.add(new ColTeacherInfo(teaId, teaName, teaPic, teaExper,
						star, score, lessonTime));
			}
			mInfo = new MoreTeacherInfo(list, totalPage);
		} else {
			// Failure gives a null list, zero pages and remindMsg, the same contract as the "all"
			// variant.
			mInfo = new MoreTeacherInfo(null, 0);
			mInfo.remindMsg = mJsonObject.optString("remindMsg", "");
		}
		return mInfo;
	}

	/**
	 * 获取今日收藏老师的List信息
	 * 
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	public static MoreTeacherInfo fetchTodayCollectedTeachers(String userId,
			int pageNo, int pageSize, Context context) throws JSONException {
		List<ColTeacherInfo> list = new ArrayList<ColTeacherInfo>();
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("talk_token", token);
		params.put("userId", userId);
		// Same request as the other two variants except tagType "today".
		params.put("tagType", "today");
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));

		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/getCollectedTeacher", params);
		LevelLogger.info(TAG, "返回的今日老师的信息:" + res);
		JSONObject jobj = new JSONObject(res);
		int resCode = jobj.getInt("code");
		JSONObject mJsonObject = jobj.getJSONObject("res");
		MoreTeacherInfo mInfo = null;
		if (1 == resCode) {
			int totalPage = mJsonObject.getInt("totalPage");
			JSONArray detials = mJsonObject.getJSONArray("detail");
			for (int i = 0; i < detials.length(); i++) {
				JSONObject detial = (JSONObject) detials.get(i);
				String teaId = detial.optString("teaID", "");
				String teaPic = detial.optString("teaPic", "");
				String teaName = detial.optString("teaName", "");
				String teaExper = detial.optString("audio", "");
				String star = detial.optString("star", "");
				String score = detial.optString("score", "");
				String lessonTime = detial.optString("timeId", "");
				list.add(new ColTeacherInfo(teaId, teaName, teaPic, teaExper,
						star, score, lessonTime));
			}
			mInfo = new MoreTeacherInfo(list, totalPage);
		} else {
			// Failure is reported through remindMsg on a non-null bean.
			mInfo = new MoreTeacherInfo(null, 0);
			mInfo.remindMsg = mJsonObject.optString("remindMsg", "");
		}
		return mInfo;
	}

	/**
	 * 获取收藏老师列表
	 * 
	 * @param context
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static CollectTeacherResmsgBean fetchCollectTeacherList(
			Context context, String userId, int pageNo, int pageSize)
			throws JSONException {
		// Unlike the three tagged variants, no tagType is sent here, and the entries come from
		// list rather than detail.
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("talk_token", token);
		params.put("userId", userId);
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));

		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/getCollectedTeacher", params);
		LevelLogger.info(TAG, "返回的今日老师的信息:" + res);
		JSONObject jobj = new JSONObject(res);
		int resCode = jobj.getInt("code");
		JSONObject mJsonObject = jobj.getJSONObject("res");
		// totalPage stays a string, defaulting to "0", and is read before the code check.
		String totalPage = mJsonObject.optString("totalPage", "0");
		List<CollectTeacherBean> teaList = new ArrayList<CollectTeacherBean>();
		CollectTeacherResmsgBean resmsgBean = null;
        if(resCode == 1){
            JSONArray teaArray = mJsonObject.optJSONArray("list");
            String abTest = mJsonObject.optString("abTest", "A");
            if (teaArray != null && teaArray.length() > 0) {
                for (int i = 0; i < teaArray.length(); i++) {
                    JSONObject jo = (JSONObject) teaArray.get(i);
                    CollectTeacherBean teaBean = new CollectTeacherBean();
                    teaBean.teaID = jo.optString("teaID", "");
                    teaBean.teaPic = jo.optString("teaPic", "");
                    teaBean.teaName = jo.optString("teaName", "");
                    teaBean.audio = jo.optString("audio", "");
                    // Missing star and score default to "5.0" and "100" rather than "".
                    teaBean.star = jo.optString("star", "5.0");
                    teaBean.score = jo.optString("score", "100");
                    teaBean.isAc = jo.optString("isAc", "");
                    teaBean.teaFit = jo.optString("teaFit", "");
                    teaBean.tags = jo.optString("tags", "");
                    // 上课时间信息
                    JSONArray timearray = jo.optJSONArray("timeList");
                    // timeList is optional; without it TimeInfoList is an empty list, never null.
                    int tmplen = timearray == null ? 0 : timearray.length();
                    teaBean.TimeInfoList = new ArrayList<CollectTeacherTimeBean>(tmplen);// 列表长度
                    for (int j = 0; j < tmplen; j++) {
                        JSONObject jsobj = (JSONObject) timearray.get(j);
                        String date = jsobj.optString("date", "");
                        String time = jsobj.optString("time", "");
                        CollectTeacherTimeBean collectTeacherTimeBean = new CollectTeacherTimeBean(
                                date, time);
                        teaBean.TimeInfoList.add(collectTeacherTimeBean);
                    }
                    teaBean.abTest = abTest;
                    // A non-empty age gets a unit suffix appended; an empty age stays "".
                    teaBean.teaAge = jo.optString("age", "");
                    if (!TextUtils.isEmpty(teaBean.teaAge)) {
                        teaBean.teaAge = teaBean.teaAge + "岁";
                    }
                    teaBean.isEa = jo.optBoolean("isEa",false);

                    // At most the first three labels are kept: five labels in the reply give
                    // three. labels stays null when there are none, because it is created only
                    // inside the loop.
                    JSONArray labelArray = jo.optJSONArray("teacherLabel");
                    int labelNum = 0;
                    if (labelArray != null){
                        labelNum = labelArray.length() > 3 ? 3 : labelArray.length();
                    }
                    for (int k = 0; k < labelNum; k++) {
                        if (teaBean.labels == null) {
                            teaBean.labels = new ArrayList<BookTeaBean.TeacherLabel>(labelNum);
                        }
                        JSONObject obj = labelArray.optJSONObject(k);
                        BookTeaBean.TeacherLabel label = new BookTeaBean.TeacherLabel();
                        label.name = obj.optString("name");
                        // isLight is kept as a string, defaulting to "false".
                        label.isLight = obj.optString("isLight","false");
                        label.label = obj.optString("label");
                        teaBean.labels.add(label);
                    }
                    teaList.add(teaBean);
                }

                // A success with at least one teacher carries the list and an empty remindMsg.
                resmsgBean = new CollectTeacherResmsgBean(resCode, teaList,
                        totalPage, "");
            } else {
                // A success with no teachers carries a null list plus the server's remindMsg.
                String remindMsg = mJsonObject.optString("remindMsg", "");
                resmsgBean = new CollectTeacherResmsgBean(resCode, null,
                        totalPage, remindMsg);
            }
        }else{
            // Any code other than 1 yields null, unlike the tagged variants, which still return a
            // bean.
            return null;
        }

		return resmsgBean;
	}

	/**
	 * 获取公开课流量分配的老师信息
	 * 
	 * @param context
	 * @param userId
	 *            , pageNo
	 * @return
	 */
	public static AllOpenTimesTeacherBean fetchAllOpenTimesTeachers(
			Context context, String userId, int pageNo) throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("talk_token", token);
		params.put("userId", userId);
		// The page number is sent under the key page.
		params.put("page", String.valueOf(pageNo));

		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/searchTeacherCourseList", params);
		JSONObject jobj = new JSONObject(res);
		int resCode = jobj.getInt("code");
		AllOpenTimesTeacherBean allOpenTimesTeacherBean = null;
		// res must be an object on every reply; both page counts are read from it as strings
		// defaulting to "0" before the code is checked.
		JSONObject mJsonObject = jobj.getJSONObject("res");
		String totalPageNum = mJsonObject.optString("totalPageNum", "0");
		String surplusPageNum = mJsonObject.optString("surplusPageNum", "0");
		if (1 == resCode) {
			allOpenTimesTeacherBean = AllOpenTimesTeacherBean.parse(
					mJsonObject, totalPageNum, surplusPageNum, resCode);
		}

		// Null unless code is 1, in which case parsing is left to AllOpenTimesTeacherBean.parse.
		return allOpenTimesTeacherBean;
	}

	/**
	 * 搜索更多老师
	 * 
	 * @param userId
	 *            用户Id
	 * @param date
	 *            日期
	 * @param time
	 *            时间段
	 * @param isGoodTalk
	 *            goodClass 参数
	 * @param sex
	 *            老师性别
	 * @param supportAc
	 *            是否支持Ac课
	 * @param page
	 *            页数
	 * @param type
	 *            点击的标签类型
	 * @return
	 */
	public static BookClassInfo searchTeachers(String userId, String date,
			String time, String isGoodTalk, String sex, String supportAc,
			int page, Context context, String type, int activity)
			throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("talk_token", token);
		params.put("userId", userId);
		params.put("date", date);
		params.put("time", time);
		params.put("goodClass", isGoodTalk);
		params.put("sex", sex);
		params.put("supportAc", supportAc);
		params.put("page", String.valueOf(page));
		params.put("type", type);
		// The activity number is sent as its decimal text.
		params.put("activity", activity + "");
		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/searchTeacher", params);
		LevelLogger.info(TAG, "搜索更多老师...  " + res);
		JSONObject jobj = new JSONObject(res);

		BookClassInfo bookClassInfo = new BookClassInfo();
		bookClassInfo.type = type;
		// The code is kept as text and defaults to "202" when absent; it is copied onto the result
		// either way.
		String resCode = jobj.optString("code", "202");
		JSONObject jsobj = jobj.optJSONObject("res");
		bookClassInfo.code = resCode;
		List<BookTeaBean> teaList = new ArrayList<BookTeaBean>();

		// Both flags are true only for the value 1; the tip and layer fields are filled on every
		// reply.
		bookClassInfo.isCourseTooLittle = jsobj.optInt("isCourseTooLittle", 0) == 1;
		bookClassInfo.isCourseZero = jsobj.optInt("isCourseZero", 0) == 1;
		bookClassInfo.courseTooLittleTips = jsobj.optString("courseTooLittleTips", "");
		bookClassInfo.courseZeroTips = jsobj.optString("courseZeroTips", "");
		bookClassInfo.courseZeroJoinTips = jsobj.optString("courseZeroJoinTips", "");
        // layer_switch is kept here as a string defaulting to "0", while the schedule call reads
        // it as an int.
        bookClassInfo.layerSwitch = jsobj.optString("layer_switch", "0");
        bookClassInfo.layerText = jsobj.optString("layer_text", "");
		if (TextUtils.equals(resCode, "1")) {
			String abTest = jsobj.optString("abTest", "A");
			String userType = jsobj.optString("userType", "1");
            // On success the teacher array is read from the remindMsg key; on failure that same
            // key is read as plain text.
            JSONArray teaArray = jsobj.optJSONArray("remindMsg");
            final int len = teaArray == null ? 0 : teaArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = teaArray.getJSONObject(i);
				BookTeaBean teaBean = new BookTeaBean();
				teaBean.teaId = jo.optString("teaId", "");
				teaBean.realName = jo.optString("realName", "");
				teaBean.pic = jo.optString("pic", "");
				teaBean.teaDescMp3 = jo.optString("teaDescMp3", "");
				teaBean.teaDescCn = jo.optString("teaDescCn", "");
				teaBean.teaFit = jo.optString("teaFit", "");
				teaBean.teaExper = jo.optString("teaExper", "");
				teaBean.teaScore = jo.optString("teaScore", "");
				teaBean.star = jo.optString("star", "5.0");
				teaBean.isCollected = jo.optString("isCollected", "");
				// isAc defaults to "1" and isRecommend to "0", so a missing flag counts as
				// AC-capable but not recommended.
				teaBean.isAc = jo.optString("isAc", "1");
				teaBean.isRecommended = jo.optString("isRecommend", "0")
						.equals("1") ? true : false;
				teaBean.skill_list = jo.optString("skill_list", "");
				teaBean.type = jo.optString("type", "");
				// abTest and userType come once from res and are copied onto every teacher.
				teaBean.abTest = abTest;
				teaBean.userType = userType;
				teaBean.teaAge = jo.optString("age","");
				if (!TextUtils.isEmpty(teaBean.teaAge)) {
					teaBean.teaAge = teaBean.teaAge + "岁";
				}

				// Keeps at most the first three labels, as in fetchCollectTeacherList.
				JSONArray labelArray = jo.optJSONArray("teacherLabel");
                int labelNum = 0;
                if (labelArray != null){
                    labelNum = labelArray.length() > 3 ? 3 : labelArray.length();
                }
				for (int k = 0; k < labelNum; k++) {
					if (teaBean.labels == null) {
						teaBean.labels = new ArrayList<BookTeaBean.TeacherLabel>(
								labelNum);
					}
					JSONObject obj = labelArray.optJSONObject(k);
					BookTeaBean.TeacherLabel label = new BookTeaBean.TeacherLabel();
					label.name = obj.optString("name");
					label.isLight = obj.optString("isLight","false");
					label.label = obj.optString("label");
					teaBean.labels.add(label);
				}

				teaList.add(teaBean);
			}

			// Paging, default time, count and the list are set only on success.
			bookClassInfo.totalPageNum = jsobj.optInt("totalPageNum", 0);
			bookClassInfo.defaultTime = jsobj.optString("defaultTime", "");
			bookClassInfo.count = jsobj.optString("count", "");
			bookClassInfo.TeacherList = teaList;
		} else {
			// A failure gives zero pages and a fixed count of "3"; TeacherList is left unassigned.
			bookClassInfo.defaultTime = jsobj.optString("defaultTime", "");
			bookClassInfo.remindMsg = jsobj.optString("remindMsg", "");
			bookClassInfo.totalPageNum = 0;
			bookClassInfo.count = "3";
		}

		return bookClassInfo;
	}

	/**
	 * 获取小班课信息
	 *
	 * @param context
	 * @param userId
	 * @param type
	 * @param page
	 * @return
	 * @throws org.json.JSONException
	 */
	public static BookClassInfo fetchMiniClassList(Context context, String userId, String type, int page)
			throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("talk_token", token);
		params.put("userId", userId);
		// Only the page is sent; type is not part of the request and is only copied onto the
		// result.
		params.put("page", page + "");
		String res = httpHelper.post2(ServerConfig.serverUrl + "/MiniClass/getMiniClassList", params);
		JSONObject jobj = new JSONObject(res);
		// The code defaults to "" here, not "202" as in searchTeachers.
		String resCode = jobj.optString("code", "");
		BookClassInfo bookClassInfo = new BookClassInfo();
		bookClassInfo.type = type;
		bookClassInfo.code = resCode;
		JSONObject jobjRes = jobj.optJSONObject("res");
		// remindMsg, totalPageNum and stuPoint are read on every reply, success or not.
		bookClassInfo.remindMsg = jobjRes.optString("remindMsg");
		bookClassInfo.totalPageNum = jobjRes.optInt("totalPageNum", 0);
		// The chained assignment stores stuPoint on the result and keeps a local copy for each
		// class entry.
		String stuPoint = bookClassInfo.stuPoint = jobjRes.optString("stuPoint");
		if (TextUtils.equals(resCode, "1")) {
			List<SmallClassBean> smallClassList = new ArrayList<>();
			JSONArray listArray = jobjRes.optJSONArray("list");
			int len = listArray == null ? 0 : listArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObj = listArray.getJSONObject(i);
				SmallClassBean bean = new SmallClassBean();
				bean.courseId = jsonObj.optString("courseId");
				bean.teacherId = jsonObj.optString("teacherId");
				bean.teaName = jsonObj.optString("teacherName");
				bean.teaPic = jsonObj.optString("teacherPic");
				bean.fans = jsonObj.optString("fans");
				bean.pdfUrl = jsonObj.optString("pdfUrl");
				bean.coursePic = jsonObj.optString("coursePic");
				bean.title = jsonObj.optString("title");
				bean.getSkill = jsonObj.optString("getSkill");
				bean.startTime = jsonObj.optString("startTime");
				bean.endTime = jsonObj.optString("endTime");
				bean.forLevel = jsonObj.optString("forLevel");
				bean.isReserved = jsonObj.optString("isReserved");
				bean.consumePoint = jsonObj.optString("consumePoint");
				// Each class carries the same student point balance from the top of res.
				bean.stuPoint = stuPoint;
				bean.costText = jsonObj.optString("costText");
				smallClassList.add(bean);
			}
			// smallClassList is set only on success; otherwise it keeps whatever BookClassInfo
			// starts with.
			bookClassInfo.smallClassList = smallClassList;
		}
		return bookClassInfo;
	}
	
	/**
	 * 小班课预约接口
	 * @param context
	 * @param userId
	 * @param teacherId
	 * @param courseId
	 * @param startTime
	 * @return
	 * @throws org.json.JSONException
	 */
	public static SmallClassReserveBean reserveSmallClass(Context context, String userId, String teacherId,
			String courseId, String startTime) throws JSONException{
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("talk_token", token);
		params.put("userId", userId);
		params.put("teacherId", teacherId);
		params.put("courseId", courseId);
		params.put("startTime", startTime);
		// Posts the teacher, course and start time to the reserve path; the result is built
		// whatever the code.
		String res = httpHelper.post2(ServerConfig.serverUrl + "/MiniClass/reserve", params);
		JSONObject jobj = new JSONObject(res);
		SmallClassReserveBean bookClassInfo = new SmallClassReserveBean();
		// The code stays text, defaulting to "", and remindMsg is read from res on every reply.
		bookClassInfo.code = jobj.optString("code", "");
		JSONObject jobjRes = jobj.optJSONObject("res");
		bookClassInfo.remindMsg = jobjRes.optString("remindMsg");
		// A TreeMap keeps the logged keys in sorted order.
		Map<String, String> dataMap = new TreeMap<>();
		dataMap.put("type", "smallclass");
		dataMap.put("code", bookClassInfo.code);
		dataMap.put("teaId", teacherId);
		dataMap.put("courseId", courseId);
		// The record is sent after every reservation reply, failed or not, with the server code
		// included.
		HuiTaiLogCollect.sendRecordData(2002, dataMap);
		return bookClassInfo;
	}

	/**
	 * 获取老师评分信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param teaId
	 *            老师账号
	 */
	public static TeacherScoreBean fetchTeacherScore(String userId,
			String teaId, Context context) throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("userId", userId);
		params.put("talk_token", token);
		params.put("tid", teaId);

		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/getCommentInfo", params);
		LevelLogger.info(TAG, "获取用户评价信息...  " + res);

		JSONObject jobj = new JSONObject(res);
		TeacherScoreBean scoreBean = null;

		// A missing code reads as 0, which falls into the failure branch.
		int resCode = jobj.optInt("code");
		if (1 == resCode) {
			// complaint is read from the top level of the reply, not from res.
			String complaint = jobj.optString("complaint", "");
			JSONObject jsonobj = jobj.optJSONObject("res");
			// point, good and bad map to score, recomment and tRank.
			String score = jsonobj.optString("point", "");
			String recomment = jsonobj.optString("good", "");
			String tRank = jsonobj.optString("bad", "");
            // Tags are formatted as tag(num) with no cap on the count, unlike fetchTeacherDetail;
            // tags stays null when the array is absent.
            JSONArray comArray = jsonobj.optJSONArray("teacher_comment_tags");
            List<String> tags = null;
            if(comArray != null) {
            	int len = comArray.length();
            	tags = new ArrayList<String>(len);
	            for(int i = 0; i < len; i ++) {
	            	JSONObject obj = (JSONObject)comArray.get(i);
                    String stuBean = obj.optString("tag","")+"("+obj.optString("num","")+")";
	                tags.add(stuBean);
	            }
            }
			scoreBean = new TeacherScoreBean(resCode, score, recomment, tRank);
			scoreBean.complaint = complaint;
			scoreBean.tags = tags;
			// Two fixed entries built from the good and bad counts: good "12" and bad "1" give a
			// list ending in "(12)" and "(1)".
			scoreBean.commentList = Arrays.asList("好评(" + recomment + ")", "差评(" + tRank + ")");
		} else {
			// Failure still returns a bean with the code and empty strings; complaint, tags and
			// commentList stay unset.
			scoreBean = new TeacherScoreBean(resCode, "", "", "");
		}
		return scoreBean;
	}

	/**
	 * 获取用户评论列表信息
	 * 
	 * @param userId
	 *            用户账号
	 * @param teaId
	 *            老师账号
	 * @param type
	 *            评论类型
	 * @param page
	 *            第几页
	 * @param pagesize
	 *            一页几个
	 */
	public static CommentInfoBean fetchCommentList(String userId, String teaId,
			int type, int page, int pagesize, Context context)
			throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("userId", userId);
		params.put("talk_token", token);
		params.put("tid", teaId);
		params.put("type", String.valueOf(type));
		params.put("page", String.valueOf(page));
		// The page size key is lower-case pagesize, unlike pageSize in the collection calls.
		params.put("pagesize", String.valueOf(pagesize));

		List<TeacherPinJiaBean> lists = new ArrayList<TeacherPinJiaBean>();
		CommentInfoBean commentInfoBean = null;

		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/getCommentList", params);
		LevelLogger.info(TAG, "获取评价列表信息...  " + res);

		JSONObject jobj = new JSONObject(res);

		int resCode = jobj.optInt("code");
		if (1 == resCode) {// 获取到数据
			// On this path totalPageNum sits at the top level and res is an array of comments, not
			// an object.
			int totalPage = jobj.optInt("totalPageNum", 0);
			// A success with zero pages is turned into code 202 with a fixed message and a null
			// list, so callers see it as a failure.
			if (totalPage > 0) {
				JSONArray array = jobj.optJSONArray("res");
				final int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject jo = (JSONObject) array.get(i);
					String name = jo.optString("name", "");
					String star = jo.optString("star", "");
					String time = jo.optString("time", "");
					String comment = jo.optString("content", "");
					String avatar = jo.optString("avatar","");
					TeacherPinJiaBean teaPinJiaBean = new TeacherPinJiaBean(
							name, star, time, comment);
					// avatar is not a constructor argument and is set afterwards, defaulting to
					// "".
					teaPinJiaBean.avatar = avatar;
					lists.add(teaPinJiaBean);
				}
				commentInfoBean = new CommentInfoBean(resCode, totalPage,
						lists, "");
			} else {
				commentInfoBean = new CommentInfoBean(202, 0, null, "暂时没有评论");
			}
		} else {
			// On failure res is read as an object holding remindMsg.
			JSONObject jsobj = jobj.optJSONObject("res");
			String remindMsg = jsobj.optString("remindMsg", "");
			commentInfoBean = new CommentInfoBean(resCode, 0, null, remindMsg);
		}
		return commentInfoBean;
	}

	/**
	 * 获取为享受内测的老师
	 * 
	 * @param userId
	 *            用户账号
	 * @param page
	 *            第几页
	 */
	public static AtOnceHaveTestInfoBean fetchFreeTailTeachers(String userId,
			Context context, int page) throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("userId", userId);
		params.put("talk_token", token);
		params.put("page", String.valueOf(page));
		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/Teacher/freeTailTeachers", params);
		JSONObject jobj = new JSONObject(res);
		// A missing code becomes -1 and returns null; only code 1 is parsed.
		int resCode = jobj.optInt("code", -1);
		if (resCode == 1) {
			JSONObject jsobj = jobj.optJSONObject("res");
			// Parsing of res is left to AtOnceHaveTestInfoBean.parse, which gets the code as well.
			return AtOnceHaveTestInfoBean.parse(jsobj, resCode);
		}
		return null;
	}

	/**
	 * 获取首页老师类型列表信息
	 * @param userId
	 *        用户ID
	 * @throws JSONException
	 */
	public static TabBespokeNewFragment.TabData fetchTeacherTypeInfo(String userId, Context ctx)throws JSONException{
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(ctx);
		params.put("talk_token", token);
		params.put("userId", userId);
		String res = httpHelper.post2(ServerConfig.serverUrl
				+ "/BeiMeiTeacher/showTeacherListByStuType", params);
		JSONObject jobj = new JSONObject(res);
        // code is required and stored as tabData.version, not checked for success.
        int code = jobj.getInt("code");
        TabBespokeNewFragment.TabData tabData = new TabBespokeNewFragment.TabData();
        tabData.version = code;
        JSONObject jsobj = jobj.getJSONObject("res");
        // res is required; its remindMsg becomes the title, and any nonzero showCourseListIco
        // turns autoOpenTimes on.
        tabData.title = jsobj.optString("remindMsg","");
        tabData.autoOpenTimes = jsobj.optInt("showCourseListIco",0) == 0 ? false : true;
        String type;
        JSONArray timeArray = jsobj.optJSONArray("showTeacherType");
        // A missing showTeacherType array gives zero tabs, and tabs stays null.
        int tmplen = timeArray == null ? 0 : timeArray.length();
        for (int j = 0; j < tmplen; j++) {
            JSONObject obj = timeArray.optJSONObject(j);
            if (obj != null){
	            // The table is created on the first object entry with one row per array element,
	            // so rows for non-object entries keep null cells.
	            if (tabData.tabs == null){
	                tabData.tabs = new String[tmplen][2];
	            }
            	String[][] tabs = tabData.tabs;
            	tabs[j][0] = obj.optString("title","");
            	type = obj.optString("type","");
            	// Types map to codes as ph "1", ea "2", classic "3", na "4" and collect "5". An
            	// unknown type leaves its code cell null: [{title "A", type "ea"}, {type "x"}]
            	// gives {"A","2"} and {"", null}.
            	if(type.equals("ph")){
                    tabs[j][1] = String.valueOf(1);
            	}else if(type.equals("ea")){
                    tabs[j][1] = String.valueOf(2);
                    // tipText comes only from an ea entry, using the built-in text when tips is
                    // missing; with several ea entries the last one wins.
                    tabData.tipText = obj.optString("tips", "提示：使用4次次卡即可预约一次欧美外教课");
            	}else if(type.equals("classic")){
                    tabs[j][1] = String.valueOf(3);
            	}else if(type.equals("na")){
                    tabs[j][1] = String.valueOf(4);
            	}else if(type.equals("collect")){
                    tabs[j][1] = String.valueOf(5);
            	}
            }
        }
        // Returned whatever the code, so callers must read version to tell success.
        return tabData;
	}
}
