package com.gardenor.dasheng.task;

import android.app.Activity;

import com.gardenor.dasheng.bean.UserSampleRep;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;

import java.io.IOException;

import org.json.JSONException;

public class UserSampleTask extends BaseAsyncTask {
	private String userId;

	public UserSampleTask(Activity context, String userId,
			BaseAsyncTask.TaskCallback callback, int flag) {
		super(context, callback, flag);
		this.userId = userId;
	}

	/**
	 * Constructor without a callback. Only the AppState flag update in onPostExecute takes effect.
	 */
	public UserSampleTask(Activity context, String userId) {
		super(context);
		this.userId = userId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadUserSample((Void[]) params);
	}

	/**
	 * Applies the result whether or not the activity is still active (the flag is global app
	 * state, not UI), then hands it to the callback while the screen is active.
	 */
	@Override
	protected void onPostExecute(Object obj, Activity context, boolean isActive) {
		applySampleResult((UserSampleRep) obj, context, isActive);
		super.onPostExecute(obj, context, isActive);
	}

	/**
	 * 应用用户信息结果，无结果时按 "y" 处理
	 */
	protected void applySampleResult(UserSampleRep sampleRep, Activity context,
			boolean isSuccess) {
		if (sampleRep != null) {
			AppState.employFlag = sampleRep.getIsEmploy();
		} else {
			AppState.employFlag = "y";
		}

	}

	protected UserSampleRep loadUserSample(Void... params) {
		UserSampleRep rep = null;
		try {
			rep = UserDao.getUserInfoSample(userId, mAppContext);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rep;
	}
}
