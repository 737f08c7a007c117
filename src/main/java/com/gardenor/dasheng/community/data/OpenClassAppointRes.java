/*
 * Parses the appointment history page. parseRes reads remindMsg, then reads totalPage and the list
 * from the nested openClass object, and hands each entry to OpenClassBean.parseHistoryInfo.
 */
package com.gardenor.dasheng.community.data;

import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.network.ParsableRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 预约历史列表model
 */
public class OpenClassAppointRes implements ParsableRes {

    /**
     * 输出json中的remindMsg，用于提示
     */
    public String remindMsg;

    /**
     * 总页数
     */
    public int totalPage;

    /**
     * 预约历史列表model
     */
    public List<OpenClassBean> list;

    @Override
    public void parseRes(JSONObject obj) throws JSONException {
        remindMsg = obj.optString("remindMsg");
        // Created before the openClass check, so list is never null after parseRes; it is only
        // empty when openClass is missing.
        list = new ArrayList<>();
        JSONObject openClass = obj.optJSONObject("openClass");

        if (openClass == null) {
            // Returning here leaves totalPage at its prior value, which is 0 on a new instance.
            return;
        }

        totalPage = openClass.optInt("totalPage");

        JSONArray history = openClass.optJSONArray("list");

        int length = (history != null) ? history.length() : 0;
        for (int i = 0; i < length; i++) {
            JSONObject obj1 = history.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (obj1 != null) {
                OpenClassBean model = new OpenClassBean();
                // 解析属性
                model.parseHistoryInfo(obj1);
                list.add(model);
            }
        }
    }
}
