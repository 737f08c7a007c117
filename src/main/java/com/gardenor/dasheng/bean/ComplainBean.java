/*
 * Turns a two-level complaint-type response into a tree of ServiceCenterTypeBean items, then
 * mirrors that tree into the complaint_type_0 and complaint_type_1 lists of ComplainTypeItemBean.
 * The second level is looked up in a separate object, keyed by each first-level id written as a
 * string.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplainBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	public List<ServiceCenterTypeBean> items;
	/** The same types as the other-version complaint screens read them: the first level, and each type's second. */
	public List<ComplainTypeItemBean> complaint_type_0;
	public List<ComplainType1Bean> complaint_type_1;

	@Override
	public void parseJson(JSONObject obj) {
		if (obj == null) {
			return;
		}

		// Without a complaint_type_0 array nothing is rebuilt, and the earlier lists stay as they
		// were.
		JSONArray jsa = obj.optJSONArray("complaint_type_0");
		if (jsa == null) {
			return;
		}
		items = new ArrayList<ServiceCenterTypeBean>();
		for (int i = 0; i < jsa.length(); ++i) {
			JSONObject itemObj = jsa.optJSONObject(i);
			if (itemObj == null) {
				continue;
			}
			ServiceCenterTypeBean bean = new ServiceCenterTypeBean();
			bean.id = itemObj.optInt("id", 0);
			bean.title = itemObj.optString("name", "");
			bean.childCount = itemObj.optInt("child", 0);
			// Children are fetched only when the server's child count is positive; for example
			// {"id":5,"child":2} reads the array under key "5" in complaint_type_1, and null
			// entries in that array are skipped.
			if (bean.childCount > 0) {
				JSONObject lvl1Obj = obj.optJSONObject("complaint_type_1");
				JSONArray lvl1Jsa = lvl1Obj == null ? null : lvl1Obj.optJSONArray("" + bean.id);
				if (lvl1Jsa != null && lvl1Jsa.length() > 0) {
					bean.childItems = new ArrayList<ServiceCenterTypeBean>();
					for (int j = 0; j < lvl1Jsa.length(); ++j) {
						JSONObject itemObj1 = lvl1Jsa.optJSONObject(j);
						if (itemObj1 == null) {
							continue;
						}
						ServiceCenterTypeBean childBean = new ServiceCenterTypeBean();
						childBean.id = itemObj1.optInt("id", 0);
						childBean.title = itemObj1.optString("name", "");
						childBean.childCount = itemObj1.optInt("child", 0);
						bean.childItems.add(childBean);
					}
				}
			}

			items.add(bean);
		}
		complaint_type_0 = new ArrayList<ComplainTypeItemBean>();
		complaint_type_1 = new ArrayList<ComplainType1Bean>();
		// Adds one complaint_type_1 entry per first-level item, in the same order, with no
		// children added when none were parsed.
		for (ServiceCenterTypeBean type : items) {
			ComplainTypeItemBean item = typeItem(type);
			complaint_type_0.add(item);
			ComplainType1Bean children = new ComplainType1Bean();
			children.id = item.id;
			if (type.childItems != null) {
				for (ServiceCenterTypeBean child : type.childItems) {
					children.items.add(typeItem(child));
				}
			}
			complaint_type_1.add(children);
		}
	}

	/**
	 * child is the count the server sent, not the number of children actually parsed; ids become
	 * strings, so 5 becomes "5".
	 */
	private static ComplainTypeItemBean typeItem(ServiceCenterTypeBean type) {
		ComplainTypeItemBean item = new ComplainTypeItemBean();
		item.id = String.valueOf(type.id);
		item.name = type.title;
		item.child = String.valueOf(type.childCount);
		return item;
	}

}
