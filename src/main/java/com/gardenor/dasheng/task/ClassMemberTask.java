/*
 * Background task that fetches one class member's details for the current user. The classId and
 * memberId fields are read when the task runs, not when it is built.
 */
package com.gardenor.dasheng.task;

import android.app.Activity;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.social.Data.ClassMemberInfoBean;
import com.gardenor.dasheng.social.classchat.ClassInformationDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LevelLogger;

import org.json.JSONException;

/**
**@Desc:ClassMemberTask.java 获取班级成员信息
**/

public class ClassMemberTask extends BaseAsyncTask {
	private static final String logTag = "c";
	/**
	 * Public fields the caller must set before the task runs; otherwise "" is sent for both.
	 */
	public String classId = "";
	public String memberId = "";

	public ClassMemberTask(Activity context, TaskCallback callback, int id) {
		super(context, callback, id);
	}

	@Override
	protected Object doInBackground(Object... paramVarArgs) {
		return loadMemberInfo((Void[]) paramVarArgs);
	}

	protected ClassMemberInfoBean loadMemberInfo(Void... paramVarArgs) {
		ClassMemberInfoBean groupMember = null;
		try {
			// AppState.userId is read on the background thread when the task runs.
			groupMember = ClassInformationDao.fetchClassMemberInfo(
					this.mAppContext, AppState.userId, classId, memberId);
		} catch (JSONException e) {
			// Only JSONException is caught and logged, giving a null result; other exceptions are
			// not caught here.
			LevelLogger.error(logTag, "获取成员信息失败的原因为：  " + e.toString());
		}
		return groupMember;
	}

}
