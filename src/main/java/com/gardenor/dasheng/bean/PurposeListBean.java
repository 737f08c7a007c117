/*
 * Parses a purpose-selection response into flat string fields and a list of id/text items; each
 * item's text is read from the JSON key "value".
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.network.ParsableRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurposeListBean implements ParsableRes, Serializable {

    public String remindMsg;
    public String title;
    public String desc;
    public List<ItemBean> list;
    public String childrenId;
    public String name;

    @Override
    public void parseRes(JSONObject json) throws JSONException {
        remindMsg = json.optString("remindMsg");
        title = json.optString("title");
        desc = json.optString("desc");
        childrenId = json.optString("childrenId");
        name = json.optString("name");
        JSONArray itemArr = json.optJSONArray("list");
        // A missing "list" leaves list null, because the list is only created once the first
        // element is read.
        int itemArrLen = itemArr == null ? 0 : itemArr.length();
        for (int i = 0; i < itemArrLen; i++) {
            if (list == null) {
                list = new ArrayList<PurposeListBean.ItemBean>();
            }
            // getJSONObject throws for a non-object entry, which ends the parse with the earlier
            // items already added.
            JSONObject childJson = itemArr.getJSONObject(i);
            ItemBean e = new ItemBean();
            // A missing id or value becomes the empty string.
            e.id = childJson.optString("id");
            e.text = childJson.optString("value");
            list.add(e);
        }
    }

    public static class ItemBean implements Serializable {

        public String text; // 内容

        public String id;
    }
}
