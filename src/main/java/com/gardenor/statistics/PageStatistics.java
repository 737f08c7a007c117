package com.gardenor.statistics;

import android.content.Context;

import com.gardenor.userevent.DataCollect;

/**
 * The event collection under the names that other screens use: page views go to
 * DataCollect.onPvEvent, clicks and events to onClickEvent, app events to onAppEvent.
 */
public class PageStatistics {
	public static void logPage(Context context, String pageName) {
		DataCollect.onPvEvent(context, pageName);
	}

	public static void logPageEvent(Context context, String pageName) {
		DataCollect.onPvEvent(context, pageName);
	}

	public static void onPageEnter(Context context, String pageName) {
		DataCollect.onPvEvent(context, pageName);
	}

	public static void onPageResume(Context context, String pageName) {
		DataCollect.onPvEvent(context, pageName);
	}

	public static void onPageView(Context context, String pageName) {
		DataCollect.onPvEvent(context, pageName);
	}

	public static void recordPage(Context context, String pageName) {
		DataCollect.onPvEvent(context, pageName);
	}

	public static void trackPage(Context context, String pageName) {
		DataCollect.onPvEvent(context, pageName);
	}

	public static void logClick(Context context, String eventName) {
		DataCollect.onClickEvent(context, eventName);
	}

	public static void onEvent(Context context, String eventName) {
		DataCollect.onClickEvent(context, eventName);
	}

	public static void recordEvent(Context context, String eventName) {
		DataCollect.onClickEvent(context, eventName);
	}

	/** An event the app raised itself (SYS_...). */
	public static void logEvent(Context context, String eventName) {
		DataCollect.onAppEvent(context, eventName);
	}
}
