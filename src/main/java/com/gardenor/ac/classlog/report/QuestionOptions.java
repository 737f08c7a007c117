/*
 * Holds the problem categories for feedback, with one list each for voice, video and chat, parsed
 * from the server's JSON by parseRes. The feedback dialog turns each item into a checkbox whose
 * tag is the item id.
 */
package com.gardenor.ac.classlog.report;

import com.gardenor.dasheng.network.ParsableRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionOptions implements ParsableRes {

    public List<QuestionItem> voiceList; //语音可选问题
    public List<QuestionItem> videoList; //视频可选问题
    public List<QuestionItem> chatList; //聊天可选问题

    public static class QuestionItem {
        public int id;
        public String text;
    }

    @Override
    public void parseRes(JSONObject obj) throws JSONException {
        JSONArray arr = obj.optJSONArray("voice");
        int size = arr != null ? arr.length() : 0;
        // Each list is always recreated, so a missing or empty array gives an empty list, never
        // null.
        voiceList = new ArrayList<>(size);
        QuestionItem item;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // getJSONObject throws JSONException when an entry is not an object, which ends
                // the whole parse.
                JSONObject itemJson = arr.getJSONObject(i);
                item = new QuestionItem();
                // A missing id reads as 0.
                item.id = itemJson.optInt("id");
                item.text = itemJson.optString("text");
                voiceList.add(item);
            }

        }

        arr = obj.optJSONArray("video");
        size = arr != null ? arr.length() : 0;
        videoList = new ArrayList<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                JSONObject itemJson = arr.getJSONObject(i);
                item = new QuestionItem();
                item.id = itemJson.optInt("id");
                item.text = itemJson.optString("text");
                videoList.add(item);
            }
        }

        arr = obj.optJSONArray("chat");
        size = arr != null ? arr.length() : 0;
        chatList = new ArrayList<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                JSONObject itemJson = arr.getJSONObject(i);
                item = new QuestionItem();
                item.id = itemJson.optInt("id");
                item.text = itemJson.optString("text");
                chatList.add(item);
            }
        }
    }
}
