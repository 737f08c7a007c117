/*
 * Background task that loads one notice for the class and notice ids given to the constructor. It
 * uses ClassInformationDao.fetchNoticeInfo, which answers from the local notice cache before
 * making any request.
 */
package com.gardenor.dasheng.social.classchat;

import android.app.Activity;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.social.Data.AnnounceBean;
import com.gardenor.dasheng.util.BaseAsyncTask;

import org.json.JSONException;

public class LoadNoticeTask extends BaseAsyncTask {

	/**
	 * Both ids are fixed at construction and stay the same for every run of the task.
	 */
	long groupId;
	long noticeId;

	public LoadNoticeTask(Activity activity, TaskCallback callback,
			int request_code, long groupId, long noticeId) {
		super(activity, callback, request_code);
		this.groupId = groupId;
		this.noticeId = noticeId;
	}

	@Override
	protected Object doInBackground(Object... args) {
		// The returned bean comes from the cache or from a successful reply. It is null when the
		// server code is not 1.
		return fetchNoticeInBackground((Void[]) args);
	}

	protected AnnounceBean fetchNoticeInBackground(Void... arg0) {
		AnnounceBean result = null;
		try {
			// AppState.userId is passed as the user id. A JSONException leaves the result null.
			result = ClassInformationDao.fetchNoticeInfo(mAppContext, AppState.userId, groupId, noticeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
