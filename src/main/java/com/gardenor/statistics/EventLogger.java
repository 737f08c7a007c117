package com.gardenor.statistics;

import com.gardenor.userevent.HuiTaiLogCollect;

import ac.log.sdk.EM_CLASS_STEP_DEF;
import ac.log.sdk.EM_LOG_DEVICE_STATUS;
import ac.log.sdk.EM_LOG_DEVICE_TYPE;
import ac.log.sdk.EM_LOG_STATUS;

/**
 * The classroom's online log under the names that other screens use; everything goes to
 * HuiTaiLogCollect.
 */
public class EventLogger {
	/** A courseware download: duration ms, flag (0 downloaded, 1 cached), url, size. */
	public static void log(long costMillis, int flag, String url, long size) {
		HuiTaiLogCollect.sendPDFDownload(costMillis, flag, url, size);
	}

	public static void logClassStep(EM_CLASS_STEP_DEF step, EM_LOG_STATUS status) {
		HuiTaiLogCollect.classStep(step, status);
	}

	public static void logDevice(EM_LOG_DEVICE_TYPE type, EM_LOG_DEVICE_STATUS status) {
		HuiTaiLogCollect.sendDeviceStatusLog(type, status);
	}

	public static void logSdk(int fromSdk, int toSdk, EM_LOG_STATUS status) {
		HuiTaiLogCollect.switchSDK(fromSdk, toSdk, status);
	}
}
