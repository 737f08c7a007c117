/*
 * Requests one page of a user's reserved lesson details from the getLessonDetailReserved endpoint
 * with the stored talk token, and hands the raw reply text back so the caller reads its fields.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;

import com.gardenor.afast.log.Logger;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LessonReserveDao {

	private static final String TAG = "SuccessReserveDao";
	static ApiHttpClient client = new ApiHttpClient();

	/**
	 * 预约日程详情
	 * 
	 * @param userId
	 * @param page
	 * @param activity
	 * @return
	 * @throws Exception
	 */
	public static String fetchReservedLessonDetail(String userId, String page,
			Context activity) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(activity));
		params.put("userId", userId);
		params.put("page", page);
		String apiKey = ServerConfig.serverUrl + "/User/getLessonDetailReserved";
		// The full reply is logged before the JSON check below, so even a reply that fails that
		// check appears in the log.
		String result = client.post2(apiKey, params);
		Logger.i("SuccessReserveDao", "获取课程列表的数据...  " + result);

		// 解析一次以校验返回的是合法 JSON
		new JSONObject(result);

		// Only a reply that parsed as a JSON object gets here; any other reply ends in a
		// JSONException passed to the caller.
		return result;
	}

}
