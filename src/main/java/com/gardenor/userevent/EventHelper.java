package com.gardenor.userevent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.gardenor.afast.application.AfastApplication;
import com.gardenor.dasheng.config.AppState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device, network and app facts that the event records carry, and the stored name of the current
 * event log file.
 */
public class EventHelper {
	private static final String SP_NAME = "userevent";
	private static final String KEY_LOG_FILE_TIME = "log_file_time";
	private static final String KEY_DEVICE_ID = "device_id";

	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** The time part of the current log file's name ("" when none is stored). */
	public static String getLogFileTime(Context context) {
		return sp(context).getString(KEY_LOG_FILE_TIME, "");
	}

	public static void setLogFileTime(Context context, String time) {
		sp(context).edit().putString(KEY_LOG_FILE_TIME, time).apply();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** "WIFI", "MOBILE" ... or "" when no network is connected. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected() ? info.getTypeName() : "";
	}

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** The first IPv4 address of this device that is not a loopback, or "". */
	public static String getIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interface to read
		}
		return "";
	}

	/** The device's ANDROID_ID, or else an id made once and kept in the preferences. */
	public static String getDeviceId() {
		Context context = AfastApplication.getApplication();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		id = sp(context).getString(KEY_DEVICE_ID, "");
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			sp(context).edit().putString(KEY_DEVICE_ID, id).apply();
		}
		return id;
	}

	/** The install channel. */
	public static String getChannel() {
		return AppState.channel;
	}

	public static String getAppVersion() {
		return AppState.versionName;
	}
}
