/*
 * Wraps three teacher-related server calls for a student: checking whether a teacher is collected,
 * and adding the student to or removing the student from a lesson's best-student list. Each static
 * method reads the login token, posts a parameter map through the shared ApiHttpClient, and turns
 * the JSON reply into a code string or a ResBean, letting JSONException propagate.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;

import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *  功能：收藏老师接口返回数据
 * </pre>
 */
public class TeacherCollectApi {
	private final static String logTag = "JsonTeacCollected";
	static ApiHttpClient httpClient = new ApiHttpClient();

	/**
	 * <pre>
	 * 功能：是否已被收藏
	 *
	 * @return 接口返回的code
	 * </pre>
	 */
	public static String isCollected(String stuId, String teacherid, Context context) throws JSONException {
		// 登录凭证
		String talk_token = TokenStore.getToken(context);
		Map<String, String> parame = new HashMap<String, String>();
		parame.put("talk_token", talk_token);
		parame.put("m", "User");
		parame.put("f", "is_collected");
		parame.put("app_key", "51talk");
		// Posts to the bare URL with m and f routing and sends the teaID and stuID spellings.
		parame.put("teaID", teacherid);
		parame.put("stuID", stuId);

		String json_str = httpClient.post2(ServerConfig.serverUrl, parame);

		JSONObject jsonObject = new JSONObject(json_str);
		// getString returns a numeric code as text, for example 1 becomes "1", and throws when
		// code is missing.
		String res_code = jsonObject.getString("code");
		return res_code;
	}

	/**
	 * <pre>
	 * 功能：添加本节课最佳学员
	 * </pre>
	 */
	public static ResBean addBestStudent(String userId, String tid, Context context) throws JSONException {

		// 登录凭证
		String talk_token = TokenStore.getToken(context);

		Map<String, String> parame = new HashMap<String, String>();
		parame.put("talk_token", talk_token);
		parame.put("userId", userId);
		parame.put("tid", tid);

		String json_str = httpClient.post2(ServerConfig.serverUrl + "/Teacher/addStuBestList", parame);

		LevelLogger.info(logTag, json_str);

		JSONObject object = new JSONObject(json_str);
		// 获取返回状态码
		int code = object.getInt("code");

		// Both code and res.remindMsg are required whatever the code is, so a reply without them
		// throws.
		JSONObject res_object = object.getJSONObject("res");
		// 返回的提示信息
		String remind = res_object.getString("remindMsg");

		ResBean resBean = new ResBean();
		resBean.code = code;
		resBean.remindMsg = remind;

		return resBean;
	}

	/**
	 * <pre>
	 * 功能： 删除本节课最佳学员
	 *
	 * @return 状态码为1时返回结果，否则返回null
	 * </pre>
	 */
	public static ResBean removeBestStudent(String userId, String tid, Context context) throws JSONException {

		// 登录凭证
		String talk_token = TokenStore.getToken(context);

		Map<String, String> parame = new HashMap<String, String>();
		parame.put("talk_token", talk_token);
		parame.put("userId", userId);
		parame.put("tid", tid);

		String json_str = httpClient.post2(ServerConfig.serverUrl + "/Teacher/delStuBestList", parame);

		JSONObject object = new JSONObject(json_str);
		// 获取返回状态码
		int code = object.getInt("code");

		ResBean resBean = null;
		// res is read only on success, so a failure reply does not need to carry it.
		if (1 == code) {
			JSONObject res_object = object.getJSONObject("res");
			// 返回的提示信息
			String remind = res_object.getString("remindMsg");
			resBean = new ResBean();
			resBean.code = code;
			resBean.remindMsg = remind;
		}
		return resBean;
	}

}
