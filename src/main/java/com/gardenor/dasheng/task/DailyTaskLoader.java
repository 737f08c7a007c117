/*
 * Runnable that loads the daily task list for one user through UserDao and posts it to a Handler.
 * A null result is posted as 1002 and data as 1001 with the bean in obj.
 */
package com.gardenor.dasheng.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gardenor.dasheng.bean.DailyTaskInfoBean;
import com.gardenor.dasheng.dao.UserDao;

/**
**@Desc:DailyTaskLoader.java 请求每日任务数据
*/

public class DailyTaskLoader implements Runnable{

	private Handler handler;
	private String userId;
	private Context context;
	
	public DailyTaskLoader(Handler h, String userId, Context context) {
		this.handler = h;
		this.userId = userId;
		this.context = context;
	}
	
	@Override
	public void run() {
		// Blocking call on the thread that runs this Runnable; null is the only failure signal
		// checked.
		DailyTaskInfoBean data = UserDao.getCreditList(userId, context);
		// 1002: 请求失败，1001: 请求成功
		if (data == null) {
			handler.sendEmptyMessage(1002);
		} else {
			Message msg = Message.obtain();
			msg.what = 1001;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

}
