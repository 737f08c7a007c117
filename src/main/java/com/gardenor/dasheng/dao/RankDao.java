/*
 * Loads a leaderboard of the requested type and builds a RankListBean that holds the user's own
 * standing and the ranked entries. A code other than 1, a missing res or a missing myInfo each end
 * in null rather than an exception. A reply that is not JSON, or a list entry that is not an
 * object, throws JSONException.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;

import com.gardenor.dasheng.bean.RankBean;
import com.gardenor.dasheng.bean.RankListBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.TokenStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜相关dao
 * 
 */
public class RankDao {
	private static final String logTag = "i";

	static ApiHttpClient httpHelper = new ApiHttpClient();

	/**
	 * 获取排行榜列表
	 */
	public static RankListBean getRankList(Context context, String userId, int type) throws IOException, JSONException {

		Map<String, String> entityPair = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		entityPair.put("talk_token", token);
		entityPair.put("userId", userId);
		// The type is sent as decimal text, so 2 becomes "2".
		entityPair.put("type", type + "");
		entityPair.put("talk_token", token);

		String reportResp = httpHelper.post2(ServerConfig.serverUrl + "/Top/getTop", entityPair);

		LevelLogger.info(logTag, "返回的排行榜信息:" + reportResp);

		JSONObject remindJson = new JSONObject(reportResp);

		int code = remindJson.optInt("code", 0);

		if (code == 1) {
			// 获得res对象
			JSONObject res = remindJson.optJSONObject("res");

			if (res == null) {
				return null;
			}
			String desc = res.optString("desc", "");
			// 获得排行榜信息
			JSONObject myInfo = res.optJSONObject("myInfo");
			if (myInfo == null) {
				return null;
			}
			// The user's own fields are all kept as text and default to empty strings.
			String isOn = myInfo.optString("isOn", "");
			String rank = myInfo.optString("rank", "");
			String headPic = myInfo.optString("headPic", "");
			String userName = myInfo.optString("userName", "");
			String notOnMsg = myInfo.optString("notOnMsg", "");
			String value = myInfo.optString("value", "");
			String shareUrl = myInfo.optString("shareUrl", "");

			JSONArray list = res.optJSONArray("list");
			// items stays null, not empty, when the list key is absent.
			List<RankBean> items = null;
			if (list != null) {
				int size = list.length();
				items = new ArrayList<RankBean>(size);
				for (int i = 0; i < size; i++) {
					JSONObject obj = list.getJSONObject(i);
					String userId1 = obj.optString("userId", "");
					String userName1 = obj.optString("userName", "");
					String headPic1 = obj.optString("headPic", "");
					String value1 = obj.optString("value", "");
					// Each entry gets its zero-based position in the reply, so the first listed
					// user has index 0.
					RankBean item = new RankBean(userId1, userName1, headPic1, value1, i);
					items.add(item);
				}
			}

			RankListBean bean = new RankListBean(desc, isOn, rank, headPic, userName, notOnMsg, value, items);
			// shareUrl comes from myInfo but is set as a field after construction rather than
			// passed to the constructor.
			bean.shareUrl = shareUrl;
			return bean;
		}
		return null;
	}
}
