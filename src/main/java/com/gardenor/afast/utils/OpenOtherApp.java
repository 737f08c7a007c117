/*
 * Starts another installed app by package name, and checks whether a package is installed, by
 * asking the PackageManager for the package's info. openApp uses the package's launch intent, or
 * else targets the first activity listed for the package.
 */
package com.gardenor.afast.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 打开另一个应用
 * 
 */
public class OpenOtherApp {

	/**
	 * 通过包名来打开另一个应用
	 * @param packageName 包名
	 * @param actionName 未使用
	 * @param bundle 需要传递给另一个应用的数据
	 */
	public void openApp(Context mContext, String packageName, String actionName, Bundle bundle) {
		PackageInfo pi = null;
		try {
			// Flag 1 is PackageManager.GET_ACTIVITIES, which fills pi.activities; without it the
			// check below would see null and nothing would start.
			pi = mContext.getPackageManager().getPackageInfo(packageName, 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		if (pi.activities != null && pi.activities.length > 0) {
			ActivityInfo ai = pi.activities[0];// 返回该包名的第一个activity
			if (ai == null) {
				try {
					throw new Exception(packageName + "\u672a\u627e\u5230Activity");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String className = ai.name;
			Intent start = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
			if (start == null) {
				start = new Intent();
				start.setComponent(new ComponentName(packageName, className));
			}
			// The Bundle goes in as one extra under the key "bundle", so the started activity must
			// read it by that key.
			start.putExtra("bundle", bundle);
			
			mContext.startActivity(start);
		}
	}
	
	/**
	 * 判断是否存在某个应用程序
	 */
	public boolean isExistApp(Context mContext, String packageName) {
		boolean isFlag = true;
		try {
			// Only the lookup's outcome matters: a NameNotFoundException is the one path that
			// returns false.
			mContext.getPackageManager().getPackageInfo(packageName, 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			isFlag = false;
		}
		return isFlag;
	}
}
