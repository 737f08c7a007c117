/*
 * Sends the free tail-lesson call and cancel requests to the server and turns each JSON reply into
 * a result bean. Both methods add the stored talk_token to their form parameters, post them
 * through one shared static client, and parse the returned text with org.json. They differ in how
 * strictly they read the reply: the call path reads code leniently and returns null when res is
 * absent, while the cancel path requires code and reads res only for code "1".
 */
package com.gardenor.dasheng.dao;

import android.content.Context;

import com.gardenor.dasheng.bean.FreeTailCallBean;
import com.gardenor.dasheng.bean.FreeTailCancelBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 呼叫老师DAO
 */
public class CallTeacherDao {
	private static final String TAG = "CallTeacherDao";

	/**
	 * One client instance serves both static methods and every caller.
	 */
	static ApiHttpClient httpClient = new ApiHttpClient();

	/* 免费尾课申请呼叫 */
	public static FreeTailCallBean callFreeTail(Context context, String userId, String teaId, String topicId)
			throws JSONException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("teaId", teaId);
		params.put("topicId", topicId);

		String postBodyReturned = httpClient.post2(ServerConfig.serverUrl + "/FreeTrail/freeTailCall", params);
		// 解析服务器返回数据
		JSONObject obj = new JSONObject(postBodyReturned);
		FreeTailCallBean freeTailCallBean = new FreeTailCallBean();
		// A missing code becomes "-1", so the field is never left unset by a reply that lacks it.
		freeTailCallBean.code = obj.optString("code", "-1");
		JSONObject res = obj.optJSONObject("res");
		// Without res the method returns null instead of a bean, so the code read above is dropped
		// and callers must check for null.
		if (res == null) {
			return null;
		}
		freeTailCallBean.remindMsg = res.optString("remindMsg", "");

		JSONObject appointInfo = res.optJSONObject("appointInfo");
		// appointInfo is optional; when it is absent the appointment fields are not set by this
		// method.
		if (appointInfo != null) {
			freeTailCallBean.appointId = appointInfo.optString("appointId", "");
			freeTailCallBean.teaId = appointInfo.optString("teaId", "");
			freeTailCallBean.teaName = appointInfo.optString("teaName", "");
			freeTailCallBean.teaPic = appointInfo.optString("teaPic", "");
			freeTailCallBean.courseUrl = appointInfo.optString("courseUrl", "");
			freeTailCallBean.courseName = appointInfo.optString("courseName", "");
			freeTailCallBean.courseNameCn = appointInfo.optString("courseNameCn", "");
			freeTailCallBean.courseNameUs = appointInfo.optString("courseNameUs", "");
			freeTailCallBean.startTime = appointInfo.optString("startTime", "");
			freeTailCallBean.endTime = appointInfo.optString("endTime", "");
			JSONObject acJsonObj = appointInfo.optJSONObject("acJson");
			if (acJsonObj != null) {
				// acJson is kept as raw JSON text, and only when it is an object; a string or
				// array value is skipped.
				freeTailCallBean.acJson = acJsonObj.toString();
			}
			// teaReply falls back to 0 when it is missing or cannot be read as a number.
			freeTailCallBean.teaReply = appointInfo.optInt("teaReply", 0);
		}

		return freeTailCallBean;
	}
	
	/* 免费尾课取消请求 */
	public static FreeTailCancelBean cancelFreeTail(Context context, String userId, String appointId, String type)
			throws JSONException {
		Map<String, String> params = new HashMap<String, String>();

		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("appointId", appointId);
		params.put("type", type);

		String postBodyReturned = httpClient.post2(ServerConfig.serverUrl + "/FreeTrail/freeTailCancel", params);
		// 解析服务器返回数据
		JSONObject obj = new JSONObject(postBodyReturned);
		FreeTailCancelBean bean = new FreeTailCancelBean();
		// getString throws JSONException when code is missing, unlike the "-1" fallback in
		// callFreeTail.
		bean.code = obj.getString("code");
		// Only a code of "1" leads to reading res, and getJSONObject throws if that reply lacks
		// it; for any other code the bean carries just the code.
		if ("1".equals(bean.code)) {
			JSONObject res = obj.getJSONObject("res");
			bean.remindMsg = res.optString("remindMsg", "");
		}

		return bean;
	}

}
