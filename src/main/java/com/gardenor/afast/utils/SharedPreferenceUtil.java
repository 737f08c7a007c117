package com.gardenor.afast.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardenor.afast.application.AfastApplication;

/**
 * Values kept in the application's named SharedPreferences files.
 */
public class SharedPreferenceUtil {
	private static SharedPreferences sp(String spName) {
		return AfastApplication.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	public static void setStringDataIntoSP(String spName, String key, String value) {
		sp(spName).edit().putString(key, value).apply();
	}

	public static String getStringValueFromSP(String spName, String key) {
		return getStringValueFromSP(spName, key, "");
	}

	public static String getStringValueFromSP(String spName, String key, String defValue) {
		return sp(spName).getString(key, defValue);
	}

	public static void setIntDataIntoSP(String spName, String key, int value) {
		sp(spName).edit().putInt(key, value).apply();
	}

	public static int getIntValueFromSP(String spName, String key) {
		return getIntValueFromSP(spName, key, 0);
	}

	public static int getIntValueFromSP(String spName, String key, int defValue) {
		return sp(spName).getInt(key, defValue);
	}

	public static void setBooleanDataIntoSP(String spName, String key, boolean value) {
		sp(spName).edit().putBoolean(key, value).apply();
	}

	public static boolean getBooleanValueFromSP(String spName, String key) {
		return getBooleanValueFromSP(spName, key, false);
	}

	public static boolean getBooleanValueFromSP(String spName, String key, boolean defValue) {
		return sp(spName).getBoolean(key, defValue);
	}

	public static void setLongDataIntoSP(String spName, String key, long value) {
		sp(spName).edit().putLong(key, value).apply();
	}

	public static long getLongValueFromSP(String spName, String key) {
		return getLongValueFromSP(spName, key, 0L);
	}

	public static long getLongValueFromSP(String spName, String key, long defValue) {
		return sp(spName).getLong(key, defValue);
	}

	/** Removes every value of the file. */
	public static void deleteAllInSP(String spName) {
		sp(spName).edit().clear().apply();
	}
}
