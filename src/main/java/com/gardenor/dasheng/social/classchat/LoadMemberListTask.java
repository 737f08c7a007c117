/*
 * Runs ClassInformationDao.fetchMemberList in the background for the groupId and hashCode fields,
 * which the caller must set before executing. When the reply cannot be parsed, it returns the
 * members cached in GroupCache instead of null.
 */
package com.gardenor.dasheng.social.classchat;

import android.app.Activity;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.util.BaseAsyncTask;

import java.util.List;

import org.json.JSONException;

public class LoadMemberListTask extends BaseAsyncTask {
	public long groupId;
	public String hashCode;

	public LoadMemberListTask(Activity activity, TaskCallback callback,
			int request_code) {
		super(activity, callback, request_code);
	}

	@Override
	protected Object doInBackground(Object... args) {
		// The passed args are ignored; only the two public fields drive the request.
		return fetchMemberListInBackground();
	}
	
	protected List<GroupMember> fetchMemberListInBackground(Void... arg0) {
		List<GroupMember> result = null;
		try {
			result = ClassInformationDao.fetchMemberList(mAppContext, AppState.userId, groupId,hashCode);
		} catch (JSONException e) {
			e.printStackTrace();
			// Falls back to the cache so the caller still gets the last stored member list when
			// parsing fails.
			result = GroupCache.getInstance().getMembers(groupId);
		}
		return result;
	}
	
}
