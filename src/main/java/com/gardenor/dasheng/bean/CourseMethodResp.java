package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.bean.bean.CourseMethod;
import com.gardenor.dasheng.network.ParsableRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways a lesson can be taken, as the server lists them under "list".
 */
public class CourseMethodResp implements ParsableRes {
    public List<CourseMethod> list;

    /** Fills list from the "list" array; a reply without it leaves list null. */
    @Override
    public void parseRes(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("list");
        if (array == null) {
            return;
        }
        list = new ArrayList<CourseMethod>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CourseMethod method = new CourseMethod();
            method.tool = item.optString("tool", "");
            method.toolName = item.optString("toolName", "");
            method.toolDesc = item.optString("toolDesc", "");
            method.toolContent = item.optString("toolContent", "");
            method.recommend = item.optInt("recommend", 0);
            list.add(method);
        }
    }
}
