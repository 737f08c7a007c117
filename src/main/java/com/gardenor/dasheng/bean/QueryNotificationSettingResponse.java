/*
 * Parses the class-reminder query response: the base class parses the common fields first, then
 * the "list" array becomes NotificationSettingItem objects holding status, text and type.
 */
package com.gardenor.dasheng.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用来处理查询上课提醒接口的返回结果
 */

public class QueryNotificationSettingResponse extends BaseBean {

    public List<NotificationSettingItem> items;

    @Override
    public void parseJson(JSONObject jsonRoot) {
        super.parseJson(jsonRoot);
        if (jsonRoot == null) {
            return;
        }
        try {
            // getJSONArray throws when "list" is missing or not an array, and the catch then
            // leaves items null.
            JSONArray jsonListOfNotificationSettingItem = jsonRoot.getJSONArray("list");
            if (jsonListOfNotificationSettingItem != null) {
                // items is created before the loop, so an empty array gives an empty list rather
                // than null.
                items = new ArrayList<>();
                for (int i = 0; i < jsonListOfNotificationSettingItem.length(); i++) {
                    JSONObject jsonNotificationSettingItem = jsonListOfNotificationSettingItem
                        .getJSONObject(i);
                    if (jsonNotificationSettingItem == null) {
                        continue;
                    }
                    NotificationSettingItem notificationSettingItem = new NotificationSettingItem();
                    // status is required: getInt throws on a missing or non-numeric value, and the
                    // catch stops the loop, so items keeps only the entries that came before it.
                    notificationSettingItem.status = jsonNotificationSettingItem.getInt("status");
                    // text and type fall back to the empty string.
                    notificationSettingItem.text = jsonNotificationSettingItem.optString("text", "");
                    notificationSettingItem.type = jsonNotificationSettingItem.optString("type", "");
                    items.add(notificationSettingItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class NotificationSettingItem {

        public int status;

        public String text;

        public String type;
    }
}
