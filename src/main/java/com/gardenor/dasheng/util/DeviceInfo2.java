/*
 * Static helpers that read facts about the app and the device. They report whether this package is
 * debuggable, its version name, the telephony device id, permission state and whether an intent
 * has a handling activity. They also give log directory locations, a loudness estimate for a PCM
 * buffer and current stream volumes. The helpers share no state and can be called in any order.
 */
package com.gardenor.dasheng.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.gardenor.afast.log.Logger;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class DeviceInfo2 {
	
	private static final String TAG = "com.gardenor.dasheng.util.c";
	
	
	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ApplicationInfo ai = pinfo.applicationInfo;

			// Only the app's own package is looked up, and a NameNotFoundException leaves the
			// result false.
			if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debuggable = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return debuggable;
	}
	
	/**
	 * 获取本应用的版本号
	 * */
	public static String getVersionName(Context ctx) {
		PackageInfo packInfo;
		String version = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = ctx.getPackageManager();
			packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			// Any failure is logged and "" is returned; versionName itself may also be null.
			version = packInfo.versionName;
		} catch (Exception e) {
			Logger.e(TAG, "获取本地应用版本号出错的原因为： " + e.toString());
		}
		return version;
	}
	
	/**
	 * Calling this needs the phone-state permission, and the TelephonyManager call is deprecated,
	 * hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceId2(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public static boolean hasPermission(String permName, Context ctx) {
		try {
			int res = ctx.checkCallingOrSelfPermission(permName);
			if (res != PackageManager.PERMISSION_GRANTED) {
				return false;
			}

			return true;
		} catch (Exception ex) {
			LevelLogger.error(TAG, "check permission error");
			// When the check itself throws, the permission is reported as granted.
			return true;
		}
	}
	
	public static boolean canHandleIntent(Intent intent, Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		// True when at least one activity resolves the intent.
		if (list.size() <= 0) {
			return false;
		}

		return true;
	}
	
	public static File getSocketLogDir() {
		String rootPath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			// Both log-directory methods fall back to the data directory when external storage is
			// not mounted. They only build the path and do not create it.
			rootPath = Environment.getDataDirectory().getAbsolutePath();
		}

		String parentPath = rootPath + File.separator + "51talk" + File.separator + "LOG/socket";
		return new File(parentPath);
	}

	public static File getLogDir() {
		String rootPath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			rootPath = Environment.getDataDirectory().getAbsolutePath();
		}

		String parentPath = rootPath + File.separator + "51talk" + File.separator + "LOG";
		return new File(parentPath);
	}
	
	public static int getSoundLevel(byte[] sbuffer, int len) {
		// The buffer is read as little-endian 16-bit samples, and an odd last byte is ignored.
		int count = len / 2;// short per 2 bytes
		ByteBuffer bb = ByteBuffer.wrap(sbuffer, 0, count * 2);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		double squre = 0;
		for (int i = 0; i < count; i++) {
			short val = bb.getShort();
			// The square of a 16-bit sample is at most 1073741824, which still fits in an int.
			squre += val * val;
		}

		double mean = squre / count;
		// This is the mean power in decibels: samples all at 1000 give a mean of 1000000 and a
		// level of 60.
		double level = Math.log10(mean) * 10;
		if (!(level < 0)) {
			int cmp = Double.compare(level - 0, 0.001f);
		}

		// Adding 0.5 before the cast rounds to nearest for positive levels, and 60 becomes 50
		// after the offset of 10. With fewer than two bytes, count is 0 and mean is NaN, so the
		// cast gives 0 and the result is -10.
		int soundLevel = (int) (level + 0.5) - 10;
		return soundLevel;
	}
	
	public static int[] getStreamVolumes(Context ctx) {
		try {
			AudioManager amanager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

			int vol3 = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int vol0 = amanager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			int vol1 = amanager.getStreamVolume(AudioManager.STREAM_SYSTEM);
			// The order is music, voice call, system, and any failure gives three zeros.
			return new int[] { vol3, vol0, vol1 };
		} catch (Exception ex) {
			return new int[3];
		}
	}
}
