/*
 * Sends analytics events through MobclickAgent, each carrying a shared set of common fields plus
 * fields for that event. Every report method reuses one static map: fillCommonParams clears it and
 * puts the user id, network type and current time, then the method adds its own keys before
 * sending. The report methods are static synchronized, so concurrent reports cannot interleave
 * their writes to that map.
 */
package com.gardenor.dasheng.util;

import android.text.TextUtils;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.userevent.EventHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UmengEventReporter {
	private static final String TAG = "UmengEventUtil";
	
	private static final String EVENT_LOAD_TEXTBOOK_FAIL = "loadTextbookFail";
	private static final String EVENT_HTTP_TIME = "httpTimeStat";
	private static final String EVENT_PDF_DOWNLOAD_TIME = "pdfDownloadTime";
	
	/**
	 * Shared by every report; its contents are meaningful only between fillCommonParams and the
	 * send within one synchronized call.
	 */
	private static final Map<String, String> params = new HashMap<String, String>();
	
	private UmengEventReporter() {
	}
	
	private static void fillCommonParams() {
		params.clear();
		params.put("userId", AppState.userId);
		params.put("networkType", EventHelper.getNetworkType(MainApplication.inst()));
		params.put("currentTime", DensityUtil.getCurrentTime());
	}
	
	private static void logParams() {
		// Prints the entries as { key=value key=value }, with null values shown empty.
		StringBuilder sb = new StringBuilder("{ ");
		
		Set<Entry<String, String>> entrySet = params.entrySet();
		Iterator<Entry<String, String>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			sb.append(entry.getKey().toString());
			sb.append("=");
			sb.append(entry.getValue() == null ? "" : entry.getValue().toString());
			sb.append(iterator.hasNext() ? " " : "");
		}
		
		sb.append(" }");
		
		LevelLogger.debug(TAG, "MapInfo = " + sb.toString());
	}
	
	public static synchronized void reportLoadTextbookFail(String url) {
		fillCommonParams();
		
		if (url != null) {
			params.put("url", url);
		}
		
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), EVENT_LOAD_TEXTBOOK_FAIL, params);
	}
	
    /**
     * 上报每条http完成耗时埋点
     * @param requestTime 请求耗时(毫秒)
     */
    public static synchronized void reportHttpTime(String errorMessage, long requestTime) {
    	// Nothing is reported when errorMessage is empty; otherwise it is stored under the url
    	// key, and the duration gets an ms suffix, e.g. 350ms.
    	if (TextUtils.isEmpty(errorMessage)) {
    		return;
    	}
    	
    	fillCommonParams();
    	
    	params.put("url", errorMessage);
    	params.put("requestTime", String.valueOf(requestTime) + "ms");
    	
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), EVENT_HTTP_TIME, params);
		logParams();
    }
    
    /**
     * pdf下载耗时
     * @param downloadTime 耗时
     */
    public static synchronized void reportPdfDownloadTime(long downloadTime) {
    	fillCommonParams();
    	
    	params.put("downloadTime", String.valueOf(downloadTime) + "ms");
    	
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), EVENT_PDF_DOWNLOAD_TIME, params);
		logParams();
    }
}
