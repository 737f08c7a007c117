package com.gardenor.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The online configs kept on the device between runs.
 */
public class ConfigStore {
	private static final String SP_NAME = "online_config";

	private static volatile ConfigStore instance;

	private final SharedPreferences sp;

	private ConfigStore(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static ConfigStore getInstance(Context context) {
		if (instance == null) {
			synchronized (ConfigStore.class) {
				if (instance == null) {
					instance = new ConfigStore(context);
				}
			}
		}
		return instance;
	}

	/** The stored value, or "" when none is stored. */
	public String get(String key) {
		return sp.getString(key, "");
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).apply();
	}
}
