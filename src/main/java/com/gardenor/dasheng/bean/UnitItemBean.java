/*
 * Parses a course's lesson task list from a JSON object into a two-level structure. Each entry of
 * the "list" array becomes a UnitItemInfo, and each entry of its "unitData" array becomes a
 * UnitItem inside it. Missing strings become "" and missing numbers become -1, so the results
 * never hold JSON nulls in those fields.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.bean.bean.UnitItem;
import com.gardenor.dasheng.bean.bean.UnitItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程的课时任务列表
 */
public class UnitItemBean extends BaseBean {

	public String remindMsg;
	public List<UnitItemInfo> items;

	@Override
	public void parseJson(JSONObject data) {
		// The base class parses its shared fields before this method returns early on null data.
		super.parseJson(data);
		
		if (data == null) {
			return;
		}

		remindMsg = data.optString("remindMsg", "");

		JSONArray levelArr = data.optJSONArray("list");

		// When "list" is absent or empty, items is left unassigned, which is null on a new bean,
		// so callers must check for null rather than for an empty list.
		if (levelArr != null && levelArr.length() > 0) {
			items = new ArrayList<UnitItemInfo>();

			for (int i = 0; i < levelArr.length(); i++) {
				JSONObject object = levelArr.optJSONObject(i);

				// Null array entries are skipped, so items can be shorter than the JSON array.
				if (object != null) {
					UnitItemInfo unitInfo = new UnitItemInfo();
					unitInfo.id = object.optString("id", "");
					unitInfo.name = object.optString("unitName", "");

					JSONArray unitDataArr = object.optJSONArray("unitData");

					// A unit with no "unitData" keeps its items list null instead of empty.
					if (unitDataArr != null && unitDataArr.length() > 0) {
						unitInfo.items = new ArrayList<UnitItem>();
						for (int j = 0; j < unitDataArr.length(); j++) {
							JSONObject unitDataObject = unitDataArr
									.optJSONObject(j);

							if (unitDataObject != null) {
								UnitItem item = new UnitItem();
								// Each task item copies its enclosing unit's id, so all items of
								// one unit share the same id.
								item.id = unitInfo.id;
								item.name = unitDataObject.optString("name", "");
								// -1 is the fallback for a missing or non-numeric type, and
								// videoType below uses the same fallback.
								item.type = unitDataObject.optInt("type", -1);
								item.value = unitDataObject.optString("value",
										"");
								item.videoType = unitDataObject.optInt(
										"videoType", -1);
								item.ccVideoId = unitDataObject.optString(
										"plvideohash", "");
								item.ccUserId = unitDataObject.optString(
										"plvideouid", "");

								unitInfo.items.add(item);
							}
						}
					}

					items.add(unitInfo);
				}
			}
		}
	}

}
