/*
 * Holds one row of the package list and builds it from a JSON object, filling only the fields of
 * the given type. Package headers get a title, description, feature title, price type and feature
 * list. Goods get a name, prices, price type and id. Any other type keeps only its default label.
 */
package com.gardenor.dasheng.purchase;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComboItem {

	public static final int TYPE_COMBO = 0;
	public static final int TYPE_GOODS = 1;
	public static final int TYPE_MORE = 2;

	public int type;

	// begin of TYPE_COMBO fields.
	public String title;
	public String desc;
	public String featureTitle;
	public List<String[]> features;   // [0] - subject, [1] - items
	// end of TYPE_COMBO fields.

	// begin of TYPE_GOODS fields.
	public String name;
	public String price;
	public String discountPrice;
	public String id;
	// end of TYPE_GOODS fields.

	public static final int PRICE_TYPE_POINT = 0;
	public static final int PRICE_TYPE_MONTH = 1;
	public int priceType;    // if type is COMBO, then this field will indicate image logo. 

	/**
	 * Default label for the more row; parse never changes it.
	 */
	public String moreLabel = "查看更多套餐";

	public static ComboItem parse(int type, JSONObject info) {
		ComboItem combo = new ComboItem();

		combo.type = type;

		if (type == TYPE_COMBO) {
			combo.title = info.optString("title", "");
			String pt = info.optString("type", "point");
			// Only the text "point", in any letter case, gives PRICE_TYPE_POINT, and a missing key
			// also defaults to point. Any other value gives PRICE_TYPE_MONTH.
			combo.priceType = pt.equalsIgnoreCase("point") ? PRICE_TYPE_POINT : PRICE_TYPE_MONTH;

			combo.desc = info.optString("desc", "");
			combo.featureTitle = info.optString("feature_title", "套餐特点");

			JSONArray array = info.optJSONArray("features");
			if (array == null) {
				return combo;
			}

			int size = array.length();
			JSONObject obj;
			for (int i = 0; i < size; ++i) {
				obj = array.optJSONObject(i);
				if (obj == null) continue;

				// The list is created only when the first object entry is found. So features stays
				// null when the array is absent, empty or holds no objects, and ComboAdapter then
				// hides the feature title.
				if (combo.features == null) {
					combo.features = new LinkedList<String[]>();
				}

				combo.features.add(new String[] { obj.optString("subject", ""), obj.optString("items", "") });
			}
		} else if (type == TYPE_GOODS) {
			combo.name = info.optString("name", "");
			// Goods read the price type from "point_type" instead of "type", with the same
			// point-or-other rule.
			String pt = info.optString("point_type", "point");
			combo.priceType = pt.equalsIgnoreCase("point") ? PRICE_TYPE_POINT : PRICE_TYPE_MONTH;
			combo.price = info.optString("price", "");
			combo.discountPrice = info.optString("discount_price", "");
			combo.id = info.optString("id", "0");
		}

		return combo;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Only goods rows have a text form; every other type gives an empty string.
		if (type != TYPE_GOODS) { 
			return "";
		}

		return sb.append("title:").append(name).append(",old:").append(price).append(",new:").append(discountPrice).append("id:").append(id).toString();
	}
}
