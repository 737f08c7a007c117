/*
 * Lets a result type fill its own fields from a JSON object.
 */
package com.gardenor.okgo;

import org.json.JSONException;
import org.json.JSONObject;

public interface ParsableRes {
	void parseRes(JSONObject res) throws JSONException;
}
