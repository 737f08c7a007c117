package com.gardenor.userevent;

import android.os.Build;

import com.gardenor.dasheng.config.AppState;

import org.json.JSONObject;

import java.util.Map;

import ac.log.sdk.ACME;
import ac.log.sdk.EM_CLASS_STEP_DEF;
import ac.log.sdk.EM_LOG_DEVICE_STATUS;
import ac.log.sdk.EM_LOG_DEVICE_TYPE;
import ac.log.sdk.EM_LOG_INFO_TYPE;
import ac.log.sdk.EM_LOG_STATUS;
import ac.log.sdk.EM_SDK_SWITCH_MODE;
import ac.log.sdk.IOnLineLog;

import java.math.BigInteger;

/**
 * The classroom's online log: hands client facts, class steps, device states and record data to
 * the log SDK's interface (ACME.GetLogInterface). Nothing is sent while the SDK offers no
 * interface.
 */
public class HuiTaiLogCollect {
	private static IOnLineLog log() {
		try {
			return ACME.GetLogInterface();
		} catch (UnsatisfiedLinkError e) {
			// the SDK's native library (loaded with the media engine's) is not loaded
			return null;
		}
	}

	/** Tells the log SDK who and what this client is. */
	public static void initInfo() {
		IOnLineLog log = log();
		if (log == null) {
			return;
		}
		log.InitInfoSub(EM_LOG_INFO_TYPE.EM_LOG_IT_UUID, AppState.deviceId);
		log.InitInfoSub(EM_LOG_INFO_TYPE.EM_LOG_IT_OS, "Android " + Build.VERSION.RELEASE);
		log.InitInfoSub(EM_LOG_INFO_TYPE.EM_LOG_IT_CLIENTTYPE, AppState.clientType);
		log.InitInfoSub(EM_LOG_INFO_TYPE.EM_LOG_IT_AC_VER, AppState.versionName);
		log.InitInfoSub(EM_LOG_INFO_TYPE.EM_LOG_IT_USERUID, AppState.userId);
	}

	/** A record of the given code, its values sent as one JSON object. */
	public static void sendRecordData(int code, Map<String, ?> data) {
		IOnLineLog log = log();
		if (log == null) {
			return;
		}
		log.SendRecordData(code, AppState.userId, data == null ? "{}" : new JSONObject(data).toString());
	}

	public static void sendDeviceStatusLog(EM_LOG_DEVICE_TYPE type, EM_LOG_DEVICE_STATUS status) {
		IOnLineLog log = log();
		if (log != null) {
			log.SendDeviceStatusLog(type, status);
		}
	}

	public static void classStep(EM_CLASS_STEP_DEF step, EM_LOG_STATUS status) {
		IOnLineLog log = log();
		if (log != null) {
			log.ClassStep(step, status);
		}
	}

	/** The classroom switched its media SDK from one to another by hand. */
	public static void switchSDK(int fromSdk, int toSdk, EM_LOG_STATUS status) {
		IOnLineLog log = log();
		if (log != null) {
			log.SwitchSDK(fromSdk, toSdk, EM_SDK_SWITCH_MODE.EM_LOG_MANUAL_SWITCH, status);
		}
	}

	/**
	 * A courseware download: its duration in ms (0 when it came from the cache), flag 0 for a
	 * finished download and 1 for a cached file, the url and the file size.
	 */
	public static void sendPDFDownload(long costMillis, int flag, String url, long size) {
		IOnLineLog log = log();
		if (log != null) {
			log.SendPDFDownload(costMillis, flag, url, size, BigInteger.valueOf(System.currentTimeMillis()));
		}
	}
}
