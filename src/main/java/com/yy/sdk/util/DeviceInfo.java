/*
 * Caches telephony, Wi-Fi and display details in static fields, filled on the first call to any
 * getter. initData uses double-checked locking on a volatile flag, so the system services are read
 * once; later calls return the cached values without using the Context.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {
	private static String sPhoneNo = "";
	/**
	 * This is the value until initData runs, and it is also the fallback when the network country
	 * is empty.
	 */
	private static String sCountryISOCode = "CN";
	private static String sSoftVer = "";
	private static int sPhoneType = 0;
	private static String sIMEI = "";
	private static String sIMSI = "";
	private static String sWifiMac = "";
	private static volatile boolean sInited = false;
	private static float sDensityFactor = -1f;

	private static void initData(Context context) {
		
		if (sInited)
			return;

		synchronized (DeviceInfo.class) {
			if (sInited)
				return;
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			// Only the phone number and the country get fallbacks when absent. Software version,
			// IMEI and IMSI may stay null, and DeviceId's TextUtils.isEmpty checks treat null as
			// empty.
			sPhoneNo = tm.getLine1Number();
			if (sPhoneNo == null) {
				sPhoneNo = "";
			}
			String str = tm.getNetworkCountryIso();
			if (TextUtils.isEmpty(str)) {
				str = "CN";
			}
			sCountryISOCode = str.toUpperCase();
			sSoftVer = tm.getDeviceSoftwareVersion();
			sPhoneType = tm.getPhoneType();
			sIMEI = tm.getDeviceId();
			sIMSI = tm.getSubscriberId();
			
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				String addr = wifiInfo.getMacAddress();
				if(!TextUtils.isEmpty(addr)){
					// Colons are stripped, so a MAC reads as twelve hex digits. A null or empty
					// address leaves the field as an empty string.
					sWifiMac = addr.replaceAll(":", "");
				}
			}
			sInited = true;
		}
	}

	public static float densityFactor(Context context) {
		// A negative value means the density has not been read yet; once read, it is reused.
		if (sDensityFactor < 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			sDensityFactor = metrics.density;
		}
		return sDensityFactor;
	}

	public static String phoneNo(Context context) {
		initData(context);
		return sPhoneNo;
	}

	public static String countryISOCode(Context context) {
		initData(context);
		return sCountryISOCode;
	}

	public static String softVer(Context context) {
		initData(context);
		return sSoftVer;
	}

	public static int phoneType(Context context) {
		initData(context);
		return sPhoneType;
	}
	
	public static String imei(Context context) {
		initData(context);
		return sIMEI;
	}
	
	public static String imsi(Context context) {
		initData(context);
		return sIMSI;
	}
	
	public static String wifiMac(Context context) {
		initData(context);
		return sWifiMac;
	}

}
