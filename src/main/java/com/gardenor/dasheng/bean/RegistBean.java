package com.gardenor.dasheng.bean;

import android.text.TextUtils;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;

import java.io.Serializable;

/**
 *@Description: 注册返回实体类 
 */
public class RegistBean implements Serializable{
	
	/**
	 *@Description: 用户名称 
	 */
	public String username;
	
	/**
	 *@Description: 密码
	 */
	public String password;
	
	/**
	 *@Description: 用户id 
	 */
	public String userId;
	
	/**
	 *@Description: 是否有效
	 */
	public int code;
	
	/**
	 *@Description: 是否是新用户
	 */
	public String isCheck;
	
	/**
	 *@Description: 用户购买状态
	 */
	public String isBuy;
	
	/**
	 *@Description: 用户类型
	 */
	public String registerFrom; 
	
	/**
	 *@Description: md5密码
	 */
	public String md5Password;
	
	/**
	 *@Description: 返回提示信息
	 */
	public String remindMsg;
	
	public String talkToken;
	
	public String isTrail;
	
	/**
	 * This sets the in-memory AppState and also persists to SharedPreferences. userId becomes
	 * userId, and isLoggedIn is always set to true.
	 */
	public void save() {
		AppState.userId = userId;
		AppState.isLoggedIn = true;
		AppState.userBuyState = isBuy;
		AppState.userSource = isCheck;
		SharedPreferenceUtil.setStringDataIntoSP("login","userNumber", username);
		SharedPreferenceUtil.setBooleanDataIntoSP("login","isLogin", true);
		// password and md5Password are not persisted here.
		SharedPreferenceUtil.setStringDataIntoSP("login","user_id", userId);
		SharedPreferenceUtil.setStringDataIntoSP("userstage","userIsBuy", isBuy);
		SharedPreferenceUtil.setStringDataIntoSP("userstage","userIsCheck", isCheck);
		SharedPreferenceUtil.setStringDataIntoSP("userstage","isTrail", isTrail);
		// An empty talkToken leaves any previously stored token in place.
		if (!TextUtils.isEmpty(talkToken)) {
			SharedPreferenceUtil.setStringDataIntoSP("token", "talk_token", talkToken);
		}
		MainApplication.getInstance().initSDK();
	}

}
