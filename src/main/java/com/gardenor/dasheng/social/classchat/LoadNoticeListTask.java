/*
 * Background task that loads a class's notice list through ClassInformationDao.fetchNoticeList.
 * The list is returned to BaseAsyncTask as the task result.
 */
package com.gardenor.dasheng.social.classchat;

import android.app.Activity;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.social.Data.AnnounceBean;
import com.gardenor.dasheng.util.BaseAsyncTask;

import java.util.List;

import org.json.JSONException;

public class LoadNoticeListTask extends BaseAsyncTask{
	/**
	 * Must be set before the task runs. It is used as the class id for the request and for the
	 * local notice cache lookup.
	 */
	public long groupId;

	public LoadNoticeListTask(Activity activity, TaskCallback callback,
			int request_code) {
		super(activity, callback, request_code);
	}

	@Override
	protected Object doInBackground(Object... args) {
		// The result is the list read back from the local notice store for this class, or null if
		// parsing failed.
		return fetchNoticeListInBackground((Void[]) args);
	}
	
	protected List<AnnounceBean> fetchNoticeListInBackground(Void... arg0) {
		List<AnnounceBean> result = null;
		try {
			// AppState.userId serves as the user id. A JSONException yields null.
			result = ClassInformationDao.fetchNoticeList(mAppContext,AppState.userId, groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
