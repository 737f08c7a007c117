/*
 * Runnable that loads one daily task for a course, unit, student and task id through UserDao and
 * posts the result to a Handler. A null result is posted as 1002 and a task as 1001 with the task
 * in obj.
 */
package com.gardenor.dasheng.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gardenor.dasheng.bean.DailyTaskInfoBean;
import com.gardenor.dasheng.dao.UserDao;

/**
**@Desc:DailyTaskDetailLoader.java 请求单个每日任务数据
*/

public class DailyTaskDetailLoader implements Runnable{

	private Handler handler;
	public static final String TASK_TYPE = "10";
	private String studentId;
	private String taskId;
	private String courseId;
	private String unitId;
	private Context context;
	
	public DailyTaskDetailLoader(Handler h, String courseId, String unitId, String studentId, String taskId, Context context) {
		this.handler = h;
		this.studentId = studentId;
		this.taskId = taskId;
		this.courseId = courseId;
		this.unitId = unitId;
		this.context = context;
	}
	
	@Override
	public void run() {
		// Blocking call; it runs on whatever thread executes this Runnable.
		DailyTaskInfoBean.Task task = UserDao.getCreditTask(courseId, unitId, studentId, taskId, context);
		// 1002: 请求失败，1001: 请求成功
		if (task == null) {
			handler.sendEmptyMessage(1002);
		} else {
			// Message.obtain takes a message from the shared pool instead of allocating one. The
			// task rides in obj for the handler to cast back.
			Message msg = Message.obtain();
			msg.what = 1001;
			msg.obj = task;
			handler.sendMessage(msg);
		}
	}

}
