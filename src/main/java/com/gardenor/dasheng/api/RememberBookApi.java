package com.gardenor.dasheng.api;

import android.content.Context;

import com.gardenor.dasheng.bean.KeyWordBean;
import com.gardenor.dasheng.bean.RememberBookBeans;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已记住的单词: one page of the remembered words of the word book (/User/getRemeberWord, the
 * request of RememberWordBookActivity).
 */
public class RememberBookApi {

	/** The page's words and the page count; a failed request throws JSONException (no reply body). */
	public static RememberBookBeans getWordList(Context context, String userId, int page) throws JSONException {
		Map<String, String> p = new HashMap<String, String>();
		p.put("talk_token", TokenStore.getToken(context));
		p.put("userId", userId);
		p.put("page", String.valueOf(page));
		JSONObject reply = new JSONObject(new ApiHttpClient().post2(ServerConfig.serverUrl + "/User/getRemeberWord", p));
		List<KeyWordBean> words = new ArrayList<KeyWordBean>();
		JSONArray rows = reply.optJSONArray("res");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			KeyWordBean word = new KeyWordBean();
			word.setId(row.getString("id"));
			word.setE_content(row.optString("eContent"));
			word.setC_content(row.optString("cContent"));
			word.setProperty(row.optString("property"));
			words.add(word);
		}
		return new RememberBookBeans(words, reply.optInt("totalPagenum"));
	}
}
