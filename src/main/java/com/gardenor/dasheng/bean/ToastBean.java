/*
 * Carries an interface's status code and reminder message; UpdateExtInfoBean extends it to reuse
 * remindMsg.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.network.ParsableRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 接口提示及代码
 */
public class ToastBean extends BaseBean implements ParsableRes {
	public String code;
	public String remindMsg;

	@Override
	public void parseRes(JSONObject res) throws JSONException {
		 
	}

}
