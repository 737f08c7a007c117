/*
 * Runs UserDao.setUserInfo as the background step of a BaseAsyncTask, for the user and topic given
 * to the constructor. doInBackground forwards to queryInBackground, which returns the call's
 * string result, or null after a JSONException.
 */
package com.gardenor.dasheng.dao;

import android.app.Activity;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;

import org.json.JSONException;

public class CourseQueryTask extends BaseAsyncTask {
	String userId;
	String topicId;

	public static final String STATUS_0 = "0";
	public static final String STATUS_1 = "1";
	public static final String STATUS_2 = "2";
	public static final String STATUS_3 = "3";

	@Override
	protected Object doInBackground(Object[] params) {
		return queryInBackground((Void[]) params);
	}

	public CourseQueryTask(Activity parent, TaskCallback taskCallback, int taskID, String userId, String topicId) {
		super(parent, taskCallback, taskID);
		this.userId = userId;
		this.topicId = topicId;
	}

	protected String queryInBackground(Void... params) {
		String ret = null;
		try {
			// The global AppState.userId and this task's own userId are passed as separate
			// arguments.
			ret = UserDao.setUserInfo(mAppContext, AppState.userId, userId, topicId);
		} catch (JSONException e) {
			e.printStackTrace();
			UiUtil.clearMessage(mAppContext);
		}
		return ret;
	}

}
