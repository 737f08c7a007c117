/*
 * Fills a word-list result from a JSON response. The base class parses its part first; then this
 * class reads the page count and reminder text and turns each object in the "res" array into a
 * Word, with every string defaulting to empty.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.bean.bean.Word;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordListBean extends BaseBean {

	public int totalPageNum; // 总页数

	public String remindMsg; // 提示信息

	public List<Word> words; // 词汇数据

	@Override
	public void parseResponse(JSONObject jsonObject) {
		super.parseResponse(jsonObject);
		if (jsonObject == null) {
			return;
		}

		this.remindMsg = jsonObject.optString("remindMsg", "");
		this.totalPageNum = jsonObject.optInt("totalPageNum", 0);

		JSONArray array = jsonObject.optJSONArray("res");
		// words stays null when "res" is missing or empty, so callers must check for null rather
		// than for an empty list.
		if (array != null && array.length() > 0) { // 词汇数据
			words = new ArrayList<Word>();
			Word word = null;
			JSONObject object = null;

			int len = array.length();
			for (int i = 0; i < len; i++) {
				object = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so words can hold fewer items
				// than the array length.
				if (object != null) {
					word = new Word();
					word.id = object.optString("id", "");
					word.eContent = object.optString("eContent", "");
					word.cContent = object.optString("cContent", "");
					word.pron = object.optString("pron", "");
					word.eSentence = object.optString("eSentence", "");
					word.cSentence = object.optString("cSentence", "");
					word.mp3Url = object.optString("mp3Url", "");
					word.preId = object.optString("preId", "");
					word.property = object.optString("property", "");
					words.add(word);
				}
			}
		}
	}
}
