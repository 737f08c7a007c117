package com.gardenor.afast.utils;

import android.content.Context;

/**
 * Window sizes of the device.
 */
public class PhoneInfoUtils {
	public static int getWindowWidth(Context context) {
		return DisplayUtil.getScreenWidth(context);
	}

	public static int getWindowHeight(Context context) {
		return DisplayUtil.getScreenHeight(context);
	}
}
