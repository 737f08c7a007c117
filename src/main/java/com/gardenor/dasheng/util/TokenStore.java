/*
 * Reads the saved token string from the private "token" preferences, returning "" when the Context
 * is null or no token is stored.
 */
package com.gardenor.dasheng.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * retrieve stored token value
 * */
public class TokenStore {
	public static String getToken(Context ctx) {
		if (ctx == null) {
			return "";
		}
		SharedPreferences preferences = ctx.getSharedPreferences("token", Context.MODE_PRIVATE);
		return preferences.getString("talk_token", "");
	}	
}
