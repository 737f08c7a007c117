/*
 * Fills a paged list of open classes from the res part of a response, through the ParsableRes
 * method parseRes. The entries sit under a nested openClass object, and each object in its list is
 * handed to OpenClassBean.parseHistoryInfo.
 */
package com.gardenor.community.data;

import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.okgo.ParsableRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenClassAppointRes implements ParsableRes {

	public String remindMsg;
	public int totalPage;
	public List<OpenClassBean> list;
	
	public void parseRes(JSONObject obj) throws JSONException {
		remindMsg = obj.optString("remindMsg");
		// list is created before any check, so it is an empty list, never null, when openClass or
		// its list is absent; totalPage then stays 0.
		list = new ArrayList<OpenClassBean>();
		JSONObject openClass = obj.optJSONObject("openClass");
		if (openClass != null) {
			totalPage = openClass.optInt("totalPage");
			JSONArray array = openClass.optJSONArray("list");
			final int size = array == null ? 0 : array.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = array.optJSONObject(i);
				// Slots that are not JSON objects are skipped.
				if (item != null) {
					OpenClassBean bean = new OpenClassBean();
					bean.parseHistoryInfo(item);
					list.add(bean);
				}
			}
		}
	}

}
