/*
 * Returns a stable device id cached in memory and in preferences. It tries IMEI first, then the
 * Wi-Fi MAC, then a random UUID, and stores the first non-empty value.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceId {
	
	private static final String PREFS_NAME = "deviceId";
	private static final String KEY_NAME = "deviceId";
	
	private static String sDeviceId = "";
	
	public static String get(Context context) {
		if (!TextUtils.isEmpty(sDeviceId)) {
			return sDeviceId;
		}
		
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		// A stored id is preferred over a fresh IMEI or MAC lookup, so the id stays the same even
		// if those hardware values later change or become unavailable.
		sDeviceId = prefs.getString(KEY_NAME, null);
		if (!TextUtils.isEmpty(sDeviceId)) {
			return sDeviceId;
		}
		
		sDeviceId = DeviceInfo.imei(context);
		if (!TextUtils.isEmpty(sDeviceId)) {
			prefs.edit().putString(KEY_NAME, sDeviceId).commit();
			return sDeviceId;
		}
		
		sDeviceId = DeviceInfo.wifiMac(context);
		if (!TextUtils.isEmpty(sDeviceId)) {
			prefs.edit().putString(KEY_NAME, sDeviceId).commit();
			return sDeviceId;
		}
		
		sDeviceId = UUID.randomUUID().toString();
		if (!TextUtils.isEmpty(sDeviceId)) {
			prefs.edit().putString(KEY_NAME, sDeviceId).commit();
			return sDeviceId;
		}
		
		Log.e("lorlator-svc", "fail to generate deviceId");
		return sDeviceId;
	}
}
