/*
 * Reads a course-material response: the title, and the courseList array turned into Material
 * objects by fastjson.
 */
package com.gardenor.dasheng.bean;

import com.alibaba.fastjson.JSON;
import com.gardenor.dasheng.bean.bean.Material;
import com.gardenor.dasheng.network.ParsableRes;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseMaterialListResp implements ParsableRes {
	public List<Material> list;
	// 当前大阶段课程标题
	public String title;

	@Override
	public void parseRes(JSONObject res) throws JSONException {
		if (res == null) {
			return;
		}

		title = res.optString("title", "");
		JSONArray jsonArray = res.optJSONArray("courseList");
		// A missing or empty array leaves list as it was, which is null unless it was set earlier;
		// a missing title becomes "".
		if (jsonArray != null && jsonArray.length() > 0) {
			list = JSON.parseArray(jsonArray.toString(), Material.class);
		}
	}

}
