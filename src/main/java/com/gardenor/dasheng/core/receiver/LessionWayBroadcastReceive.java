/*
 * Refreshes the class mode when its broadcast arrives. If the network check passes,
 * CourseCheckDao.fetchTeachType runs on an AsyncTask with the current user id, and an IOException
 * is only logged; without network nothing happens.
 */
package com.gardenor.dasheng.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.CourseCheckDao;
import com.gardenor.dasheng.util.LevelLogger;

import java.io.IOException;

/**
 * FileName: LessionWayBroadcastReceive.java
 * 
 * @Description: 上课方式更新Receive
 */

public class LessionWayBroadcastReceive extends BroadcastReceiver {

	protected static final String TAG = "com.gardenor.dasheng.core.receiver.LessionWayBroadcastReceive";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 在广播中主动获取上课方式并缓存
		getLessionWayThenCache(context);
	}

	/**
	 * 获取和缓存上课方式
	 * 
	 * @param mContext
	 */
	public void getLessionWayThenCache(final Context mContext) {
		// When offline the fetch is skipped and not retried; only a later broadcast tries again.
		if (!NetUtil.checkNet(mContext))
			return;
		new AsyncTask<Void, Integer, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The user id is read when the task runs, not when the broadcast arrived.
					CourseCheckDao.fetchTeachType(AppState.userId, mContext);// 更新上课方式
				} catch (IOException e) {
					e.printStackTrace();
					LevelLogger.error(TAG, "在广播中获取上课方式出错的原因" +e.toString());

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute adds nothing, and the task's result is always null.
				super.onPostExecute(result);
			}

		}.execute();
	}
}
