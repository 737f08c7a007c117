/*
 * A singleton holding a static stack of activities. pushActivity creates the stack on first use
 * and adds an activity only if it is absent. popActivity removes one, currentActivity returns the
 * top or null, and the popAllActivities methods finish and remove entries from the top down.
 */
package com.gardenor.dasheng.core;

import android.app.Activity;

import com.gardenor.afast.log.Logger;

import java.util.Stack;

public class ActivityManager {
	/**
	 * Created by the first pushActivity. The other methods use it directly.
	 */
	public static Stack<Activity> mActivityStack;

	private static ActivityManager mInstance;
		
	
	private ActivityManager() {
	};

	public static ActivityManager getScreenManager() {
		if (mInstance == null) {
			mInstance = new ActivityManager();
		}
		return mInstance;
	}

	/**
	 * 出栈
	 * 
	 * @param activity
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			Logger.e("ActivityManager", "出栈activity名字-->" + activity.getClass().getSimpleName());
			// Removes by equality. A null activity is ignored.
			mActivityStack.remove(activity);
		}
	}

	/**
	 * 活动的Activity
	 */
	public Activity currentActivity() {
		// The last element is the most recently pushed activity.
		return (!mActivityStack.empty())?mActivityStack.lastElement():null;
	}

	/**
	 * 入栈
	 * 
	 * @param activity
	 */
	public void pushActivity(Activity activity) {
		Logger.e("pushActivity---------");
		if (mActivityStack == null) {
			mActivityStack = new Stack<Activity>();
		}
		// Duplicates are skipped, so each activity appears at most once.
		if (!mActivityStack.contains(activity)) {
			mActivityStack.add(activity);
		}
		Logger.e("ActivityManager", "堆栈数目----" + mActivityStack.size());
	}

	/**
	 * 所有的activity全部销毁
	 */
	public void popAllActivities() {
		// Each pass finishes the top activity and removes it, until the stack is empty.
		while (!mActivityStack.isEmpty()) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			activity.finish();
			popActivity(activity);
		}
	}

	/**
	 * 排除某个activity
	 * 
	 * @param keptName
	 */
	public void popAllActivities(String keptName) {
		if (!mActivityStack.isEmpty()) {
			// Runs size-1 times, picking the top or, if the top is kept, the entry just below. For
			// example, [A, B, K] with "K" finishes B, then A, leaving [K].
			for (int i = mActivityStack.size()-1; i > 0; i--) {
				Activity activity = null;
				if (mActivityStack.lastElement().getClass().getSimpleName().equals(keptName)) {
					activity = mActivityStack.get(i - 1);
				} else {
					activity = mActivityStack.lastElement();
				}
				Logger.e("popAllActivities---" + activity.getClass().getSimpleName().equals(keptName)
						+ "," + mActivityStack.size());
				if (activity == null) {
					break;
				}
				// Activities whose simple class name matches keptName are never finished.
				if (!activity.getClass().getSimpleName().equals(keptName)) {
					activity.finish();
					popActivity(activity);
				}
			}
		}
		Logger.e("popAllActivities after ---" + mActivityStack.size() + "," + mActivityStack.lastElement() + ","
				+ mActivityStack.firstElement());
	}
	
}
