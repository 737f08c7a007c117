package com.gardenor.dasheng.achievement;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.UserDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载用户的成就
 *
 */
public class AchievementLoader implements Runnable {

	/** 标签 */
	private final static String TAG = "f";
	
	/** 令牌 */
	private String userId;
	
	/** 消息处理器 */
	private Handler handler;
	
	/**
	 * 默认构造函数
	 * @param userId 用户标识
	 * @param handler 消息处理器
	 */
	public AchievementLoader(String userId, Handler handler) {
		this.userId = userId;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// Fails at once with 1002 unless isLoggedIn is set and the current user id still matches the
		// one the load started with, so a switched account gets no old list.
		if (!AppState.isLoggedIn || !AppState.userId.equalsIgnoreCase(userId)) {
			handler.sendEmptyMessage(1002);
			return;
		}
        Context context = MainApplication.getInstance();

		String jsonData = UserDao.getUserAchieve(userId, context);

		// Starts as failure; only code 1 with a parsable userAchieve array switches it to 1001.
		int state = 1002;
		ArrayList<Achievement> achievements = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// A missing res object throws and is reported as failure, even when code is 1.
			int code = jsonObj.optInt("code");
			JSONObject resObj = jsonObj.getJSONObject("res");

			if (code == 1) { // 成功
				JSONArray achieveArr = resObj.getJSONArray("userAchieve");
				achievements = Achievement.parseList(achieveArr, userId);
				state = 1001;
			} else {
				Log.e(TAG,resObj.getString("remindMsg"));
			}
		} catch (JSONException e) { // 解析错误

		}

		// On success obj can still be null, when the array is empty or every entry was rejected.
		Message msg = Message.obtain();
		msg.what = state;
		msg.obj = achievements;
		handler.sendMessage(msg);
	}
}
