/*
 * Result of an open-class follow request. parseRes reads only remindMsg from res and does not set
 * code or classId.
 */
package com.gardenor.dasheng.bean;

import android.text.TextUtils;

import com.gardenor.dasheng.network.ParsableRes;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClassFollowBean implements ParsableRes {
	public String code;
	public String remindMsg;
	
	public String classId;
	
	@Override
	public void parseRes(JSONObject res) throws JSONException {
		remindMsg = res.optString("remindMsg");
	}
	
	/**
	 * Returns true only when code equals "102", and a null code gives false.
	 */
	public boolean checkIfNeedRetry(){
		return TextUtils.equals(code, "102");
	}
}
