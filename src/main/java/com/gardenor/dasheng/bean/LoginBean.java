/*
 * Parses a login response, then save writes the result to shared preferences and global app state.
 * parseRes must run first. The caller must also set username, because parseRes never fills it and
 * save calls trim on it.
 */
package com.gardenor.dasheng.bean;

import android.text.TextUtils;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.network.ParsableRes;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBean implements ParsableRes
{

	public int code;
	public String remindMsg;
	public String userId;
	public String username;
	public String password;
	public String md5Password;
	public String talk_token;
	public String userIsBy;
	public String userIsCheck;
	public String isTrail;
	public String accountHintText = "";//账号登录提示的文案
	@Override
	public void parseRes(JSONObject object) throws JSONException
	{
		remindMsg = object.optString("remindMsg", "");
		userId = object.optString("userId", "");
		userIsBy = object.optString("isBuy", "");
		userIsCheck = object.optString("isCheck", "");
		// talkToken and isTrail use getString, so a response missing either throws JSONException;
		// the other keys default to empty.
		talk_token = object.getString("talkToken");
		isTrail = object.getString("isTrail");
		accountHintText = object.optString("loginTip", "");
	}
	
	public void save(){
		
		SharedPreferenceUtil.setStringDataIntoSP("login", "userNumber", username.trim());
		SharedPreferenceUtil.setBooleanDataIntoSP("login", "isLogin", true);
		SharedPreferenceUtil.setStringDataIntoSP("login", "user_id", userId);
		SharedPreferenceUtil.setStringDataIntoSP("userstage", "userIsBuy", userIsBy);
		SharedPreferenceUtil.setStringDataIntoSP("userstage", "userIsCheck", userIsCheck);
		SharedPreferenceUtil.setStringDataIntoSP("userstage", "isTrail", isTrail);
		
		// With an empty token, the login and user-stage preferences are already written, but
		// AppState stays unchanged and the SDK is not initialised.
		if(TextUtils.isEmpty(talk_token)){
			return;
		}
		SharedPreferenceUtil.setStringDataIntoSP("token",
				"talk_token", talk_token);
		
		AppState.userId = userId;
		AppState.isLoggedIn = true;
		AppState.userBuyState = userIsBy;
		AppState.userSource = userIsCheck;
		AppState.needReloadLessons = true;
		MainApplication.getInstance().initSDK();
	}
}
