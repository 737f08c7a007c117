/*
 * Reads the result of an extended user info update: the reminder message, the user type and two
 * A/B test markers. Both parse entry points read the same four keys with the same defaults, so
 * either one fills the bean identically.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.network.ParsableRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户扩展信息
 */
public class UpdateExtInfoBean extends ToastBean implements ParsableRes {
	public String userType; //用户类型
	public String abTestUser; // 预约等级分布版本(0:原版，1：第一次测试等级、第二次分配初级老师且不能更改等级，2：与1对比测试)
	public String abTestUserBrand; // 品牌类型
	
	@Override
	public void parseJson(JSONObject data) {
		super.parseJson(data);

		if (data == null) {
			return;
		}

		// remindMsg is the field inherited from ToastBean.
		remindMsg = data.optString("remindMsg", "");
		userType = data.optString("userType", "");
		// A missing key yields "0", the default version described on the field.
		abTestUser = data.optString("abTestUser", "0"); // 默认为原版
		abTestUserBrand = data.optString("abTestUserBrand", "0"); // 默认为原版
	}
	
	@Override
	public void parseRes(JSONObject res) throws JSONException {
		// This calls the base parseJson, not parseRes, so both entry points run the same base
		// parsing.
		super.parseJson(res);
		
		if (res == null) {
			return;
		}
		
		remindMsg = res.optString("remindMsg", "");
		userType = res.optString("userType", "");
		abTestUser = res.optString("abTestUser", "0");
		abTestUserBrand = res.optString("abTestUserBrand", "0"); // 默认为原版
	}
}
