package com.gardenor.dasheng.api;

import android.content.Context;

import com.gardenor.dasheng.activity.account.UnitHighlightActivity.CategoryItem;
import com.gardenor.dasheng.activity.account.UnitHighlightActivity.UnitItem;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older screens' blocking API calls, over the app's HTTP client: the knowledge units' levels
 * (/UnitKnowledge/getLevels) and a level's units (/UnitKnowledge/getLevelUnit). A level is known to
 * those screens by its place in the list (categoryId), to the server by its id.
 */
public class ApiClient {

	private static final ApiHttpClient http = new ApiHttpClient();
	/** The server's ids of the levels last listed, by their place. */
	private static final List<String> levelIds = new ArrayList<String>();

	private static JSONObject post(String path, String userId, Context context, Map<String, String> params)
			throws JSONException {
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		return new JSONObject(http.post2(ServerConfig.serverUrl + path, params)).getJSONObject("res");
	}

	/** The levels, in the server's order; "isNew" levels are highlighted. */
	public static List<CategoryItem> getUnitList(String userId, Context context) throws JSONException {
		JSONArray list = post("/UnitKnowledge/getLevels", userId, context, new HashMap<String, String>())
				.getJSONArray("list");
		List<CategoryItem> levels = new ArrayList<CategoryItem>();
		synchronized (levelIds) {
			levelIds.clear();
			for (int i = 0; i < list.length(); i++) {
				JSONObject level = list.getJSONObject(i);
				CategoryItem item = new CategoryItem();
				item.categoryId = i;
				item.content = level.optString("name");
				item.highlighted = "1".equals(level.optString("isNew"));
				levelIds.add(level.optString("id"));
				levels.add(item);
			}
		}
		return levels;
	}

	/**
	 * A level's units as rows: each unit's name (type 0), then its videos, tests and reports.
	 * Answers {rows, the server's message when it has none}.
	 */
	public static Object[] getCategoryContent(String userId, Context context, String categoryKey)
			throws JSONException {
		int place = Integer.parseInt(categoryKey);
		Map<String, String> params = new HashMap<String, String>();
		synchronized (levelIds) {
			params.put("levelId", levelIds.get(place));
		}
		JSONObject res = post("/UnitKnowledge/getLevelUnit", userId, context, params);
		JSONArray units = res.getJSONArray("list");
		List<UnitItem> rows = new ArrayList<UnitItem>();
		for (int i = 0; i < units.length(); i++) {
			JSONObject unit = units.getJSONObject(i);
			UnitItem title = new UnitItem();
			title.groupId = place;
			title.title = unit.optString("unitName");
			rows.add(title);
			JSONArray data = unit.getJSONArray("unitData");
			for (int j = 0; j < data.length(); j++) {
				JSONObject d = data.getJSONObject(j);
				UnitItem row = new UnitItem();
				row.groupId = place;
				row.type = d.optInt("type");
				row.source = d.optInt("videoType");
				row.title = d.optString("name");
				row.url = d.optString("value");
				row.accessKey = d.optString("ccUserId");
				row.secretKey = d.optString("ccVideoId");
				row.eventId = d.optString("id");
				rows.add(row);
			}
		}
		return new Object[]{rows, rows.isEmpty() ? res.optString("remindMsg") : ""};
	}
}
