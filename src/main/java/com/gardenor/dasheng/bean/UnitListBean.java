/*
 * Parses the "list" array of a JSON response into UnitInfo entries with a display name, an id and
 * a new-flag. Entries flagged as new get a marker appended to their display text.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.bean.bean.UnitInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitListBean extends BaseBean {

	public String remindMsg;
	public List<UnitInfo> levels;

	@Override
	public void parseJson(JSONObject data) {
		super.parseJson(data);

		if (data == null) {
			return;
		}

		remindMsg = data.optString("remindMsg", "");
		
		JSONArray levelArr = data.optJSONArray("list");
		
		if (levelArr != null && levelArr.length() > 0) {
			levels = new ArrayList<UnitInfo>();
			
			for (int i = 0; i < levelArr.length(); i++) {
				// The UnitInfo is created before the null check, and it is dropped without being
				// added when the array entry is null.
				UnitInfo info = new UnitInfo();
				JSONObject object = levelArr.optJSONObject(i);

				if (object != null) {
					info.content = object.optString("name", "");
					info.id = object.optString("id", "");
					// Only the exact string "1" counts as new. For example, name "Unit 3" with
					// isNew "1" becomes content "Unit 3(新)", while "0", "true" or a missing key
					// leave it unchanged.
					info.showNewTag = object.optString("isNew", "").equals("1");
					
					if (info.showNewTag) {
						info.content += "(新)";
					}
					levels.add(info);
				}
			}
		}
	}

}
