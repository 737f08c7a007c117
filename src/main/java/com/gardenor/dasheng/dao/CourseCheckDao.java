/*
 * Fetches per-user scheduling data from the server, caches the raw reply text in app files, and
 * later parses those cached files into beans. The fetch methods store the response unchanged in
 * recomTime.txt or lessionWay.txt, and each load method reads its own file back, so a load
 * reflects whatever the last fetch wrote; defaultJc.txt is only read here. The load methods walk
 * the res object with getJSONObject, so a cached reply lacking the expected keys raises
 * JSONException, except that the teach-type loader returns null for an empty file.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;

import com.gardenor.afast.log.Logger;
import com.gardenor.dasheng.bean.DefJCBean;
import com.gardenor.dasheng.bean.RecommendTimeBean;
import com.gardenor.dasheng.bean.UserSKMethodBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseCheckDao {

	private static final String TAG = "CourseChecheDao";

	/**
	 * 获取用户推荐预约时间，并缓存到文件
	 * 
	 * @param userId
	 * @param context
	 * @throws IOException
	 */
	public static void fetchRecommendTime(String userId, Context context) throws IOException {
		// A fresh client is created on each call, unlike the shared static client in
		// CallTeacherDao.
		ApiHttpClient httpClient = new ApiHttpClient();

		// 请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);

		// The reply is not checked before caching, so whatever text comes back, error replies
		// included, is what loadCachedRecommendTime will later parse.
		String result = httpClient.post2(ServerConfig.serverUrl + "/Reserve/getUserOftenTime/", params);

		Logger.e(TAG, "在广播种获取推荐的时间缓存" + result);

		// 写入文件
		FileUtil.write(context, "recomTime.txt", result);
	}

	/**
	 * 加载缓存的推荐时间数据
	 * 
	 * @param context
	 * @throws IOException
	 * @throws JSONException
	 */
	public static RecommendTimeBean loadCachedRecommendTime(Context context) throws IOException, JSONException {
		// The file holds the full server reply, so parsing starts at the top-level object and goes
		// through res and UserOftenTime; a missing date or time becomes an empty string.
		String json = FileUtil.read(context, "recomTime.txt");
		Logger.e(TAG, "获取缓存的推荐的时间... " + " " + json);

		JSONObject obj = new JSONObject(json);
		JSONObject res = obj.getJSONObject("res");
		JSONObject UserOftenTime = res.getJSONObject("UserOftenTime");
		String date = UserOftenTime.optString("date", "");
		String time = UserOftenTime.optString("time", "");
		RecommendTimeBean bean = new RecommendTimeBean(date, time);
		return bean;
	}
	
	/**
	 * 获取用户上课方式，并缓存到文件
	 * 
	 * @param userId
	 * @param context
	 * @throws IOException
	 */
	public static void fetchTeachType(String userId, Context context) throws IOException {
		ApiHttpClient httpClient = new ApiHttpClient();

		UserSKMethodBean userSkMethodBean = new UserSKMethodBean();

		// 请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);

		// Only the raw reply is cached; parsing into a bean happens later in loadCachedTeachType.
		String jsonUserSKMethod = httpClient.post2(ServerConfig.serverUrl + "/Reserve/getTeachType", params);

		Logger.e(TAG, "在广播中获取用户上课方式" + jsonUserSKMethod);
		// 写入文件
		FileUtil.write(context, "lessionWay.txt", jsonUserSKMethod);
	}
	
	/**
	 * 尝试加载缓存的用户上课方式数据
	 * 
	 * @param context
	 * @return null 表示没有数据可加载
	 * @throws Exception
	 */
	public static UserSKMethodBean loadCachedTeachType(Context context) throws Exception
	{
		String json = FileUtil.read(context, "lessionWay.txt");
		LevelLogger.error(TAG, "获取缓存用户上课方式" + json);
		// Empty file content gives null instead of letting new JSONObject fail on it.
		if ("".equals(json))
		{
			return null;
		}
		JSONObject obj = new JSONObject(json);
		JSONObject res = obj.getJSONObject("res");
		
		JSONObject jsonUserSKMethod = res.getJSONObject("teachType");
		// Parsing of the teachType object itself is left to UserSKMethodBean.parse.
		return UserSKMethodBean.parse(jsonUserSKMethod);
	}
	

	public static DefJCBean loadCachedDefaultJc(Context context) throws Exception {
		// Unlike loadCachedTeachType, there is no empty-content check, so empty file content
		// reaches new JSONObject and throws JSONException.
		String json = FileUtil.read(context, "defaultJc.txt");

		Logger.e(TAG, "获取到缓存默认教材... " + " " + json);

		JSONObject obj = new JSONObject(json);
		// A cached reply without res, such as an error reply, still passes its code on.
		return DefJCBean.parseReply(obj);

	}
}
