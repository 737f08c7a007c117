/*
 * Refreshes the recommended class time when its broadcast arrives. After a network check,
 * CourseCheckDao.fetchRecommendTime runs on an AsyncTask, and an IOException is only logged.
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

public class MyRecTimeBroadcastReceive extends BroadcastReceiver {
	
	protected static final String TAG = "com.gardenor.dasheng.core.receiver.MyRecTimeBroadcastReceive";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 在广播中主动获取推荐上课时间并缓存
		getTimeInfoThenCache(context);
	}
	
	/**
	 * 获取和缓存推荐上课时间
	 * 
	 * @param mContext
	 */
	public void getTimeInfoThenCache(final Context mContext) {
		if(!NetUtil.checkNet(mContext))
			return;
		new AsyncTask<Void, Integer, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// AppState.userId is read when the background task runs, so a user change
					// between the broadcast and execution fetches for the new id.
					CourseCheckDao.fetchRecommendTime(AppState.userId, mContext);//更新推荐时间
				} catch (IOException e) {
					e.printStackTrace();
					LevelLogger.error(TAG, "在广播中获取推荐时间出错的原因" + e.toString());

				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}

		}.execute();
	}
}
