/*
 * Parses the service-center category tree from JSON into ServiceCenterTypeBean objects with one
 * level of children. The parse leaves list null when the response has no "list" array.
 */
package com.gardenor.dasheng.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceCenterBean extends BaseBean {

    public int code;
    public String remindMsg;

    public List<ServiceCenterTypeBean> list;

    /**
     * A null json, or one without "list", returns early and leaves list as it was; otherwise list
     * is replaced by a new one.
     */
    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        remindMsg = json.optString("remindMsg", "");
        JSONArray listItems = json.optJSONArray("list");
        if (listItems == null) {
            return;
        }

        int num = listItems.length();
        list = new ArrayList<ServiceCenterTypeBean>();

        for (int i = 0; i < num; i++) {
            // Entries that are not JSON objects are skipped, so list can be shorter than the
            // array.
            JSONObject object = listItems.optJSONObject(i);
            if (object != null) {
                ServiceCenterTypeBean data = new ServiceCenterTypeBean();
                data.id = object.optInt("id", 0);
                data.title = object.optString("title");
                // 解析子类别数据
                JSONArray childItems = object.optJSONArray("children");
                // Only one level of children is read; an empty or missing "children" leaves
                // childItems null, and childCount is not set.
                if (childItems != null && childItems.length() > 0) {
                    data.childItems = new ArrayList<ServiceCenterTypeBean>();
                    for (int j = 0; j < childItems.length(); j++) {
                        JSONObject childObject = childItems.optJSONObject(j);
                        if (childObject != null) {
                            ServiceCenterTypeBean childData = new ServiceCenterTypeBean();
                            childData.title = childObject.optString("title", "");
                            childData.id = childObject.optInt("id", 0);
                            data.childItems.add(childData);
                        }
                    }
                }
                list.add(data);
            }
        }
    }

}
