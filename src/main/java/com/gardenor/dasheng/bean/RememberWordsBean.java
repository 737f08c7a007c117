/*
 * Parses one page of a word-list response: code, remindMsg and the total page count come from the
 * root, and each object in "res" becomes a Word.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.bean.bean.Word;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RememberWordsBean extends BaseBean {

    public String remindMsg;
    public int totalPageNum;
    public List<Word> words;

    @Override
    public void parseResponse(JSONObject json) {
        super.parseResponse(json);
        // code is stored as a string, and a missing code becomes "".
        setCode(json.optString("code", ""));
        remindMsg = json.optString("remindMsg", "");
        // Reads the key "totalPagenum" with a lowercase n, defaulting to 0.
        totalPageNum = json.optInt("totalPagenum", 0);
        JSONArray jsonArray = json.optJSONArray("res");
        // An absent or empty "res" returns with words still null, not an empty list.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        // 有结果集
        int length = jsonArray.length();
        words = new ArrayList<>(length);
        for (int index = 0; index < length; index++) {
            JSONObject obj = jsonArray.optJSONObject(index);
            // Entries that are not objects are skipped, so words can be shorter than the array.
            if (obj != null) {
                Word word = new Word();
                word.id = obj.optString("id", "");
                word.eContent = obj.optString("eContent", "");
                word.cContent = obj.optString("cContent", "");
                word.property = obj.optString("property", "");
                words.add(word);
            }
        }
    }
}
