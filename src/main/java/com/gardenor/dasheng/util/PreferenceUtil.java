/*
 * Stores and reads simple values and serialized objects in one private SharedPreferences file
 * opened once in a static initializer. Each put writes with commit and returns its result. Each
 * get falls back to a fixed value when the file is unavailable. Objects go through Java
 * serialization and Base64 so they fit in a string entry, and getObject reverses those steps.
 */
package com.gardenor.dasheng.util;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.gardenor.dasheng.core.app.MainApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreference 工具
 */
public class PreferenceUtil {

	private static final String PREF_NAME = "preferences_talk51";
	private static final SharedPreferences prefs;

	static {
		// Runs when the class is first used, so MainApplication.getInstance must already return
		// the application by then.
		prefs = MainApplication.getInstance().getSharedPreferences(PREF_NAME, MainApplication.MODE_PRIVATE);
	}

	/**
	 * 保存Boolean看
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean putBoolean2(String key, boolean value) {
		if (prefs == null) {
			return false;
		}

		// commit writes synchronously and returns true only when the value was saved.
		return prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存Int
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean putInt2(String key, int value) {
		if (prefs == null) {
			return false;
		}

		return prefs.edit().putInt(key, value).commit();
	}

	/**
	 * 保存Float
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean putFloat2(String key, float value) {
		if (prefs == null) {
			return false;
		}

		return prefs.edit().putFloat(key, value).commit();
	}

	/**
	 * 保存String
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean putString2(String key, String value) {
		if (prefs == null) {
			return false;
		}

		return prefs.edit().putString(key, value).commit();
	}

	/**
	 * 保存Long
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean putLong2(String key, long value) {
		if (prefs == null) {
			return false;
		}

		return prefs.edit().putLong(key, value).commit();
	}

	/**
	 * 获取Boolean值
	 * 
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(String key) {
		if (prefs == null) {
			return false;
		}
		return prefs.getBoolean(key, false);
	}

	/**
	 * 获取Boolean值
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public static boolean getBoolean(String key, boolean def) {
		if (prefs == null) {
			// With no preferences this returns false, not def.
			return false;
		}
		return prefs.getBoolean(key, def);
	}

	/**
	 * 获取Int值
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public static int getInt(String key, int def) {
		if (prefs == null) {
			// Returns -1 rather than def when the preferences are missing.
			return -1;
		}
		return prefs.getInt(key, def);
	}

	/**
	 * 获取Float值
	 * 
	 * @param key
	 * @return
	 */
	public static float getFloat(String key) {
		if (prefs == null) {
			return -1;
		}
		// A missing key also yields -1, so a stored -1 cannot be told apart from an absent one.
		return prefs.getFloat(key, -1);
	}

	/**
	 * 获取String值
	 * 
	 * @param key
	 * @return
	 */
	public static String getString(String key) {
		if (prefs == null) {
			return null;
		}
		return prefs.getString(key, null);
	}

	/**
	 * 获取Long值
	 * 
	 * @param key
	 * @return
	 */
	public static long getLong(String key) {
		if (prefs == null) {
			return -1;
		}
		return prefs.getLong(key, -1);
	}

	/**
	 * 获取String值
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public static String getString(String key, String def) {
		if (prefs == null) {
			return null;
		}
		// def applies only to a missing key; without preferences the result is null.
		return prefs.getString(key, def);
	}

	/**
	 * 存储Obj
	 * 
	 * @param key
	 * @param obj
	 */
	public static void putObject(final String key, final Object obj) {
		// obj and everything it references must be Serializable. Otherwise writeObject throws an
		// IOException that is printed, and nothing is stored.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(baos);
			out.writeObject(obj);
			// Base64.DEFAULT output contains line breaks, and getObject decodes with the same
			// flag.
			String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			prefs.edit().putString(key, oAuth_Base64).commit();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取存储的Obj
	 * 
	 * @param key
	 * @return
	 */
	public static Object getObject(final String key) {
		// A missing or empty entry returns null. A failure while deserializing is printed and also
		// yields null, so callers must check before casting.
		String str = prefs.getString(key, null);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		byte[] mobileBytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
		Object object = null;
		try {
			ObjectInputStream in;
			in = new ObjectInputStream(bais);
			object = in.readObject();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
